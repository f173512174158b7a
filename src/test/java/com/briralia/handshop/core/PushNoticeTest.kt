/*
 * Tests push notices from dispatch to the opened page under Robolectric. dispatchPushMessage posts
 * a notification, and its content intent is replayed into LaunchAct. The intents started after
 * that show which page or tab opens. tapNoticeOpensTheAnnouncement holds the shared announcement
 * flow, with bossOrgId defaulting to the current shop. Accounts are set up by signing in, giving
 * roles on the stub server, then signing in again.
 */
package com.briralia.handshop.core

import android.app.NotificationManager
import android.content.Context
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.LaunchAct
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.fragment.AdminWorkbenchFragment
import com.briralia.handshop.helper.PushMessageHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.modle.User
import com.briralia.handshop.task.StaffTaskCenterFra
import com.fasterxml.jackson.databind.ObjectMapper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/**
 * A push notice: dispatchPushMessage posts a notification; tapping it goes through LaunchAct to the
 * main screen, which opens the page the notice names (or its own tab).
 */
@RunWith(RobolectricTestRunner::class)
class PushNoticeTest {

    @Before
    fun setUp() = CoreTestSupport.start()

    @After
    fun tearDown() = CoreTestSupport.stop()

    @Test
    fun tappedAnnouncementNoticeOpensTheAnnouncement() {
        // The first account signs in so its shop exists. The second is made its role 5 管理员 on the
        // stub and then signs in again.
        CoreTestSupport.signIn("13800000501")
        CoreTestSupport.signIn("13800000502")
        StubServer.setAdmin("13800000502", "13800000501", 5, "管理员", ObjectMapper().readTree("[]"))
        CoreTestSupport.signIn("13800000502")
        tapNoticeOpensTheAnnouncement(5)
    }

    /** An owner's notice (roleType 2, the owner's own shop) opens its page without switching client. */
    @Test
    fun ownersTappedNoticeOpensTheAnnouncement() {
        CoreTestSupport.signIn("13800000503")
        tapNoticeOpensTheAnnouncement(2)
    }

    /** A notice for another shop of the account (it administers two) switches to that shop and opens its page. */
    @Test
    fun tappedNoticeForAnotherShopSwitchesToIt() {
        CoreTestSupport.signIn("13800000505")
        CoreTestSupport.signIn("13800000506")
        CoreTestSupport.signIn("13800000507")
        StubServer.setAdmin("13800000507", "13800000505", 5, "管理员", ObjectMapper().readTree("[]"))
        StubServer.setAdmin("13800000507", "13800000506", 5, "管理员", ObjectMapper().readTree("[]"))
        CoreTestSupport.signIn("13800000507")
        // The other shop's orgId is read from the stub's account record of its owner.
        val other = StubServer.account("13800000505")!!.path("orgId").asLong()
        tapNoticeOpensTheAnnouncement(5, other)
        // After the tap the current boss org id is the notice's shop.
        assertEquals(other, AccountHelper.getBossOrgId())
        // The workbench's header names the shop switched to.
        val main = CoreTestSupport.mainScreen()
        main.showTab(YCMainActivity.TAB_WORKBENCH)
        ShadowLooper.idleMainLooper()
        assertEquals("13800000505", (main.currentFragment as AdminWorkbenchFragment).requireView().findViewById<TextView>(R.id.tvName).text.toString())
    }

    /**
     * bossOrgId defaults to the current shop, in which case no switch is expected.
     */
    private fun tapNoticeOpensTheAnnouncement(roleType: Int, bossOrgId: Long = AccountHelper.getBossOrgId()) {
        val app = ApplicationProvider.getApplicationContext<Context>()
        // Computed before dispatch, because the current shop changes once the notice is tapped.
        val switched = bossOrgId != AccountHelper.getBossOrgId()
        // The notice body is its own JSON object, put into the outer message as a string.
        val content = JSONObject().put("msg", "新公告").put("roleType", roleType).put("bossOrgId", bossOrgId)

        // busId 77 is used again below, as the notification id and as the announcement id in the
        // expected URL.
        PushMessageHelper.dispatchPushMessage(
            app, JSONObject().put("what", 12600).put("busId", 77).put("title", "公告").put("content", content.toString()).toString()
        )
        ShadowLooper.idleMainLooper()

        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(77)
        // savedIntent is the intent held by the notification's PendingIntent; LaunchAct is built
        // with it, as a tap would do.
        val launch = Robolectric.buildActivity(LaunchAct::class.java, shadowOf(posted.contentIntent).savedIntent).setup().get()
        val main = CoreTestSupport.started(launch)
        // The main screen's next started intent must be the announcement's web page.
        val page = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertEquals(WebUrlHelper.getAnnouncementDetailUrl(77L, true), page.getStringExtra(WebActivity.EXTRA_URL))
        // Switched to the notice's shop, the main screen started again under the page.
        if (switched) assertEquals(YCMainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun tappedStaffTaskNoticeShowsTheTaskTab() {
        CoreTestSupport.signIn("13800000503")
        CoreTestSupport.signIn("13800000504")
        // The second account is made staff of the first account's shop, then signs in again.
        StubServer.setAdmin("13800000504", "13800000503", User.ROLE_STAFF, "店员", ObjectMapper().readTree("[]"))
        CoreTestSupport.signIn("13800000504")
        val app = ApplicationProvider.getApplicationContext<Context>()
        val content = JSONObject().put("msg", "新任务").put("roleType", User.ROLE_STAFF).put("bossOrgId", AccountHelper.getBossOrgId())

        PushMessageHelper.dispatchPushMessage(
            app, JSONObject().put("what", 12500).put("busId", 1).put("title", "任务").put("content", content.toString()).toString()
        )
        ShadowLooper.idleMainLooper()

        // Exactly one notification must have been posted.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val launch = Robolectric.buildActivity(LaunchAct::class.java, shadowOf(posted.contentIntent).savedIntent).setup().get()
        val main = CoreTestSupport.started(launch) as YCMainActivity
        // No page is started; the main screen itself switches to the task center tab.
        assertEquals(YCMainActivity.TAB_TASK_CENTER, main.currentTab)
        assertTrue(main.currentFragment is StaffTaskCenterFra)
    }
}
