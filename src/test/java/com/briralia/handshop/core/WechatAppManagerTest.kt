/*
 * Checks the mini-program management page reached from the personal-centre tab. The page's
 * activity is not launched by the click: the started intent is read from the shadow and its class
 * is built by hand with that same intent. One test submits for review and compares the page with
 * the xcxAudit record that StubServer keeps for the account. The other rewrites that record to a
 * failed state, refreshes, and submits again. Each assertion follows its click directly, so the
 * server round trip and the page update have to be complete when the click returns.
 */
package com.briralia.handshop.core

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.node.ObjectNode
import com.briralia.handshop.R
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.fragment.WechatAppManagerFragment
import com.briralia.handshop.fragment.YCPersonalCenterFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/** The shop's mini program from the "me" tab: submitting it to WeChat's review. */
@RunWith(RobolectricTestRunner::class)
class WechatAppManagerTest {

    @Before
    fun setUp() = CoreTestSupport.start()

    @After
    fun tearDown() = CoreTestSupport.stop()

    @Test
    fun submittedMiniProgramShowsItsReview() {
        CoreTestSupport.signIn("13800000411")
        val main = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()
        main.showTab(YCMainActivity.TAB_PERSONAL_CENTER)
        CoreTestSupport.click((main.currentFragment as YCPersonalCenterFragment).requireView().findViewById(R.id.tvWechatAppManage))
        // The recorded intent names the page's host class, which is loaded by name and built with
        // this intent so the page gets the same extras.
        val next = shadowOf(main).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val host = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<FragmentActivity>, next)
            .setup().get()
        // Lets queued main-thread work, such as the page's first load, run before the fragment is
        // looked up.
        ShadowLooper.idleMainLooper()
        val page = host.supportFragmentManager.fragments.filterIsInstance<WechatAppManagerFragment>().single().requireView()
        // Never submitted: no review to show.
        assertEquals(View.GONE, page.findViewById<View>(R.id.layoutApproveInfo).visibility)

        CoreTestSupport.click(page.findViewById(R.id.btnSubmitToWechatApprove))

        // The server-side audit record for this account: status 2 is what the page shows as 審核中,
        // and its auditId appears as the submit id.
        val audit = StubServer.account("13800000411").get("xcxAudit")
        assertEquals(2, audit.get("status").asInt())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layoutApproveInfo).visibility)
        assertEquals("审核中", page.findViewById<TextView>(R.id.tvSubmitStatus).text.toString())
        assertEquals("提交时间", page.findViewById<TextView>(R.id.tvTimeDesc).text.toString())
        assertEquals(audit.get("auditId").asText(), page.findViewById<TextView>(R.id.tvSubmitId).text.toString())
    }

    @Test
    fun aFailedReviewOffersToSubmitAgain() {
        CoreTestSupport.signIn("13800000412")
        val main = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()
        main.showTab(YCMainActivity.TAB_PERSONAL_CENTER)
        CoreTestSupport.click((main.currentFragment as YCPersonalCenterFragment).requireView().findViewById(R.id.tvWechatAppManage))
        val next = shadowOf(main).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val host = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<FragmentActivity>, next)
            .setup().get()
        ShadowLooper.idleMainLooper()
        val page = host.supportFragmentManager.fragments.filterIsInstance<WechatAppManagerFragment>().single().requireView()
        CoreTestSupport.click(page.findViewById(R.id.btnSubmitToWechatApprove))
        // WeChat's review fails.
        (StubServer.account("13800000412").get("xcxAudit") as ObjectNode).put("status", 1).put("checkStatus", 1).put("failReason", "类目不符")

        // Refresh reloads the audit after the record was set to status 1, checkStatus 1 and a fail
        // reason; the page then shows 审核失败 with a visible 重新提交 button.
        CoreTestSupport.click(page.findViewById(R.id.btnRefresh))

        assertEquals("审核失败", page.findViewById<TextView>(R.id.tvSubmitStatus).text.toString())
        val again = page.findViewById<TextView>(R.id.btnSubmit)
        assertEquals(View.VISIBLE, again.visibility)
        assertEquals("重新提交", again.text.toString())
        // Resubmitting puts status back to 2 on the server, and the page returns to 审核中.
        CoreTestSupport.click(again)
        assertEquals(2, StubServer.account("13800000412").get("xcxAudit").get("status").asInt())
        assertEquals("审核中", page.findViewById<TextView>(R.id.tvSubmitStatus).text.toString())
    }
}
