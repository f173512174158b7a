/*
 * Robolectric tests of the zero-buy settings of one product. open() starts ZeroBuySettingFragment
 * with a product named 保温杯, and each test fills or leaves the form and taps release. When saving
 * succeeds, the activity finishes with RESULT_OK and a ZeroDollarActivityInfo under
 * EXTRA_ZERO_BUY. The tests check that a switched-on form carries isOpen 2 with the entered invite
 * count, stock and limit, that a switched-off form carries isOpen 1 and an invite count of 0, and
 * that a switched-on form without an invite count is refused with a toast.
 */
package com.briralia.handshop.marketing

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.assets.AssetsTestBase
import com.briralia.handshop.fragment.ZeroBuySettingFragment
import com.briralia.handshop.modle.ZeroDollarActivityInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.utils.startCommon
import com.kyleduo.switchbutton.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Zero-buy settings of a product: the invite count, the time window, the stock and the limit. */
@RunWith(RobolectricTestRunner::class)
class ZeroBuySettingTest : AssetsTestBase() {

    /**
     * The product has only a name, and null is passed as the second bundle argument, so the form
     * starts from empty settings.
     */
    private fun open(): ZeroBuySettingFragment {
        val main = mainScreen()
        val product = OnlineProductInfo().setName("保温杯")
        ZeroBuySettingFragment::class.java.startCommon(main, ZeroBuySettingFragment.obtainBundle(product, null))
        return startedFragment(main)
    }

    /** Confirms the date picker that is open, optionally with "start right after publishing". */
    private fun confirmPicker(afterPublish: Boolean) {
        // getLatestDialog returns the most recently shown dialog, so this must run straight after
        // the time button has opened the picker.
        val dialog = ShadowDialog.getLatestDialog()
        if (afterPublish) dialog.findViewById<android.widget.CheckBox>(R.id.cb_select).isChecked = true
        // tv_select confirms the picker with whatever is selected, with or without the checked
        // option.
        click(dialog.findViewById(R.id.tv_select))
    }

    @Test
    fun settingsGoBackToTheProductRelease() {
        val page = open()
        val root = page.requireView()
        assertEquals("保温杯", root.findViewById<TextView>(R.id.tvGoodsName).text.toString())
        root.findViewById<SwitchButton>(R.id.switchZeroBuy).isChecked = true
        root.findViewById<EditText>(R.id.editInvitedFriendsNumber).setText("3")
        click(root.findViewById(R.id.btnSelectStartTime))
        // The start is taken right after publishing and the end from the picker as it stands; the
        // result must still have an end later than its start.
        confirmPicker(afterPublish = true)
        click(root.findViewById(R.id.btnSelectEndTime))
        confirmPicker(afterPublish = false)
        root.findViewById<EditText>(R.id.etInventory).setText("20")
        root.findViewById<EditText>(R.id.etLimitCount).setText("1")
        click(root.findViewById(R.id.btnRelease))

        val act = page.requireActivity()
        assertTrue(act.isFinishing)
        // The result is read from the shadow of the finishing activity, since that is where the
        // result set by the page is recorded.
        val result = shadowOf(act).resultIntent.getSerializableExtra(ZeroBuySettingFragment.EXTRA_ZERO_BUY) as ZeroDollarActivityInfo
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        // A switched-on zero-buy is kept as isOpen 2, while a switched-off one is kept as 1 in the
        // last test.
        assertEquals(2, result.isOpen)
        assertEquals(3, result.needInviteNumber)
        assertEquals(20, result.stock)
        assertEquals(1, result.buyLimit)
        assertTrue("the end follows the start", result.endTime > result.startTime)
    }

    @Test
    fun missingInviteCountIsRefused() {
        val page = open()
        val root = page.requireView()
        root.findViewById<SwitchButton>(R.id.switchZeroBuy).isChecked = true
        // With the switch on and the invite field left empty, release must show 请填写邀请好友数 and leave
        // the page open.
        click(root.findViewById(R.id.btnRelease))
        assertEquals("请填写邀请好友数", ShadowToast.getTextOfLatestToast())
        assertFalse(page.requireActivity().isFinishing)
    }

    @Test
    fun switchedOffSavesOnlyClosed() {
        val page = open()
        // Nothing is filled in and the switch stays off, yet release still succeeds and returns a
        // result.
        click(page.requireView().findViewById(R.id.btnRelease))
        val result = shadowOf(page.requireActivity()).resultIntent
            .getSerializableExtra(ZeroBuySettingFragment.EXTRA_ZERO_BUY) as ZeroDollarActivityInfo
        assertEquals(1, result.isOpen)
        // When switched off, the invite count comes back as 0 even though the field was never
        // touched.
        assertEquals(0, result.needInviteNumber)
    }
}
