package com.briralia.handshop.core

import android.widget.CheckBox
import android.widget.EditText
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.LoginActivity
import com.briralia.handshop.fragment.AccountPwdLoginFragment
import com.briralia.handshop.fragment.CheckPhoneVerifyCodeFragment
import com.briralia.handshop.fragment.GetPhoneVerifyCodeFragment
import com.briralia.handshop.modle.Res.LoginTypeInfo
import com.briralia.handshop.utils.PreferUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** The account-and-password sign-in page of the sign-in screen, and its forgotten-password entry. */
@RunWith(RobolectricTestRunner::class)
class AccountPwdLoginTest {

    @Before
    fun setUp() {
        CoreTestSupport.start()
        PreferUtil.getInstance().agreePrivacyPolicy()
    }

    @After
    fun tearDown() = CoreTestSupport.stop()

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
    fun forgottenPasswordSendsACodeToThePhone() {
        val (login, page) = openPwdPage()
        CoreTestSupport.click(page.requireView().findViewById(R.id.tvForgetPwd))
        val next = shadowOf(login).nextStartedActivity
        val host = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next)
            .setup().get() as androidx.fragment.app.FragmentActivity
        val getCode = host.supportFragmentManager.fragments.filterIsInstance<GetPhoneVerifyCodeFragment>().single()
        getCode.requireView().findViewById<EditText>(R.id.etPhoneNum).setText("13800000302")
        CoreTestSupport.click(getCode.requireView().findViewById(R.id.btnNextStep))

        assertNotNull(StubServer.lastCode("13800000302"))
        val check = host.supportFragmentManager.fragments.filterIsInstance<CheckPhoneVerifyCodeFragment>().single()
        assertEquals("13800000302", check.phoneNum)
    }
}
