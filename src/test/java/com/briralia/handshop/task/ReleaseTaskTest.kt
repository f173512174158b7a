package com.briralia.handshop.task

import com.briralia.handshop.core.CoreTestSupport.postTask
import android.app.Activity
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.dialog.BottomFunctionListDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.fragment.ReleaseTaskFragment
import com.briralia.handshop.fragment.task.CloneTaskFragment
import com.briralia.handshop.fragment.task.NewTaskCenterFragment
import com.briralia.handshop.task.sort_task.model.CreateContentTaskImpl
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.activity.CommonAct
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

/**
 * Releasing a task from the task centre: its title, a promotion step with the shop's targets and
 * its cash reward for each of the shop's staff, its period and payout go to the backend, and the
 * task is listed as not started with its cash label; a released task is reused (cloned) into a new
 * release form.
 */
@RunWith(RobolectricTestRunner::class)
class ReleaseTaskTest : TaskTestBase() {

    private fun releaseForm(): Pair<CommonAct, ReleaseTaskFragment> {
        paid()
        val centre = taskCentre()
        click(centre.binding!!.btnRelase)
        return openNext(centre.requireActivity())
    }

    private fun lastDialog(act: FragmentActivity): SimpleDialog =
        act.supportFragmentManager.fragments.filterIsInstance<SimpleDialog>().last()

    @Test
    fun releasedTaskIsKeptAndListedAsNotStarted() {
        // The targets the backend offers for promotion steps.
        CoreTestSupport.seed("addTaskTarget", """{"name":"分享人数","targetType":${com.briralia.handshop.task.task_target.model.TaskTarget.TARGETTYPE_PROMOTE},"unit":"人"}""")
        repeat(5) { CoreTestSupport.seed("addStaff", "staffName" to "店员$it", "isStaff" to true) }
        val (act, form) = releaseForm()
        val view = form.requireView()
        view.findViewById<EditText>(R.id.etTitle).setText("春季拉新")
        // Ranking rewards are off: their rows and 添加奖励 are not shown.
        assertTrue(CoreTestSupport.shown(view, "添加奖励").isEmpty())

        val types = view.findViewById<RecyclerView>(R.id.rvTaskTypes).adapter as BaseQuickAdapter<*, *>
        types.onItemClickListener.onItemClick(types, view, 0)
        idle()
        // The step promotes all content: no chosen content to change, no picture to name; 2元 for each member reaching it.
        val step = lastDialog(act).requireView()
        assertTrue(CoreTestSupport.shown(step, "更换").isEmpty() && CoreTestSupport.shown(step, "指定图片").isEmpty())
        val target = row(step.findViewById(R.id.rvTaskTargetSttings), 0)
        target.findViewById<EditText>(R.id.etTarget).setText("10")
        target.findViewById<EditText>(R.id.etReward).setText("2")
        click(step.findViewById(R.id.btnOk))
        assertEquals(1, view.findViewById<RecyclerView>(R.id.rvTaskList).adapter!!.itemCount)
        // The step's row lists the target and reward set.
        assertEquals(2, (CoreTestSupport.shown(view, "每人10人") + CoreTestSupport.shown(view, "完成奖励2元")).size)
        assertEquals(1, CoreTestSupport.shown(view, "奖励总预算 10元").size)

        CoreTestSupport.tapText(view, "实时发放(我的账户划扣)")
        val payout = act.supportFragmentManager.fragments.filterIsInstance<BottomFunctionListDialog>().single().requireView()
        payout.findViewById<RecyclerView>(R.id.rv).apply { measure(0, 0); layout(0, 0, 1000, 1000) }
        CoreTestSupport.tapText(payout, "手动发放(充值发放)")

        CoreTestSupport.tapText(view, "任务周期")
        val period = lastDialog(act).requireView()
        click(period.findViewById(R.id.tvStartTime))
        pickNextYear(0)
        click(period.findViewById(R.id.tvEndTime))
        pickNextYear(1)
        click(period.findViewById(R.id.btnOk))

        // Ranking by score: the step's target scores 5 a time.
        view.findViewById<CompoundButton>(R.id.swRankingScoreSetting).isChecked = true
        idle()
        val ranking = lastDialog(act).requireView()
        row(ranking.findViewById(R.id.rvSettings), 0).findViewById<EditText>(R.id.etScore).setText("5")
        click(ranking.findViewById(R.id.btnOk))

        click(view.findViewById(R.id.btnRelease))
        idle()
        val kept = StubServer.kept(phone, "brandtask").single()
        assertEquals("春季拉新", kept.path("title").asText())
        assertEquals("分享人数", kept.path("quotaList")[0].path("name").asText())
        assertEquals(5L, kept.path("quotaList")[0].path("score").asLong())
        assertEquals(1000L, kept.path("rewardMaxCashAmount").asLong())
        assertEquals(CreateContentTaskImpl.REWARD_METHOD_MANUAL, kept.path("rewardAmountType").asInt())
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)

