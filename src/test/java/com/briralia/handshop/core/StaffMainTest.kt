package com.briralia.handshop.core

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import android.widget.TextView
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.adapter.WorkbenchFunAdapter
import com.briralia.handshop.dialog.StaffTaskDialog
import com.briralia.handshop.douyin_followed.ui.plan.PlanDetail
import com.briralia.handshop.fragment.ConversationFragment
import com.briralia.handshop.fragment.HomeFragment
import com.briralia.handshop.fragment.WorkbenchFunManagerFragment
import com.briralia.handshop.fragment.task.StaffSortTaskStatusFragment
import com.briralia.handshop.fragment.task.StaffTaskCenterFragment
import com.briralia.handshop.helper.CheckFunctionAuthorityHelper
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.User
import com.briralia.handshop.modle.WorkBenchFunHeaderInfo
import com.briralia.handshop.modle.WorkbenchFunInfo
import com.briralia.handshop.modle.home.Jump
import com.briralia.handshop.task.StaffTaskCenterFra
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.utils.TimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.util.concurrent.TimeUnit

/**
 * A staff member's main screen: the 任务 tab holds the staff task centre on the shop they work for,
 * listing the tasks the shop released, which the 我的任务 tile's to-do list and count show too; the
 * 我的直播 tile opens the live page the member's Douyin lives call for;
 * the home holds the staff workbench, whose 消息 tile opens the message list and 更多 the function
 * manager, whose saved functions the home then shows; the shop's tasks not yet read show in a dialog when it opens.
 */
