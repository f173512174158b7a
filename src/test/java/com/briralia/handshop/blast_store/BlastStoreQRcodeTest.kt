package com.briralia.handshop.blast_store

import androidx.compose.ui.test.onNodeWithText
import com.briralia.handshop.blast_store.view.staff_promote.BlastStoreQRcodeDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The staff-promote QR code of a shop's blast store code: the shop the backend names is shown. */
@RunWith(RobolectricTestRunner::class)
class BlastStoreQRcodeTest : BlastStoreTestBase() {

    @Test
    fun shopOfTheCodeIsShown() {
        seed("addShopCodeShop", "id" to 777, "orgId" to 777, "orgName" to "城东小店", "hasWorks" to 1, "hasTask" to 2)
        val main = mainScreen()
        BlastStoreQRcodeDialog.start(main, 777L, true)
        ShadowLooper.idleMainLooper()
        compose.onNodeWithText("城东小店").assertExists()
    }
}
