/*
 * Sets a pay password, fails verification once, follows the retry prompt's 忘记密码 to the update
 * page, and proves the phone with the code the StubServer last issued. The new password is then
 * typed twice in SetPayPasswordDialog and confirmed, which finishes the page. verifyPwd checks the
 * result straight against the backend: 2 for the new password, 1 for the old one.
 */
package com.briralia.handshop.assets

import android.widget.EditText
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.dialog.SetPayPasswordDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.dialog.VerificationPayPasswordDialog
import com.briralia.handshop.fragment.UpdatePayPasswordFragment
import com.briralia.handshop.helper.PayHelperKt
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.utils.MD5Util
import com.briralia.handshop.view.vcview.VerificationCodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

/** A forgotten pay password is set anew after proving the account's phone by a code. */
@RunWith(RobolectricTestRunner::class)
class UpdatePayPasswordTest : AssetsTestBase() {

    /**
     * Sends the signed-in org's id and the MD5 digest of password, and returns the reply's data
     * code; the test expects 2 for a match and 1 for a mismatch.
     */
    private fun verifyPwd(password: String): Int? = HttpApiService.createRequest(
        HttpApiService.api.verifyPwd(AccountHelper.getUser().orgId, MD5Util.GetMD5Code(password))
    ).blockingFirst().data

    @Test
    fun forgottenPasswordIsSetAgainAfterThePhoneCode() {
        HttpApiService.createRequest(HttpApiService.api.setPwd(MD5Util.GetMD5Code("246810"))).blockingFirst()
        val main = mainScreen()
        PayHelperKt.verificationPayPassword(main).subscribe()
        type(dialog<VerificationPayPasswordDialog>(main).requireView().findViewById(R.id.vcView), "111111")
        // "忘记密码" on the retry prompt opens the update page.
        click(dialog<SimpleDialog>(main).requireView().findViewById(R.id.simpleDialogCancel))
        val update = startedFragment<UpdatePayPasswordFragment>(main)
        val root = update.requireView()
        // The phone field comes filled with the signed-in account's phone.
        assertEquals(phone, root.findViewById<EditText>(R.id.etPhoneNumber).text.toString())

        click(root.findViewById(R.id.tvGetVerificationCode))
        // lastCode returns the code the StubServer issued for this phone when 获取验证码 was tapped
        // just before.
        root.findViewById<EditText>(R.id.etVerificationCode).setText(StubServer.lastCode(phone))
        click(root.findViewById(R.id.btnNextStep))

        val act = update.requireActivity()
        val box = dialog<SetPayPasswordDialog>(act).requireView().findViewById<VerificationCodeView>(R.id.vcView)
        // The new password is typed, the box is cleared, and it is typed again as the
        // confirmation.
        type(box, "975310")
        box.setEmpty()
        type(box, "975310")
        // Confirming the final dialog is what makes the update page finish.
        click(dialog<SimpleDialog>(act).requireView().findViewById(R.id.simpleDialogConfirm))

        assertTrue(act.isFinishing)
        assertEquals(2, verifyPwd("975310"))
        // The old password no longer matches once the new one is kept.
        assertEquals(1, verifyPwd("246810"))
    }
}
