/*
 * Checks account security pages opened from the main screen's "me" tab against the backend that
 * CoreTestSupport runs for each test. openFromMeTab clicks a row there and builds the activity it
 * starts, open does the same for any later screen, and page fetches the one fragment of a given
 * type. The tests change state through the pages and then read it back from the backend, through
 * StubServer or the app's own API calls, rather than trusting the screen alone. The phone-change
 * tests follow one host through three steps, each of which needs the code the backend last issued
 * for a phone.
 */
package com.briralia.handshop.core

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.fragment.AuthAccountManageFragment
import com.briralia.handshop.fragment.AuthAccountUnBindFragment
import com.briralia.handshop.fragment.BindNewPhoneCheckVerifyCodeFragment
import com.briralia.handshop.fragment.BindNewPhoneNumFragment
import com.briralia.handshop.fragment.CheckCurMobileNumFragment
import com.briralia.handshop.fragment.PromoteSettingFragment
import com.briralia.handshop.fragment.YCPersonalCenterFragment
import com.briralia.handshop.http.HttpApiService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** Account security from the "me" tab: the authorised platform accounts, changing the bound phone, and the share settings. */
@RunWith(RobolectricTestRunner::class)
class AccountSecurityTest {

    @Before
    fun setUp() = CoreTestSupport.start()

    @After
    fun tearDown() = CoreTestSupport.stop()

    /** Clicks the "me" tab's row [id] and opens the container it starts. */
    private fun openFromMeTab(id: Int): FragmentActivity {
        val main = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()
        main.showTab(YCMainActivity.TAB_PERSONAL_CENTER)
        CoreTestSupport.click((main.currentFragment as YCPersonalCenterFragment).requireView().findViewById(id))
        return open(main)
    }

    /**
     * The next started activity is built from its recorded intent, and idling afterwards lets work
     * posted during setup, such as fragment commits, run before the caller looks.
     */
    private fun open(from: Activity): FragmentActivity {
        val next = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(next.component!!.className) as Class<FragmentActivity>
        return Robolectric.buildActivity(cls, next).setup().get().also { ShadowLooper.idleMainLooper() }
    }

    /**
     * Fails unless exactly one fragment of type T is attached, so a step that left its page behind
     * or never showed it breaks the lookup.
     */
    private inline fun <reified T> FragmentActivity.page(): T =
        supportFragmentManager.fragments.filterIsInstance<T>().single()

    @Test
    fun promoteSettingsKeepTheShortLinkSwitch() {
        CoreTestSupport.signIn("13800000409")
        val host = openFromMeTab(R.id.tvPromoteSetting)
        val page = host.page<PromoteSettingFragment>().requireView()
        // Exactly one view shows the label checked here.
        assertEquals(1, CoreTestSupport.shown(page, "朋友圈防折叠").size)

        CoreTestSupport.click(page.findViewById(R.id.switchWeChatUrl))

        // The setting is read back through the app's own API with a blocking call; after the one
        // click the kept value reads 1.
        val kept = HttpApiService.createRequest(HttpApiService.api.promoteSettingInfo()).blockingFirst().data
        assertEquals(1, kept.path("copyDocumentsAddShortLink").asInt())
    }

    @Test
    fun authorisedAccountIsListedAndUnbound() {
        CoreTestSupport.signIn("13800000401")
        // The platform account is added on the backend before the list opens, so the list's first
        // load has it at position 0.
        StubServer.authorizePlatform("13800000401", "douyin", "抖音", "小店主")

        val list = openFromMeTab(R.id.tvAuthAccountManage)
        val recycler = list.page<AuthAccountManageFragment>().requireView().findViewById<RecyclerView>(R.id.recycleView)
        // findViewHolderForAdapterPosition returns null for a row that is not bound, so the !!
        // fails the test if the list did not lay out its first row.
        val row = recycler.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("小店主", row.findViewById<TextView>(R.id.tvPlatformAccount).text.toString())

        CoreTestSupport.click(row)
        val detail = open(list)
        val unbind = detail.page<AuthAccountUnBindFragment>()
        assertEquals("小店主", unbind.requireView().findViewById<TextView>(R.id.tvPlatformName).text.toString())
        CoreTestSupport.click(unbind.requireView().findViewById(R.id.btnUnBind))
        CoreTestSupport.click(detail.page<DialogFragment>().requireView().findViewById(R.id.simpleDialogConfirm))

        // Unbinding changes authStatus to 0 on the account's first platform record; the detail
        // screen then finishes itself.
        val kept = StubServer.account("13800000401").get("platforms").get(0)
        assertEquals(0, kept.get("authStatus").asInt())
        assertEquals("解除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(detail.isFinishing)
    }

    @Test
    fun unboundAccountIsNotListed() {
        CoreTestSupport.signIn("13800000408")
        StubServer.authorizePlatform("13800000408", "douyin", "抖音", "抖音店主")
        StubServer.authorizePlatform("13800000408", "kuaishou", "快手", "快手店主")
        // One of the two platforms is unbound through the API before the list opens, so the list's
        // count of 1 shows that unbound accounts are not listed.
        HttpApiService.createRequest(HttpApiService.api.unBindPlatform("kuaishou")).blockingFirst()

        val list = openFromMeTab(R.id.tvAuthAccountManage)
        val recycler = list.page<AuthAccountManageFragment>().requireView().findViewById<RecyclerView>(R.id.recycleView)
        assertEquals(1, recycler.adapter!!.itemCount)
        assertEquals("抖音店主", recycler.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.tvPlatformAccount).text.toString())
    }

