package com.briralia.handshop.task

import com.briralia.handshop.core.CoreTestSupport.postTask
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommissionActivity
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.TaskCenterActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.dialog.BottomPickviewDialog
import com.briralia.handshop.dialog.RedPacketPolicyDialog
import com.briralia.handshop.dialog.StaffTaskDialog
import com.briralia.handshop.fragment.HomeFragment
import com.briralia.handshop.helper.CheckFunctionAuthorityHelper
import com.briralia.handshop.modle.home.Jump
import com.briralia.handshop.fragment.PromoteNewTaskEntranceFragment
import com.briralia.handshop.fragment.task.StaffSortTaskStatusFragment
import com.briralia.handshop.fragment.task.StaffTaskCenterFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.User
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.task.sort_task.model.CreateContentTaskImpl
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.task.task_target.model.RewardInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The staff task centre, opened as the staff workbench's task tile opens it (TaskCenterActivity.startStaff). */
@RunWith(RobolectricTestRunner::class)
class StaffTaskCentreTest : TaskTestBase() {

    @Test
    fun theBossRunningTaskIsListedAndTakingItOpensThePromotionEntrance() {
        val now = System.currentTimeMillis()
        postTask("门店冲刺", now - 60_000L, now + 86_400_000L)
        val (centre, list) = staffTaskList()
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        assertEquals(listOf("门店冲刺"), adapter.data.map { (it as TaskCenterContentModel).task.title })

        // The task's promotion step: its button takes the task, which (no content named) opens the entrance pages.
        val step = row(row(list, adapter.headerLayoutCount).findViewById(R.id.rvSubTask), 0)
        click(step.findViewById(R.id.btnShare))
        idle()
        val opened = shadowOf(centre).nextStartedActivity
        assertEquals(PromoteNewTaskEntranceFragment::class.java.name, opened.getStringExtra(CommonAct.EXTRA_FRAGMENT_CLASS))
    }

    @Test
    fun theRankingRewardTiersOfATaskShowInItsRowAndRewardDialog() {
        val now = System.currentTimeMillis()
        postTask("排名冲刺", now - 60_000L, now + 86_400_000L, rewards = listOf(RewardInfo(1, 1, 1000), RewardInfo(2, 3, 500)))
        val (centre, list) = staffTaskList()

        // The row tells the best reward and the member's rank (none reached yet); its reward opens the tiers.
        val task = row(list, (list.adapter as BaseQuickAdapter<*, *>).headerLayoutCount)
        assertEquals(1, CoreTestSupport.shown(task, "暂无\n我的排名").size)
        CoreTestSupport.tapText(task, "排名前3有机会获得最高10元")
        idle()
        val dialog = centre.supportFragmentManager.fragments.filterIsInstance<RedPacketPolicyDialog>().single()
        assertEquals(3, dialog.sortNumber)
        assertEquals(listOf(1000L, 500L), dialog.rewardList.map { it.rewardAmount })
    }

    @Test
    fun theIncomeOfMyTasksOpensMyCommissions() {
        val now = System.currentTimeMillis()
        postTask("门店冲刺", now - 60_000L, now + 86_400_000L)
        val main = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()
        // The staff workbench's 我的任务 tile: a target to do (1), no income yet (--); the income opens 我的佣金.
        CheckFunctionAuthorityHelper.jump(Jump().setUrl("20013"), main, "我的任务")
        val (act, page) = openNext<StaffTaskCenterFragment>(main)
        CoreTestSupport.tapText(page.requireView(), "--")
        assertEquals(CommissionActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
    }

    @Test
    fun aWeeklyTaskShowsItsCurrentRoundAndATapPicksAnother() {
        // A weekly task begun on Monday two weeks ago: its third round runs this week.
        val monday = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, -(get(Calendar.DAY_OF_WEEK) + 5) % 7 - 14)
            listOf(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND).forEach { set(it, 0) }
        }
        fun round(n: Int) = (monday.clone() as Calendar).run {
            add(Calendar.DAY_OF_MONTH, 7 * n)
            val start = time.formatDateTime("yyyy.M.d")
            add(Calendar.DAY_OF_MONTH, 6)
            "每周任务 | $start-${time.formatDateTime("yyyy.M.d")}"
        }
        HttpApiService.createRequest(HttpApiService.api.newBrandTaskAdd(CreateContentTaskImpl(
            title = "每周冲刺", style = CreateTaskIFace.Style.SORT_CHECK.value, cycle = CreateTaskIFace.TaskCycle.CYCLE_WEEK.value,
            cycleStartTime = monday.timeInMillis, cycleEndTime = monday.timeInMillis + 60 * 86_400_000L,
            quotaList = listOf(TaskTarget().setTargetType(TaskTarget.TARGETTYPE_PROMOTE).setGroupNo(1))))).blockingFirst()
        val (centre, list) = staffTaskList()
        val position = (list.adapter as BaseQuickAdapter<*, *>).headerLayoutCount

