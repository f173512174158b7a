package com.briralia.handshop.core

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.fragment.ConversationFragment
import com.briralia.handshop.helper.StaffWorkbenchHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.modle.User
import com.briralia.handshop.modle.WorkbenchFunInfo
import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/**
 * The staff's message list (the workbench's 消息 tile): the team messages the backend keeps, one row
 * per kind with its newest notice, newest first; a row opens its page.
 */
@RunWith(RobolectricTestRunner::class)
class ConversationListTest {

    @Before
    fun setUp() = CoreTestSupport.start()

    @After
    fun tearDown() = CoreTestSupport.stop()

    @Test
    fun messagesTileListsTheTeamMessagesNewestFirst() {
        CoreTestSupport.signIn("13800000911")
        CoreTestSupport.signIn("13800000912")
        StubServer.setAdmin("13800000912", "13800000911", User.ROLE_STAFF, "店员", ObjectMapper().readTree("[]"))
        CoreTestSupport.signIn("13800000912")
        val now = System.currentTimeMillis()
        fun notice(kind: String, title: String, content: String, minutesAgo: Int) = CoreTestSupport.seed(
            "addTeamMsg", "kind" to kind, "title" to title, "content" to content, "createTime" to now - minutesAgo * 60_000L
        )
        notice("lastOrderServiceNotify", "订单通知", "新订单待发货", 20)
        notice("lastTeamNoticeServiceNotify", "团队公告", "周五开会", 30)
        notice("lastTeamNoticeServiceNotify", "团队公告", "周六培训", 10)

        val main = CoreTestSupport.mainScreen()
        StaffWorkbenchHelper.start(main, WorkbenchFunInfo(18, 0, "消息"))
        val host = CoreTestSupport.started(main) as FragmentActivity
        ShadowLooper.idleMainLooper()
        val list = host.supportFragmentManager.fragments.filterIsInstance<ConversationFragment>().single().recycleView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        fun row(i: Int, id: Int) = list.getChildAt(i).findViewById<TextView>(id).text.toString()

        assertEquals(listOf("团队公告", "周六培训", "2"), listOf(row(0, R.id.tvTitle), row(0, R.id.tvContent), row(0, R.id.tvUnreadNum)))
        assertEquals("订单通知", row(1, R.id.tvTitle))
        CoreTestSupport.click(list.getChildAt(0))
        assertEquals(WebUrlHelper.getTeamNotice(), shadowOf(host).nextStartedActivity.getStringExtra(WebActivity.EXTRA_URL))
    }
}