    @Test
    fun boundPhoneIsChangedAfterBothPhonesProveTheirCodes() {
        CoreTestSupport.signIn("13800000402")
        // All three steps replace one another inside this single host, which is why each one is
        // looked up on it.
        val host = openFromMeTab(R.id.tvChangePhone) as CommonAct
        val check = host.page<CheckCurMobileNumFragment>()
        check.requireView().findViewById<EditText>(R.id.etCompleteMobileNum).setText("13800000402")
        CoreTestSupport.click(check.requireView().findViewById(R.id.btnGetVerifyCodeCCM))

        val bind = host.page<BindNewPhoneNumFragment>()
        // The old phone's code comes from the request made on the previous page, and clicking next
        // asks for a code for the new number.
        bind.requireView().findViewById<EditText>(R.id.etOldVerifyCode).setText(StubServer.lastCode("13800000402"))
        bind.requireView().findViewById<EditText>(R.id.etPhoneNum).setText("13800000403")
        CoreTestSupport.click(bind.requireView().findViewById(R.id.btnNextStep))

        val verify = host.page<BindNewPhoneCheckVerifyCodeFragment>()
        verify.requireView().findViewById<EditText>(R.id.etVerifyCode).setText(StubServer.lastCode("13800000403"))
        CoreTestSupport.click(verify.requireView().findViewById(R.id.btnNextStep))

        assertEquals("更换绑定手机号成功", ShadowToast.getTextOfLatestToast())
        // The account moves to the new phone: nothing is kept under the old number any more.
        assertNull(StubServer.account("13800000402"))
        assertEquals("13800000403", StubServer.account("13800000403").get("phone").asText())
        ShadowLooper.idleMainLooper()
        // After the looper idles, the last step's page has been removed from the host.
        assertTrue(host.supportFragmentManager.fragments.none { it is BindNewPhoneCheckVerifyCodeFragment })
    }

    @Test
    fun anotherNumberThanTheBoundOneGetsNoCode() {
        CoreTestSupport.signIn("13800000404")
        val host = openFromMeTab(R.id.tvChangePhone)
        val check = host.page<CheckCurMobileNumFragment>()
        check.requireView().findViewById<EditText>(R.id.etCompleteMobileNum).setText("13800000405")
        CoreTestSupport.click(check.requireView().findViewById(R.id.btnGetVerifyCodeCCM))

        assertEquals("手机号验证失败，请填写已绑定的手机号", ShadowToast.getTextOfLatestToast())
        // No code was issued for the number that was typed, and the flow stayed on its first page.
        assertNull(StubServer.lastCode("13800000405"))
        assertTrue(host.supportFragmentManager.fragments.none { it is BindNewPhoneNumFragment })
    }

    @Test
    fun wrongOldCodeStopsTheChange() {
        CoreTestSupport.signIn("13800000406")
        val host = openFromMeTab(R.id.tvChangePhone)
        val check = host.page<CheckCurMobileNumFragment>()
        check.requireView().findViewById<EditText>(R.id.etCompleteMobileNum).setText("13800000406")
        CoreTestSupport.click(check.requireView().findViewById(R.id.btnGetVerifyCodeCCM))

        val bind = host.page<BindNewPhoneNumFragment>()
        // The wrong code is chosen so that it differs from the real one: if the issued code is
        // 000000 the test uses 111111, and otherwise 000000.
        val wrong = if (StubServer.lastCode("13800000406") == "000000") "111111" else "000000"
        bind.requireView().findViewById<EditText>(R.id.etOldVerifyCode).setText(wrong)
        bind.requireView().findViewById<EditText>(R.id.etPhoneNum).setText("13800000407")
        CoreTestSupport.click(bind.requireView().findViewById(R.id.btnNextStep))

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // No code reaches the new number and the bound phone stays the same, so a wrong old code
        // stops the change before its second step.
        assertNull(StubServer.lastCode("13800000407"))
        assertEquals("13800000406", StubServer.account("13800000406").get("phone").asText())
    }
}