        // The tap lists the three rounds so far, this week's chosen; the first picked, the row shows it.
        CoreTestSupport.tapText(row(list, position), round(2))
        val picker = centre.supportFragmentManager.fragments.filterIsInstance<BottomPickviewDialog>().single().requireView()
        val wheel = picker.findViewById<NumberPicker>(R.id.pickView)
        assertEquals(listOf(3, 2), listOf(wheel.displayedValues.size, wheel.value))
        wheel.value = 0
        click(picker.findViewById(R.id.btnPickConfirm))
        assertEquals(1, CoreTestSupport.shown(row(list, position), round(0)).size)
    }

    @Test
    fun theHomeBarShowsTheRunningTaskTimeAsTheTaskCentreRows() {
        val now = System.currentTimeMillis()
        val bar = (staffMainScreen(now).currentFragment as HomeFragment).requireView().findViewById<View>(R.id.taskFloatView)
        val time = "${formatDateTime(now - 60_000L, "yyyy.M.d")}-${formatDateTime(now + 86_400_000L, "yyyy.M.d")}"
        assertEquals(time, bar.findViewById<TextView>(R.id.tvCurrentTaskTime).text.toString())
    }

    @Test
    fun anUnreadTaskShowsItsTitle() {
        val dialog = staffMainScreen().supportFragmentManager.fragments.filterIsInstance<StaffTaskDialog>().single()
        assertEquals("门店冲刺", dialog.requireView().findViewById<TextView>(R.id.tvStaffTaskTitle).text.toString())
    }

    /**
     * The owner's one-off task 门店冲刺 running since a minute before [now] for a day, its times posted as the release form
     * posts them (the task's and the period's), then the main screen of a staff member of the shop.
     */
    private fun staffMainScreen(now: Long = System.currentTimeMillis()): YCMainActivity {
        val (start, end) = now - 60_000L to now + 86_400_000L
        HttpApiService.createRequest(HttpApiService.api.newBrandTaskAdd(CreateContentTaskImpl(
            title = "门店冲刺", style = CreateTaskIFace.Style.SORT_CHECK.value, startTime = start, endTime = end, cycleStartTime = start,
            cycleEndTime = end, quotaList = listOf(TaskTarget().setTargetType(TaskTarget.TARGETTYPE_PROMOTE).setGroupNo(1))))).blockingFirst()
        CoreTestSupport.signInToShop("13800000607", phone, User.ROLE_STAFF, "员工")
        return CoreTestSupport.mainScreen().also { idle() }
    }

    /** The staff task centre's list of running ranking tasks, opened from the main screen. */
    private fun staffTaskList(): Pair<TaskCenterActivity, RecyclerView> {
        // The shop the staff member works for, as the shop's invitation would have linked them.
        CoreTestSupport.seed("addBoos", """{"orgInfo":{"id":${AccountHelper.getUser().orgId},"orgName":"本店"}}""")
        val main = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()
        TaskCenterActivity.startStaff(main)
        idle()
        val centre = Robolectric.buildActivity(TaskCenterActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        val staffCentre = centre.supportFragmentManager.fragments.single { it is StaffTaskCenterFra } as StaffTaskCenterFra
        val page = staffCentre.childFragmentManager.fragments.filterIsInstance<StaffSortTaskStatusFragment>().single()
        val tasks = page.listFragment as StaffTaskCenterFragment.TaskListFrament
        return Pair(centre, tasks.requireView().findViewById(R.id.recycleView))
    }
}
