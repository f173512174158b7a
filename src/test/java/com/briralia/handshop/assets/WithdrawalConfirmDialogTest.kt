package com.briralia.handshop.assets

import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.dialog.WithdrawalConfirmDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The withdrawal service-fee confirmation (nothing in the app opens it): it shows the amount;
 * 取消 (the id the code names by number, 2131363486) closes it with no answer; 确定 answers true.
 */
@RunWith(RobolectricTestRunner::class)
class WithdrawalConfirmDialogTest : AssetsTestBase() {

    @Test
    fun cancelAnswersNothingAndSureAnswersTrue() {
        val main = mainScreen()
        val cancelled = WithdrawalConfirmDialog(12345L).rxShow(main).test()
        val first = dialog<WithdrawalConfirmDialog>(main)
        assertEquals("\uffe5123.45", first.requireView().findViewById<TextView>(R.id.tvWithdrawalAmount).text.toString())
        click(first.requireView().findViewById(R.id.btnCancel))
        cancelled.assertNoValues()
        assertTrue(main.supportFragmentManager.fragments.none { it is WithdrawalConfirmDialog })

        val sure = WithdrawalConfirmDialog(12345L).rxShow(main).test()
        click(dialog<WithdrawalConfirmDialog>(main).requireView().findViewById(R.id.btnSure))
        sure.assertValue(true)
    }
}
