/*
 * Checks the sign-in screen's password page, its forgotten-password path and its QR-code page
 * against the backend that CoreTestSupport starts and stops around each test. Each test builds a
 * fresh LoginActivity and picks the page with showLoginPage, fills the fields directly and clicks
 * through CoreTestSupport.click. Results are read from the latest toast, from
 * AccountHelper.isLogin and, for the scan, from the dialog's texts. The forgotten-password path
 * runs three fragments in turn inside a host activity that the test builds from the intent the
 * sign-in screen started.
 */
package com.briralia.handshop.core

import android.widget.CheckBox
import android.widget.EditText
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.LoginActivity
import com.briralia.handshop.fragment.AccountPwdLoginFragment
import com.briralia.handshop.fragment.CheckPhoneVerifyCodeFragment
import com.briralia.handshop.fragment.GetPhoneVerifyCodeFragment
import com.briralia.handshop.fragment.ScanCodeLoginFragment
import com.briralia.handshop.fragment.UpdateLoginPasswordFragment
import com.briralia.handshop.dialog.SimpleDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowLooper
import com.briralia.handshop.modle.Res.LoginTypeInfo
import com.briralia.handshop.utils.PreferUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** The account-and-password and QR-code sign-in pages of the sign-in screen, and the forgotten-password entry. */
@RunWith(RobolectricTestRunner::class)
class AccountPwdLoginTest {

    /**
     * Marks the privacy policy as agreed in preferences before any activity is built.
     */
    @Before
    fun setUp() {
        CoreTestSupport.start()
        PreferUtil.getInstance().agreePrivacyPolicy()
    }

    @After
    fun tearDown() = CoreTestSupport.stop()

    /**
     * setup() drives the activity through create to resume. single() then requires exactly one
     * password page after the switch.
     */
    private fun openPwdPage(): Pair<LoginActivity, AccountPwdLoginFragment> {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.showLoginPage(LoginTypeInfo.TYPE_PWD_LOGIN)
        return login to login.supportFragmentManager.fragments.filterIsInstance<AccountPwdLoginFragment>().single()
    }

    @Test
    fun wrongPasswordIsRefusedAndNobodySignsIn() {
        val (_, page) = openPwdPage()
        val root = page.requireView()
        root.findViewById<EditText>(R.id.etAccount).setText("13800000301")
        root.findViewById<EditText>(R.id.etPwd).setText("secret1")
        root.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        CoreTestSupport.click(root.findViewById(R.id.btnLogin))

        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(AccountHelper.isLogin())
    }

    /**
     * Five characters are refused on the page with the password rule text, and nobody is signed in
     * afterwards.
     */
    @Test
    fun shortPasswordIsNotSent() {
        val (_, page) = openPwdPage()
        val root = page.requireView()
        root.findViewById<EditText>(R.id.etAccount).setText("13800000301")
        root.findViewById<EditText>(R.id.etPwd).setText("12345")
        root.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        CoreTestSupport.click(root.findViewById(R.id.btnLogin))

        assertEquals(page.getString(R.string.str_password_rule), ShadowToast.getTextOfLatestToast())
        assertFalse(AccountHelper.isLogin())
    }

    @Test
    fun forgottenPasswordIsSetAgainThroughThePhoneCodeAndSignsIn() {
        // Signing in and then out leaves an account with this phone on the backend while the app
        // itself is signed out.
        CoreTestSupport.signIn("13800000302")
        AccountHelper.exitLogin()
        val (login, page) = openPwdPage()
        CoreTestSupport.click(page.requireView().findViewById(R.id.tvForgetPwd))
        // Robolectric records the started activity but does not launch it, so the host is built
        // from that intent, whose extras decide which page it opens on.
        val next = shadowOf(login).nextStartedActivity
        val host = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next)
            .setup().get() as androidx.fragment.app.FragmentActivity
        val getCode = host.supportFragmentManager.fragments.filterIsInstance<GetPhoneVerifyCodeFragment>().single()
        getCode.requireView().findViewById<EditText>(R.id.etPhoneNum).setText("13800000302")
        CoreTestSupport.click(getCode.requireView().findViewById(R.id.btnNextStep))
        val check = host.supportFragmentManager.fragments.filterIsInstance<CheckPhoneVerifyCodeFragment>().single()
        // The code typed is the last one the backend issued for this phone, so the step passes
        // only if the previous click really requested a code.
        check.requireView().findViewById<EditText>(R.id.etVerifyCode).setText(StubServer.lastCode("13800000302"))
        CoreTestSupport.click(check.requireView().findViewById(R.id.btnNextStep))
        val setPwd = host.supportFragmentManager.fragments.filterIsInstance<UpdateLoginPasswordFragment>().single().requireView()
        // An empty new password is asked for, not taken as a mismatch.
        CoreTestSupport.click(setPwd.findViewById(R.id.btnComplete))
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast())
        setPwd.findViewById<EditText>(R.id.etPassword).setText("secret88")
        setPwd.findViewById<EditText>(R.id.etConfirmPassword).setText("secret88")
        CoreTestSupport.click(setPwd.findViewById(R.id.btnComplete))
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast())

        // A new sign-in screen with the new password succeeding shows the change was kept on the
        // backend.
        val root = openPwdPage().second.requireView()
        root.findViewById<EditText>(R.id.etAccount).setText("13800000302")
        root.findViewById<EditText>(R.id.etPwd).setText("secret88")
        root.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        CoreTestSupport.click(root.findViewById(R.id.btnLogin))
        assertTrue(AccountHelper.isLogin())
    }

    /** A scanned sign-in code that no web page showed is refused in a dialog, and nobody signs in. */
    @Test
    fun scannedCodeNoPageShowedIsRefused() {
        // The scan page is set up the same way, with an idle afterwards so the switch to it
        // completes before the page is looked up.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.showLoginPage(LoginTypeInfo.TYPE_SCAN_LOGIN)
        ShadowLooper.idleMainLooper()
        val page = login.supportFragmentManager.fragments.filterIsInstance<ScanCodeLoginFragment>().single()
        // The payload is built by hand with an id of 41, which no page issued; a ZXing Result
        // carries it into the page's scan handler.
        page.scanResult(Result("""{"qrCodeType":100009,"content":{"id":41}}""", null, null, BarcodeFormat.QR_CODE), null)
        ShadowLooper.idleMainLooper()

        val dialog = login.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single()
        // The dialog's texts live in its own window, so they are gathered by walking its decor
        // view and collecting every TextView's text.
        fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else listOfNotNull((v as? TextView)?.text?.toString())
        assertTrue(texts(dialog.requireDialog().window!!.decorView).contains("登录二维码已失效"))
        assertFalse(AccountHelper.isLogin())
    }
}
