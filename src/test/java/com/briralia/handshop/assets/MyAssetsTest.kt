package com.briralia.handshop.assets

import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.modle.AssetsListResp
import com.briralia.handshop.my_assets.MyAssetsFra
import com.briralia.handshop.utils.startCommon
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** "My assets" of a shop owner: the customers bound to the account, counted by kind; a count's cell lists its kind. */
@RunWith(RobolectricTestRunner::class)
class MyAssetsTest : AssetsTestBase() {

    @Test
    fun countsEachKindAndTheNotVisitedCellListsThoseCustomers() {
        // Backend data: a customer the system assigned, and two of the account's own, one visited.
        CoreTestSupport.seed("addAssets", "userName" to "张三", "state" to 4, "backState" to 0)
        CoreTestSupport.seed("addAssets", "userName" to "李四", "state" to 1, "backState" to 1)
        CoreTestSupport.seed("addAssets", "userName" to "王五", "state" to 2, "backState" to 0)
        val main = mainScreen()
        MyAssetsFra::class.java.startCommon(main)
        val assets: MyAssetsFra = startedFragment(main)
        ShadowLooper.idleMainLooper()

        assertEquals(listOf(1L, 2L, 1L, 2L), assets.dataItems.map { it.value })
        assertEquals("我的资产(3)", assets.binding.titleLayout.txtTitle.text.toString())
        assertEquals(listOf("张三"), assets.contentFra.adapter.data.map { (it as AssetsListResp).userName })

        val cells = assets.dataAdapter
        cells.onItemClickListener.onItemClick(cells, assets.binding.rvData, MyAssetsFra.TYPE_NO_RETURN)
        ShadowLooper.idleMainLooper()
        assertEquals("共2条", assets.binding.tvListCount.text.toString())
        assertEquals(listOf("王五", "张三"), assets.contentFra.adapter.data.map { (it as AssetsListResp).userName })
    }
}
