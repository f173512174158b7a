package com.briralia.handshop.products

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briralia.fdtx.bean.SkuEntity
import com.briralia.fdtx.helper.SkuHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.CategoryManagerAct
import com.briralia.handshop.activity.FollowShopDetailActivity
import com.briralia.handshop.activity.NewGoodsReleaseAct
import com.briralia.handshop.activity.SampleFragmentContainerActivity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.dialog.BottomFunctionListDialog
import com.briralia.handshop.dialog.ProductRecommendDialog
import com.briralia.handshop.modle.Res.ClientInfo
import com.briralia.handshop.fragment.ProductCenterFragment
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.SortItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kyleduo.switchbutton.SwitchButton
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** The product centre, as the workbench's 商品库 tile opens it: releasing a product, and the categories it filters by. */
@RunWith(RobolectricTestRunner::class)
class ProductCenterTest : ProductsTestBase() {

    private fun openProductCentre(): SampleFragmentContainerActivity {
        val main = mainScreen()
        ProductCenterFragment.start("商品库")
        return started<SampleFragmentContainerActivity>(main).also { ShadowLooper.idleMainLooper() }
    }

    private fun rows(centre: Activity): List<AllMomentInfo> =
        (centre.findViewById<RecyclerView>(R.id.recycleView).adapter as BaseQuickAdapter<*, *>).data
            .map { it as AllMomentInfo }

    /** Opens the page the tap on [button] of [from] starts for a result, and hands its result back. */
    private fun <A : Activity> throughResult(from: Activity, button: Int, fill: (A) -> Unit): A {
        click(from.findViewById(button))
        val request = shadowOf(from).peekNextStartedActivityForResult()
        val page = started<A>(from)
        ShadowLooper.idleMainLooper()
        fill(page)
        shadowOf(from).receiveResult(request.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        ShadowLooper.idleMainLooper()
        return page
    }

    @Test
    fun releasedProductIsListedOnSale() {
        // The centre reloads a second after the release page gives its result.
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        val centre = openProductCentre()
        assertEquals("商品库", centre.findViewById<TextView>(R.id.txt_title).text)
        assertTrue(rows(centre).isEmpty())

        val form = throughResult<NewGoodsReleaseAct>(centre, R.id.btnRelease) {
            it.findViewById<EditText>(R.id.etGoodsName).setText("青瓷茶杯")
            it.findViewById<EditText>(R.id.etGoodsPrice).setText("39.90")
            // The specifications page answers as its SKU dialog's save does (SetSpecsTest).
            click(it.findViewById(R.id.btnGoodsSpecs))
            val specs = shadowOf(it).peekNextStartedActivityForResult()
            SkuHelper.setPriceAndStockData(listOf(SkuEntity("大", 4990, -1, 5), SkuEntity("小", 3990, -1, 8)))
            shadowOf(it).receiveResult(specs.intent, Activity.RESULT_OK,
                Intent().putExtra("attrGroupName", arrayOf("尺寸")).putExtra("attrName", arrayOf("大,小")))
            ShadowLooper.idleMainLooper()
            click(it.findViewById(R.id.btnReleaseGoods))
        }
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        val skus = StubServer.kept(phone, "product").single().path("skuList")
        assertEquals(listOf(4990L, 3990L), skus.map { it.path("retailPrice").asLong() })
        assertEquals(listOf(5, 8), skus.map { it.path("stockQuantity").asInt() })

        val listed = rows(centre).single().productInfo
        assertEquals("青瓷茶杯", listed.name)
        assertEquals("在售中", centre.findViewById<TextView>(R.id.btnStatus).text)

        // The row: its price in yuan as listed, its view count, and a tap opens the product's page.
        val row = centre.findViewById<RecyclerView>(R.id.recycleView).run {
            measure(0, 0); layout(0, 0, 1000, 3000)
            findViewHolderForAdapterPosition(0)!!.itemView
        }
        assertEquals("零售价 39.9", row.findViewById<TextView>(R.id.tvPrice).text.toString())
        assertEquals("0次浏览", row.findViewById<TextView>(R.id.tvVisitCount).text.toString())
        click(row.findViewById(R.id.itemLayout))
        assertEquals(WebActivity::class.java.name, shadowOf(centre).nextStartedActivity.component!!.className)

        // Editing it again fills in its price.
        NewGoodsReleaseAct.synOrEditGoods(centre, listed).subscribe()
        assertEquals("39.90", started<NewGoodsReleaseAct>(centre).findViewById<EditText>(R.id.etGoodsPrice).text.toString())
    }

    @Test
    fun productWithoutNameIsNotReleased() {
        val centre = openProductCentre()
        click(centre.findViewById(R.id.btnRelease))
        val form = started<NewGoodsReleaseAct>(centre)
        form.findViewById<EditText>(R.id.etGoodsPrice).setText("10")
        click(form.findViewById(R.id.btnReleaseGoods))

        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast())
        assertTrue(!form.isFinishing)
    }

