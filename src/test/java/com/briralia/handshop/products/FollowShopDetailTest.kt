package com.briralia.handshop.products

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.activity.FollowShopDetailActivity
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** A followed shop's page (FollowShopDetailActivity.start): its figures, and its products listed. */
@RunWith(RobolectricTestRunner::class)
class FollowShopDetailTest : ProductsTestBase() {

    @Test
    fun followedShopShowsItsProducts() {
        // The upstream shop releases a product; the account follows that shop.
        val upstream = CoreTestSupport.signIn("13800000790")
        CoreTestSupport.seed("saveProduct", "name" to "青瓷茶杯", "retailPrice" to 3990, "status" to 1)
        CoreTestSupport.signIn(phone)
        CoreTestSupport.seed("addFollowShop", "orgId" to upstream.orgId, "orgName" to "上游茶园", "productCount" to 1)
        val shop = HttpApiService.api.getFollowShopList(1, 20, null).blockingFirst().data.single()

        val main = mainScreen()
        FollowShopDetailActivity.start(main, clientInfo = shop, type = 1)
        val page = started<FollowShopDetailActivity>(main).also { ShadowLooper.idleMainLooper() }

        assertEquals("上游茶园", page.findViewById<TextView>(R.id.tvShopName).text)
        assertEquals("共1个商品", page.findViewById<TextView>(R.id.tvShopGoodsInfo).text.toString())
        val list = page.findViewById<RecyclerView>(R.id.recycleView).apply { measure(0, 0); layout(0, 0, 1000, 3000) }
        val rows = (list.adapter as BaseQuickAdapter<*, *>).data
        assertEquals(listOf("青瓷茶杯"), rows.map { (it as OnlineProductInfo).name })
        // No buying price: 询价; the price under the retail price's name.
        assertEquals("进货价询价   零售价3990", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvPriceInfo).text.toString())
    }
}
