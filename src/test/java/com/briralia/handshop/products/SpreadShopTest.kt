/*
 * Opens the spread shop page through each of its static starters and checks the title and share
 * type each one sets. In the promote case the shop list starts empty.
 */
package com.briralia.handshop.products

import com.briralia.handshop.activity.SpreadShopActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Spread shop: with no boss shop (or several) the opener shows the shop list to pick from, titled by its mode. */
@RunWith(RobolectricTestRunner::class)
class SpreadShopTest : ProductsTestBase() {

    @Test
    fun promoteShopOpensTheShopList() {
        val main = mainScreen()
        SpreadShopActivity.startPromoteShop(main)
        val page = started<SpreadShopActivity>(main)
        assertEquals("推广店铺", page.titleBar.title.toString())
        assertEquals(SpreadShopActivity.TYPE_SHARE_SHOP, page.shareType)
        assertEquals(0, page.adapter.data.size)
    }

    @Test
    fun inviteAndVideoModesTitleTheList() {
        val main = mainScreen()
        SpreadShopActivity.startInviteStaff(main)
        assertEquals("请选择店铺", started<SpreadShopActivity>(main).titleBar.title.toString())
        // Both starters run from the same main screen. started is read right after each call, so
        // each title check sees the page that call opened.
        SpreadShopActivity.startPromoteShopVideoXcx(main)
        assertEquals("推广视频小程序", started<SpreadShopActivity>(main).titleBar.title.toString())
    }
}
