/*
 * Robolectric test of the paid-order page shown after buying a shared moment. It starts
 * BuyShareDynamicOrderFra with a ShowPayInfo, finds the order number and pay type on the Compose
 * page inside SampleFragmentContainerActivity, and taps 返回共享素材, which must finish that container.
 */
package com.briralia.handshop.moments

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.briralia.handshop.activity.SampleFragmentContainerActivity
import com.briralia.handshop.fragment.dynamic.BuyShareDynamicOrderFra
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A bought shared moment: the paid order shows what was paid, and the button goes back to the shared moments. */
@RunWith(RobolectricTestRunner::class)
class BuyShareDynamicOrderTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = MomentsTestSupport.setUp()

    @After
    fun tearDown() = MomentsTestSupport.tearDown()

    @Test
    fun paidOrderShowsItsNumberAndGoesBack() {
        val main = MomentsTestSupport.main()
        // Of these values only the order number and the pay type are checked on screen; the amount
        // and time just fill out the pay info.
        BuyShareDynamicOrderFra.start(
            main, BuyShareDynamicOrderFra.ShowPayInfo(orderNum = "SO20260001", payType = "微信支付", payAmount = 1990L, orderTime = 1_700_000_000_000L)
        )
        val page = MomentsTestSupport.next(main, SampleFragmentContainerActivity::class.java)
        compose.onNodeWithText("SO20260001").assertIsDisplayed()
        compose.onNodeWithText("微信支付").assertIsDisplayed()
        // The button is found by its exact text, and tapping it must finish the container activity
        // rather than start another one.
        compose.onNodeWithText("返回共享素材").performClick()
        assertTrue(page.isFinishing)
    }
}
