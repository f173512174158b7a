/*
 * Drives the owner's task centre through TaskTestBase helpers under Robolectric: tasks are posted
 * to the stub backend, the centre fragment is opened, and its tab labels, list rows, dialogs and
 * toasts are read back. Release attempts are checked both on screen and in what the stub server
 * kept for the signed-in phone.
 */
package com.briralia.handshop.task

import com.briralia.handshop.core.CoreTestSupport.postTask
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.dialog.VipUpgradeDialog
import com.briralia.handshop.fragment.PromoteSettingFragment
import com.briralia.handshop.fragment.ReleaseTaskFragment
import com.briralia.handshop.fragment.task.NewTaskCenterFragment
import com.briralia.handshop.http.HttpApiService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/**
 * The shop owner's task centre, the "任务" tab of the main screen: the tasks by state with their
 * counts, and releasing a task from it (a paid account only; an incomplete form is refused).
 */
@RunWith(RobolectricTestRunner::class)
class BossTaskCenterTest : TaskTestBase() {

    @Test
    fun taskCentreTabListsRunningAndComingTasksUnderTheirStates() {
        val now = System.currentTimeMillis()
        // This task started a minute ago and ends in a day (86,400,000 ms), so it counts as
        // running; the next one starts in an hour, so it counts as not started.
        postTask("春季拉新", now - 60_000L, now + 86_400_000L)
        postTask("五一预热", now + 3_600_000L, now + 86_400_000L)

        val centre = taskCentre()
        val tabs = centre.binding!!.slidingTabLayout
        // Each tab label carries its count in parentheses; the ended tab has no task and shows
        // only its title.
        assertEquals("进行中(1)", tabs.getTextItem(0).text.toString())
        assertEquals("未开始(1)", tabs.getTextItem(1).text.toString())
        assertEquals("已结束", tabs.getTextItem(2).text.toString())

        // The tab helper holds one list fragment per tab, and index 0 is the running list.
        val running = centre.tabHelper!!.fragments[0] as NewTaskCenterFragment.TaskListFrament
        assertEquals(1, running.recycleView.adapter!!.itemCount)
        val first = row(running.recycleView, 0)
        assertEquals("春季拉新", first.findViewById<TextView>(R.id.tvTitle).text.toString())
        // A running task offers no early start: 开始 or one of its containers is hidden.
        val start = first.findViewById<View>(R.id.btn_start)
        assertFalse(generateSequence(start) { it.parent as? View }.all { it.visibility == View.VISIBLE })
    }

    @Test
    fun releasingNeedsAPaidAccount() {
        val centre = taskCentre()
        click(centre.binding!!.btnRelase)
        // An unpaid account starts no screen; the upgrade dialog is added to the same activity
        // instead.
        assertNull(shadowOf(centre.requireActivity()).nextStartedActivity)
        assertTrue(centre.requireActivity().supportFragmentManager.fragments.any { it is VipUpgradeDialog })
    }

    @Test
    fun promoteSettingsFromTheMeTabShowTheKeptSwitches() {
        // Both switches kept on, as the page posted them before this sign-in.
        HttpApiService.createRequest(HttpApiService.api.promoteSetting(1, 1)).blockingFirst()
        val main = mainOnTab("我的")
        click(main.findViewById(R.id.tvPromoteSetting))
        // openNext yields the started activity and its fragment; only the fragment is needed here.
        val page = openNext<PromoteSettingFragment>(main).second
        assertEquals(listOf(true, true), listOf(page.switchWeChatUrl.isChecked, page.switchAntiFold.isChecked))
    }

    @Test
    fun anIncompleteTaskIsNotReleased() {
        // Unlike the test above, the account is made paid first, so the release form opens.
        paid()
        val centre = taskCentre()
        click(centre.binding!!.btnRelase)
        val (act, release) = openNext<ReleaseTaskFragment>(centre.requireActivity())
        assertEquals("发布任务计划", act.title.toString())
        release.requireView().findViewById<EditText>(R.id.etTitle).setText("春季拉新")
        click(release.requireView().findViewById(R.id.btnRelease))
        assertEquals("请完善内容设置再发布", ShadowToast.getTextOfLatestToast())
        // The refused release never reached the stub: no brandtask record is kept for this phone.
        assertTrue(StubServer.kept(phone, "brandtask").isEmpty())
    }
}