@RunWith(RobolectricTestRunner::class)
class StaffMainTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = CoreTestSupport.start()

    @After
    fun tearDown() = CoreTestSupport.stop()

    private val owner = "13800001201"

    /** Signs in a staff member of [owner]'s shop (after [asOwner] ran signed in as the owner) and opens the main screen. */
    private fun staffMainScreen(asOwner: () -> Unit = {}): YCMainActivity {
        CoreTestSupport.signIn(owner)
        asOwner()
        CoreTestSupport.signIn("13800001202")
        StubServer.setAdmin("13800001202", owner, User.ROLE_STAFF, "店员", ObjectMapper().readTree("[]"))
        CoreTestSupport.signIn("13800001202")
        return CoreTestSupport.mainScreen()
    }

    /** The home's workbench tiles, laid out. */
    private fun workbench(main: YCMainActivity): RecyclerView {
        ShadowLooper.idleMainLooper()
        val tiles = (main.currentFragment as HomeFragment).requireView().findViewById<RecyclerView>(R.id.rvStaffWorkbench)
        layOut(tiles)
        return tiles
    }

    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    private fun names(list: RecyclerView) = (list.adapter as WorkbenchFunAdapter).data.map {
        if (it is WorkbenchFunInfo) it.name else (it as WorkBenchFunHeaderInfo).groupName
    }

    @Test
    fun taskTabListsTheShopsTaskAndTakingItOpensItsPlan() {
        // The owner releases a running ranking task whose one step is to follow-shoot plan 7.
        val now = System.currentTimeMillis()
        val main = staffMainScreen {
            CoreTestSupport.postTask("门店跟拍", now - 60_000L, now + 86_400_000L,
                TaskTarget().setTargetType(TaskTarget.TARGETTYPE_TICTOK_VIDEO).setGroupNo(1).setBuzIdList("7"))
        }
        assertEquals(YCMainActivity.TAB_STAFF_HOME, main.currentTab)

        CoreTestSupport.click(main.findViewById<LinearLayout>(R.id.mainTabBar).getChildAt(1))
        ShadowLooper.idleMainLooper()

        assertEquals(YCMainActivity.TAB_TASK_CENTER, main.currentTab)
        val centre = main.currentFragment as StaffTaskCenterFra
        assertEquals(2, centre.binding!!.slidingTabLayout.tabCount)
        // The title bar leaves room for the task pages.
        val screen = main.window.decorView
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        screen.layout(0, 0, 1080, 1920)
        assertTrue(centre.binding!!.vpContent.height > 1000)
        // The shop the staff member works for is the one the centre shows.
        assertEquals(owner, centre.binding!!.includeTitleLayout.btnRightTxt.text.toString())

        // Its 必达任务 page lists the shop's task; the step's 去跟拍, past the follow-shoot tips, opens the plan.
        val page = centre.childFragmentManager.fragments.filterIsInstance<StaffSortTaskStatusFragment>().single()
        val tasks = (page.listFragment as StaffTaskCenterFragment.TaskListFrament).requireView().findViewById<RecyclerView>(R.id.recycleView)
        val adapter = tasks.adapter as BaseQuickAdapter<*, *>
        assertEquals(listOf("门店跟拍"), adapter.data.map { (it as TaskCenterContentModel).task.title })
        layOut(tasks)
        val step = tasks.getChildAt(adapter.headerLayoutCount).findViewById<RecyclerView>(R.id.rvSubTask).getChildAt(0)
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        CoreTestSupport.click(step.findViewById(R.id.btnShare))
        compose.onNodeWithText("我知道了").performClick()
        compose.waitForIdle()
        val plan = shadowOf(main).nextStartedActivity
        assertEquals(PlanDetail::class.java.name, plan.getStringExtra(CommonAct.EXTRA_FRAGMENT_CLASS))
    }

    @Test
    fun unreadTaskShowsOnceWhenTheMainScreenOpensAndItsLookGoesToTheTaskCentre() {
        val now = System.currentTimeMillis()
        val main = staffMainScreen { CoreTestSupport.postTask("门店拉新", now - 60_000L, now + 86_400_000L) }
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<StaffTaskDialog>().single().requireView()
        val released = StubServer.kept(owner, "brandtask").single().path("createTime").asLong()
        assertEquals(1, CoreTestSupport.shown(dialog, "发布于：" + TimeUtil.formatOrderTime(released)).size)
        assertTrue(dialog.findViewById<TextView>(R.id.tvStaffTaskCondition).text.startsWith("达成条件：分享推广至少"))

        CoreTestSupport.tapText(dialog, "查看")
        val back = shadowOf(main).nextStartedActivity
        assertEquals(YCMainActivity::class.java.name, back.component!!.className)
        assertEquals("进行中", back.getStringExtra("tabTitle"))
        // Read once: the main screen opened again shows no unread task.
        assertTrue(CoreTestSupport.mainScreen().supportFragmentManager.fragments.none { it is StaffTaskDialog })
    }

    @Test
    fun myTasksTileListsTheShopsTaskToDo() {
        val now = System.currentTimeMillis()
        val main = staffMainScreen { CoreTestSupport.postTask("门店拉新", now - 60_000L, now + 86_400_000L) }
        CheckFunctionAuthorityHelper.jump(Jump().setUrl("20013"), main, "我的任务")
        val page = (CoreTestSupport.started(main) as CommonAct).fragment as StaffTaskCenterFragment
        ShadowLooper.idleMainLooper()

        assertEquals("1", page.requireView().findViewById<TextView>(R.id.tvUnCompleted).text.toString())
        val todo = page.childFragmentManager.fragments.filterIsInstance<StaffTaskCenterFragment.TaskListFrament>().single()
        val adapter = todo.requireView().findViewById<RecyclerView>(R.id.recycleView).adapter as BaseQuickAdapter<*, *>
        assertEquals(listOf("门店拉新"), adapter.data.map { (it as TaskCenterContentModel).task.title })
    }

    @Test
    fun myLiveTileOpensTheTemplateApplicationThenTheRealTimeLive() {
        val main = staffMainScreen()
        fun opened(): String {
            CheckFunctionAuthorityHelper.jump(Jump().setUrl("20004"), main, "我的直播")
            ShadowLooper.idleMainLooper()
            return shadowOf(main).nextStartedActivity.getStringExtra(WebActivity.EXTRA_URL)!!
        }
        assertTrue(opened().contains("aiLive.html#/applyTemplate"))
        // A Douyin live in the real-person (camera) mode made, the tile opens the real-time live.
        CoreTestSupport.seed("dyLiveCreate", "templateId" to 5, "templateName" to "门店", "liveMode" to 2)
        assertTrue(opened().contains("aiLive.html#/dyLiveConfirm"))
    }

    @Test
    fun homeWorkbenchMessagesTileOpensTheMessageList() {
        val main = staffMainScreen()
        val tiles = workbench(main)
        assertEquals(listOf("常用功能", "消息", "我的任务", "推广商品", "素材中心", "我的佣金", "更多"), names(tiles))

        CoreTestSupport.click(tiles.getChildAt(1))

        val host = CoreTestSupport.started(main) as FragmentActivity
        ShadowLooper.idleMainLooper()
        assertTrue(host.supportFragmentManager.fragments.any { it is ConversationFragment })
    }

    @Test
    fun functionsSavedInTheManagerShowOnTheHome() {
        val main = staffMainScreen()
        val tiles = workbench(main)
        CoreTestSupport.click(tiles.getChildAt(tiles.adapter!!.itemCount - 1))
        val request = shadowOf(main).nextStartedActivity
        assertEquals(WorkbenchFunManagerFragment::class.java.name, request.getStringExtra(CommonAct.EXTRA_FRAGMENT_CLASS))

        // In the manager: 添加 (edit mode), take 消息 out of the often-used ones, 完成, back.
        val managerAct = Robolectric.buildActivity(Class.forName(request.component!!.className).asSubclass(Activity::class.java), request).setup().get() as FragmentActivity
        ShadowLooper.idleMainLooper()
        val manager = managerAct.supportFragmentManager.fragments.filterIsInstance<WorkbenchFunManagerFragment>().single()
        val added = manager.binding.recyclerViewAddFun
        layOut(added)
        CoreTestSupport.click(added.getChildAt(added.adapter!!.itemCount - 1))
        layOut(added)
        CoreTestSupport.click(added.getChildAt(0))
        CoreTestSupport.click(manager.binding.titleBar.tvOperation)
        managerAct.onBackPressedDispatcher.onBackPressed()
        val result = shadowOf(managerAct)
        shadowOf(main).receiveResult(request, result.resultCode, result.resultIntent)

        assertEquals(listOf("常用功能", "我的任务", "推广商品", "素材中心", "我的佣金", "更多"), names(workbench(main)))
    }
}