        val notStarted = taskCentre()
        assertEquals("未开始(1)", notStarted.binding!!.slidingTabLayout.getTextItem(1).text.toString())
        notStarted.tabHelper!!.setCurrent(1)
        idle()
        val listed = notStarted.tabHelper!!.fragments[1] as NewTaskCenterFragment.TaskListFrament
        assertEquals(1, CoreTestSupport.shown(row(listed.recycleView, 0), "现金").size)
    }

    @Test
    fun aTaskTickedToStartOnReleaseAndEndByHandIsReleasedSo() {
        CoreTestSupport.seed("addTaskTarget", """{"name":"分享人数","targetType":${com.briralia.handshop.task.task_target.model.TaskTarget.TARGETTYPE_PROMOTE},"unit":"人"}""")
        val (act, form) = releaseForm()
        val view = form.requireView()
        view.findViewById<EditText>(R.id.etTitle).setText("随时开始")
        val types = view.findViewById<RecyclerView>(R.id.rvTaskTypes).adapter as BaseQuickAdapter<*, *>
        types.onItemClickListener.onItemClick(types, view, 0)
        idle()
        click(lastDialog(act).requireView().findViewById(R.id.btnOk))

        // Unset, the start and end show no date; each one's box ticked, it reads the box's words.
        CoreTestSupport.tapText(view, "任务周期")
        val period = lastDialog(act).requireView()
        for ((id, words) in listOf(R.id.tvStartTime to "发布后开始", R.id.tvEndTime to "手动终止")) {
            val time = period.findViewById<TextView>(id)
            assertEquals("", time.text.toString())
            click(time)
            ShadowDialog.getLatestDialog().run { click(findViewById(R.id.cb_select)); click(findViewById(R.id.tv_select)) }
            assertEquals(words, time.text.toString())
        }
        click(period.findViewById(R.id.btnOk))
        click(view.findViewById(R.id.btnRelease))
        idle()
        val kept = StubServer.kept(phone, "brandtask").single()
        assertEquals(CreateTaskIFace.Status.CREATE_START.value, kept.path("status").asInt())
        assertEquals(1, kept.path("handOff").asInt())
    }

    @Test
    fun aReleasedTaskIsReusedInANewForm() {
        postTask("春季拉新", System.currentTimeMillis() - 60_000L, System.currentTimeMillis() + 86_400_000L)
        val (act, form) = releaseForm()
        click(form.requireView().findViewById(R.id.btnCloneTask))
        val started = shadowOf(act).nextStartedActivityForResult
        val cloneAct = Robolectric.buildActivity(CommonAct::class.java.classLoader!!.loadClass(started.intent.component!!.className)
            .asSubclass(CommonAct::class.java), started.intent).setup().get()
        idle()
        val clone = cloneAct.fragment as CloneTaskFragment
        val mine = clone.tabHelper!!.fragments[1] as CloneTaskFragment.TaskListFrament
        clone.tabHelper!!.setCurrent(1)
        idle()
        mine.loadData(1)
        idle()
        val list = mine.adapter
        list.onItemChildClickListener.onItemChildClick(list, row(mine.recycleView, 0).findViewById(R.id.btnCloneTask), 0)
        idle()
        click(lastDialog(cloneAct).requireView().findViewById(R.id.simpleDialogConfirm))
        idle()
        assertTrue(cloneAct.isFinishing)
        shadowOf(act).receiveResult(started.intent, shadowOf(cloneAct).resultCode, shadowOf(cloneAct).resultIntent)
        idle()
        assertEquals("春季拉新", form.requireView().findViewById<EditText>(R.id.etTitle).text.toString())
        assertEquals(1, form.requireView().findViewById<RecyclerView>(R.id.rvTaskList).adapter!!.itemCount)
    }
}