    @Test
    fun categoryAddedInManagerIsOfferedByTheCategoryFilter() {
        val centre = openProductCentre()
        click(centre.findViewById(R.id.btn_right_txt))
        val manager = started<CategoryManagerAct>(centre)
        ShadowLooper.idleMainLooper()
        click(manager.findViewById(R.id.btnAddCategory))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etInput).setText("茶具")
        click(dialog.findViewById(R.id.btnOk))
        val managed = manager.findViewById<RecyclerView>(R.id.rvCategory).adapter as BaseQuickAdapter<*, *>
        assertEquals(1, managed.data.size)

        val btnCategories = centre.findViewById<TextView>(R.id.btnCategories)
        click(btnCategories)
        @Suppress("UNCHECKED_CAST")
        val offered = (btnCategories.tag as List<SortItem>).map { it.typeName }
        assertEquals(listOf("全部品类", "茶具"), offered)
    }

    @Test
    fun quickImportOffersTheFollowedShops() {
        CoreTestSupport.seed("addFollowShop", "orgName" to "上游茶园")
        val centre = openProductCentre()
        click(centre.findViewById(R.id.btnImport))
        val menu = centre.supportFragmentManager.fragments.filterIsInstance<BottomFunctionListDialog>().single()
        val choices = menu.requireView().findViewById<RecyclerView>(R.id.rv).apply { measure(0, 0); layout(0, 0, 1000, 1000) }
        click(choices.findViewHolderForAdapterPosition(0)!!.itemView)

        val shops = started<SampleFragmentContainerActivity>(centre).also { ShadowLooper.idleMainLooper() }
        val list = shops.findViewById<RecyclerView>(R.id.recycleView)
        val rows = list.adapter as BaseQuickAdapter<*, *>
        assertEquals(listOf("上游茶园"), rows.data.map { (it as ClientInfo).orgName })
        // A tap opens the shop's page.
        rows.onItemClickListener!!.onItemClick(rows, list, 0)
        assertEquals(FollowShopDetailActivity::class.java.name, shadowOf(shops).nextStartedActivity.component!!.className)
    }

    @Test
    fun moreSwitchesTheRecommendationAndTheRowsMarkFollows() {
        CoreTestSupport.seed("saveProduct", "name" to "青瓷茶杯", "retailPrice" to "39.9", "status" to 1)
        val centre = openProductCentre()
        fun row() = centre.findViewById<RecyclerView>(R.id.recycleView).run {
            measure(0, 0); layout(0, 0, 1000, 3000); findViewHolderForAdapterPosition(0)!!.itemView
        }
        fun more(): View {
            click(row().findViewById(R.id.btnMore))
            return centre.supportFragmentManager.fragments.filterIsInstance<ProductRecommendDialog>().last().requireView()
        }
        assertEquals(View.GONE, row().findViewById<View>(R.id.ivProductLabel).visibility)
        val dialog = more()
        assertEquals(1, CoreTestSupport.shown(dialog, "0/50").size)
        click(dialog.findViewById(R.id.swOpenStatus))
        assertEquals(View.VISIBLE, row().findViewById<View>(R.id.ivProductLabel).visibility)
        // Kept: opened again, the switch is on and one product of 50 is recommended.
        val again = more()
        assertTrue(again.findViewById<SwitchButton>(R.id.swOpenStatus).isChecked)
        assertEquals(1, CoreTestSupport.shown(again, "1/50").size)
    }
}
