/*
 * Seeds team messages for a staff member and opens the 消息 tile, checking the list's rows and what
 * a row opens. It also checks that delete and pin choices from the long-press menu hold after the
 * screen resumes. notice() turns a minutes-ago count into a createTime against one fixed now, so
 * the seeded order is set by those counts alone. openMessages starts the tile through
 * StaffWorkbenchHelper, builds the host from the recorded intent and lays out the list so rows can
 * be read and tapped.
 */
package com.briralia.handshop.core

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.fragment.ConversationFragment
import com.briralia.handshop.helper.StaffWorkbenchHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.modle.User
import com.briralia.handshop.modle.WorkbenchFunInfo
import com.briralia.handshop.modle.conversation.SystemServiceConversation
import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer

/**
 * The staff's message list (the workbench's 消息 tile): the team messages the backend keeps, one row
 * per kind with its newest notice, newest first; a row opens its page; its long-press menu deletes or
 * pins it.
 */
@RunWith(RobolectricTestRunner::class)
class ConversationListTest {

    @Before
    fun setUp() = CoreTestSupport.start()

    @After
    fun tearDown() = CoreTestSupport.stop()

    /**
     * One time base for every seeded notice, so ordering depends only on minutesAgo.
     */
    private val now = System.currentTimeMillis()

    /**
     * The owner signs in first, then the staff member is given the staff role in that shop and
     * signs in again to store it.
     */
    private fun signInAsStaff() {
        CoreTestSupport.signIn("13800000911")
        CoreTestSupport.signIn("13800000912")
        StubServer.setAdmin("13800000912", "13800000911", User.ROLE_STAFF, "店员", ObjectMapper().readTree("[]"))
        CoreTestSupport.signIn("13800000912")
    }

    /**
     * For example, minutesAgo 10 gives now - 600,000 ms; extra pairs such as isCanRemove go
     * straight into the addTeamMsg query.
     */
    private fun notice(kind: String, title: String, content: String, minutesAgo: Int, vararg more: Pair<String, Any>) = CoreTestSupport.seed(
        "addTeamMsg", "kind" to kind, "title" to title, "content" to content, "createTime" to now - minutesAgo * 60_000L, *more
    )

    /** Opens the workbench's 消息 tile; the host's controller and the list's fragment. */
    private fun openMessages(): Pair<ActivityController<out Activity>, ConversationFragment> {
        val main = CoreTestSupport.mainScreen()
        // The tile is started through the helper with a WorkbenchFunInfo titled 消息, not by tapping
        // a laid-out workbench.
        StaffWorkbenchHelper.start(main, WorkbenchFunInfo(18, 0, "消息"))
        val intent = shadowOf(main).nextStartedActivity
        // The host is returned as a controller so a test can pause and resume it.
        val host = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
        ShadowLooper.idleMainLooper()
        val fragment = (host.get() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ConversationFragment>().single()
        fragment.recycleView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        fragment.recycleView.layout(0, 0, 1080, 1920)
        return host to fragment
    }

    @Test
    fun messagesTileListsTheTeamMessagesNewestFirst() {
        signInAsStaff()
        notice("lastOrderServiceNotify", "订单通知", "新订单待发货", 20)
        notice("lastTeamNoticeServiceNotify", "团队公告", "周五开会", 30)
        // The two team notices share one row: it shows the newer content (10 minutes ago) and an
        // unread count of 2.
        notice("lastTeamNoticeServiceNotify", "团队公告", "周六培训", 10)

        val (host, fragment) = openMessages()
        val list = fragment.recycleView
        fun row(i: Int, id: Int) = list.getChildAt(i).findViewById<TextView>(id).text.toString()

        // The team row (newest at 10 minutes) comes before the order row (20 minutes).
        assertEquals(listOf("团队公告", "周六培训", "2"), listOf(row(0, R.id.tvTitle), row(0, R.id.tvContent), row(0, R.id.tvUnreadNum)))
        assertEquals("订单通知", row(1, R.id.tvTitle))
        CoreTestSupport.click(list.getChildAt(0))
        // Tapping the team row opens the team notice page in WebActivity.
        assertEquals(WebUrlHelper.getTeamNotice(), shadowOf(host.get()).nextStartedActivity.getStringExtra(WebActivity.EXTRA_URL))
    }

    @Test
    fun rowsDeletedOrPinnedThroughTheLongPressMenuStaySoAfterARefresh() {
        signInAsStaff()
        notice("lastTeamNoticeServiceNotify", "团队公告", "周六培训", 10)
        // Only the order notice is marked removable, and it is the row deleted below.
        notice("lastOrderServiceNotify", "订单通知", "新订单待发货", 20, "isCanRemove" to 1)
        notice("lastStaffAuditsNotify", "员工审核", "新员工待审核", 30)
        val (host, fragment) = openMessages()
        fun titles() = fragment.adapter.data.map { (it as SystemServiceConversation).title }
        fun menuPick(position: Int, item: Int) {
            val row = fragment.recycleView.getChildAt(position)
            // An ACTION_DOWN gives the row a touch point before the long click opens the popup
            // menu.
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 40f, 0))
            row.performLongClick()
            ShadowLooper.idleMainLooper()
            val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recyclerView)
            // The menu is measured unspecified and laid out at 400 by 400 so its item holders
            // exist.
            menu.measure(0, 0); menu.layout(0, 0, 400, 400)
            CoreTestSupport.click(menu.findViewHolderForAdapterPosition(item)!!.itemView)
        }

        // Row 1 is the order notice (20 minutes); menu item 1 asks to delete it, and the confirm
        // dialog's button completes the delete.
        menuPick(1, 1)
        val confirm = (host.get() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().single()
        CoreTestSupport.click(confirm.requireView().findViewById(R.id.simpleDialogConfirm))
        assertEquals(listOf("团队公告", "员工审核"), titles())
        // Row 1 is now 员工审核; menu item 0 pins it.
        menuPick(1, 0)

        // Pause and resume reload the list; the deleted row stays gone and the pinned 员工审核 now
        // leads.
        host.pause().resume()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("员工审核", "团队公告"), titles())
    }
}
