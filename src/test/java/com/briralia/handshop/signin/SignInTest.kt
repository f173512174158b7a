/*
 * Runs the phone-code sign-in and the sign-out from the personal center through real activities,
 * with HTTP going to StubServer on the port of Config.dataBaseUrl. setUp swaps in trampoline Rx
 * schedulers, restarts the server empty and signs out, so each test starts with no user. tearDown
 * stops the server and resets both plugins. Codes are read back from StubServer.lastCode, and the
 * second test signs in through the API before building the main screen.
 */
package com.briralia.handshop.signin

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.LoginActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.dialog.PrivacyPolicyDialog
import com.briralia.handshop.fragment.HomeFragment
import com.briralia.handshop.fragment.MobileVerifyCodeLoginFragment
import com.briralia.handshop.fragment.YCPersonalCenterFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.Res.LoginResp
import com.briralia.handshop.utils.PreferUtil
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.net.URI

/**
 * Start without a user -> sign-in screen -> phone-code sign-in against the backend stand-in -> main
 * screen; and signing out from the "me" tab.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private val phone = "13800000123"

    @Before
    fun setUp() {
        // Trampoline runs main-thread and IO work at once on the calling thread, so requests
        // finish within the click that sends them.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        StubServer.reset()
        // The port comes from the app's own base URL, so its requests reach this server unchanged.
        StubServer.start(URI(Config.dataBaseUrl).port)
        HttpApiService.init(Config.dataBaseUrl, Config.wsUrl)
        // Clears any user left behind by an earlier test.
        AccountHelper.exitLogin()
    }

    @After
    fun tearDown() {
        StubServer.stop()
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
    }

    private fun click(view: View) {
        view.performClick()
        // Idling runs what the click posted to the main looper before the test checks anything.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun startSignsInByPhoneCodeAndOpensMainScreen() {
        // Nobody signed in: the launcher hands on to the sign-in screen.
        val launcher = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()
        val toLogin = shadowOf(launcher).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, toLogin.component?.className)
        assertTrue(launcher.isFinishing)

        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        // Carrier one-key sign-in is unavailable, so the phone-code page stays.
        ShadowLooper.idleMainLooper()
        // First start: the privacy policy is agreed to.
        val privacy = login.supportFragmentManager.fragments.filterIsInstance<PrivacyPolicyDialog>().single()
        // Agreeing is kept in PreferUtil and removes the dialog, leaving the phone-code page.
        click(privacy.requireView().findViewById(R.id.btnOk))
        assertTrue(PreferUtil.getInstance().isAgreePrivacyPolicy())
        assertTrue(login.supportFragmentManager.fragments.none { it is PrivacyPolicyDialog })
        val page = login.supportFragmentManager.fragments.filterIsInstance<MobileVerifyCodeLoginFragment>().single()
        val root = page.requireView()

        root.findViewById<EditText>(R.id.etPhoneNum).setText(phone)
        click(root.findViewById<Button>(R.id.btnGetVerifyCode))
        // The server keeps the last code sent to each phone; null would mean no code request
        // reached it.
        val code = StubServer.lastCode(phone)
        assertNotNull("the stand-in sent a code", code)

        root.findViewById<EditText>(R.id.etVerifyCode).setText(code)
        root.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        val btnLogin = root.findViewById<Button>(R.id.btnVerifyCodeLogin)
        assertTrue("both fields filled enable the button", btnLogin.isEnabled)
        // Signing in stores the user, remembers the phone for autofill, starts the main screen and
        // finishes the sign-in page.
        click(btnLogin)

        assertTrue(AccountHelper.isLogin())
        assertEquals(phone, PreferUtil.getInstance().autoFillPhoneNum)
        val toMain = shadowOf(login).nextStartedActivity
        assertEquals(YCMainActivity::class.java.name, toMain.component?.className)
        assertTrue(login.isFinishing)

        val main = Robolectric.buildActivity(YCMainActivity::class.java, toMain).setup().get()
        assertEquals(YCMainActivity.TAB_HOME, main.currentTab)
        assertTrue(main.currentFragment is HomeFragment)
    }

    @Test
    fun signOutFromPersonalCenterOpensSignInScreen() {
        // Once signed in through the API, the main screen can be built with no intent and stays
        // open.
        signInByApi()
        val main = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()
        main.showTab(YCMainActivity.TAB_PERSONAL_CENTER)
        val personal = main.currentFragment as YCPersonalCenterFragment

        click(personal.requireView().findViewById(R.id.btnLogout))
        // The logout button opens a confirm dialog, the only DialogFragment on the main screen.
        val dialog = main.supportFragmentManager.fragments
            .filterIsInstance<androidx.fragment.app.DialogFragment>().single()
        click(dialog.requireView().findViewById(R.id.simpleDialogConfirm))

        assertFalse(AccountHelper.isLogin())
        // The sign-in screen is read from the application's shadow because it is started from the
        // application. FLAG_ACTIVITY_CLEAR_TASK clears the task's earlier activities.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    /** Signs in as the phone-code page does, straight through the API. */
    private fun signInByApi() {
        val api = HttpApiService.api
        // A code must be sent first so that lastCode has one for verifyCodeLogin.
        HttpApiService.createRequest(api.sendVerificationCode(phone)).blockingFirst()
        val login: LoginResp = HttpApiService.createRequest(
            api.verifyCodeLogin(AppChannelConfig.getSource(), phone, StubServer.lastCode(phone), AppChannelConfig.getBusinessType())
        ).blockingFirst().data
        // The token is kept in PreferUtil and the user is set on AccountHelper before any activity
        // is built.
        PreferUtil.getInstance().token = login.token
        AccountHelper.setUser(login.toUser())
    }
}
