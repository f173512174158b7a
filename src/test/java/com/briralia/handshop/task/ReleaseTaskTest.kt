package com.briralia.handshop.task

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.dialog.BottomFunctionListDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.LayoutSimpleDialog
import com.briralia.handshop.fragment.RankingSettingAdapter
import com.briralia.handshop.fragment.ReleaseTaskFragment
import com.briralia.handshop.fragment.task.CloneTaskFragment
import com.briralia.handshop.fragment.task.NewTaskCenterFragment
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.task.sort_task.model.CreateContentTaskImpl
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.task.task_target.model.TaskTarget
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
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/**
 * Releasing a task from the task centre: its title, a promotion step with the shop's targets and
 * its cash reward for each of the shop's staff, its period and payout go to the backend, and the
 * task is listed as not started with its cash label; a released task or one of the platform's
 * templates is reused (cloned) into a new release form.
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

    /** The targets the backend offers for promotion steps. */
    private fun seedTargets() {
        for (name in listOf("分享人数", "访客人数"))
            CoreTestSupport.seed("addTaskTarget", """{"name":"$name","targetType":${TaskTarget.TARGETTYPE_PROMOTE},"unit":"人"}""")
    }

    /** [view] measured and laid out as on a screen: its lists' rows, and their own lists, bound in place. */
    private fun <T : View> laidOut(view: T): T = view.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout(0, 0, 1000, measuredHeight)
    }

    /** The value rows (tiers) of the step dialog's [step] target titled [title]. */
    private fun values(step: View, title: String = "分享人数(人)"): RecyclerView {
        val targets = laidOut(step.findViewById<RecyclerView>(R.id.rvTaskTargetSttings))
        val row = (0 until targets.childCount).map { targets.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvTargetTitle).text.toString() == title }
        return laidOut(row.findViewById<RecyclerView>(R.id.rvRewardSettings))
    }

    private fun valueRow(values: RecyclerView, position: Int): View = values.findViewHolderForAdapterPosition(position)!!.itemView

    private fun fill(values: RecyclerView, position: Int, target: String, reward: String) = valueRow(values, position).run {
        findViewById<EditText>(R.id.etTarget).setText(target)
        findViewById<EditText>(R.id.etReward).setText(reward)
    }

    /** The form's step, edited: its dialog opens with 阶梯 on and the tiers 10 and 20. */
    private fun editedStepHasTiers(act: FragmentActivity, view: View) {
        CoreTestSupport.tapText(view, "编辑")
        val step = lastDialog(act).requireView()
        assertTrue(step.findViewById<CompoundButton>(R.id.switchMultiTarget).isChecked)
        val kept = values(step)
        assertEquals(listOf("10", "20"), (0 until kept.adapter!!.itemCount).map { valueRow(kept, it).findViewById<EditText>(R.id.etTarget).text.toString() })
    }

    /** A promotion step added to the form [view] through its dialog: its first target 10 a member for 2元. */
    private fun addStep(act: FragmentActivity, view: View): View {
        val types = view.findViewById<RecyclerView>(R.id.rvTaskTypes).adapter as BaseQuickAdapter<*, *>
        types.onItemClickListener.onItemClick(types, view, 0)
        idle()
        val step = lastDialog(act).requireView()
        fill(values(step), 0, "10", "2")
        return step
    }

    /** The period as a user sets it in one go: a start next year, then its end a minute after that start. */
    private fun periodNextYear(act: FragmentActivity, view: View) {
        CoreTestSupport.tapText(view, "任务周期")
        val period = lastDialog(act).requireView()
        click(period.findViewById(R.id.tvStartTime))
        pickNextYear(0)
        click(period.findViewById(R.id.tvEndTime))
        pickNextYear(1)
        click(period.findViewById(R.id.btnOk))
    }

    /**
     * 复用任务 opened from [form]: the first task of its tab [tab] (the tab's list handed to [listed]) reused, and the
     * screen's result handed back to [act].
     */
    private fun reuse(act: CommonAct, form: ReleaseTaskFragment, tab: Int, listed: (CloneTaskFragment.TaskListFrament) -> Unit = {}) {
        click(form.requireView().findViewById(R.id.btnCloneTask))
        val started = shadowOf(act).nextStartedActivityForResult
        val cloneAct = Robolectric.buildActivity(CommonAct::class.java.classLoader!!.loadClass(started.intent.component!!.className)
            .asSubclass(CommonAct::class.java), started.intent).setup().get()
        idle()
        val clone = cloneAct.fragment as CloneTaskFragment
        val tasks = clone.tabHelper!!.fragments[tab] as CloneTaskFragment.TaskListFrament
        clone.tabHelper!!.setCurrent(tab)
        idle()
        tasks.loadData(1)
        idle()
        listed(tasks)
        tasks.adapter.onItemChildClickListener.onItemChildClick(tasks.adapter, row(tasks.recycleView, 0).findViewById(R.id.btnCloneTask), 0)
        idle()
        click(lastDialog(cloneAct).requireView().findViewById(R.id.simpleDialogConfirm))
        idle()
        assertTrue(cloneAct.isFinishing)
        shadowOf(act).receiveResult(started.intent, shadowOf(cloneAct).resultCode, shadowOf(cloneAct).resultIntent)
        idle()
    }

    @Test
    fun releasedTaskIsKeptAndListedAsNotStarted() {
        seedTargets()
        repeat(5) { CoreTestSupport.seed("addStaff", "staffName" to "店员$it", "isStaff" to true) }
        val (act, form) = releaseForm()
        val view = form.requireView()
        view.findViewById<EditText>(R.id.etTitle).setText("春季拉新")
        // Ranking rewards are off: their rows and 添加奖励 are not shown.
        assertTrue(CoreTestSupport.shown(view, "添加奖励").isEmpty())

        // The step promotes all content: no chosen content to change, no picture to name; 2元 for each member
        // reaching 10 shares. The second target is left empty, and dropped.
        val step = addStep(act, view)
        assertTrue(CoreTestSupport.shown(step, "更换").isEmpty() && CoreTestSupport.shown(step, "指定图片").isEmpty())
        click(step.findViewById(R.id.btnOk))
        assertEquals(1, view.findViewById<RecyclerView>(R.id.rvTaskList).adapter!!.itemCount)
        // The step's row lists the target and reward set.
        assertEquals(2, (CoreTestSupport.shown(view, "每人10人") + CoreTestSupport.shown(view, "完成奖励2元")).size)
        assertTrue(CoreTestSupport.shown(view, "访客人数: ").isEmpty())
        assertEquals(1, CoreTestSupport.shown(view, "奖励总预算 10元").size)

        CoreTestSupport.tapText(view, "实时发放(我的账户划扣)")
        val payout = act.supportFragmentManager.fragments.filterIsInstance<BottomFunctionListDialog>().single().requireView()
        payout.findViewById<RecyclerView>(R.id.rv).apply { measure(0, 0); layout(0, 0, 1000, 1000) }
        CoreTestSupport.tapText(payout, "手动发放(充值发放)")

        periodNextYear(act, view)

        // Ranking by score: a target without a score is refused and the dialog stays; the step's target scores 5 a time.
        view.findViewById<CompoundButton>(R.id.swRankingScoreSetting).isChecked = true
        idle()
        val rankingDialog = lastDialog(act)
        val ranking = rankingDialog.requireView()
        click(ranking.findViewById(R.id.btnOk))
        assertEquals("请先设置排名分值规则", ShadowToast.getTextOfLatestToast())
        assertTrue(rankingDialog.isAdded)
        row(ranking.findViewById(R.id.rvSettings), 0).findViewById<EditText>(R.id.etScore).setText("5")
        click(ranking.findViewById(R.id.btnOk))
        // Another ranking reward only once the last one has its ranks.
        view.findViewById<CompoundButton>(R.id.swEndRewardSetting).isChecked = true
        click(view.findViewById(R.id.btnAddRewardSetting))
        assertEquals("请设置好上一阶梯的排名及奖励", ShadowToast.getTextOfLatestToast())
        assertEquals(1, view.findViewById<RecyclerView>(R.id.rvEndRewardSettings).adapter!!.itemCount)
        view.findViewById<CompoundButton>(R.id.swEndRewardSetting).isChecked = false

        click(view.findViewById(R.id.btnRelease))
        idle()
        val kept = StubServer.kept(phone, "brandtask").single()
        assertEquals("春季拉新", kept.path("title").asText())
        assertEquals(1, kept.path("quotaList").size())
        assertEquals("分享人数", kept.path("quotaList")[0].path("name").asText())
        assertEquals(10L, kept.path("quotaList")[0].path("subTargets")[0].path("quotaTarget").asLong())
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
    fun theStepDialogNamesItsTargetsAndKeepsTheTiersSetWithLadderOn() {
        seedTargets()
        repeat(5) { CoreTestSupport.seed("addStaff", "staffName" to "店员$it", "isStaff" to true) }
        val (act, form) = releaseForm()
        val view = form.requireView()
        val types = view.findViewById<RecyclerView>(R.id.rvTaskTypes).adapter as BaseQuickAdapter<*, *>
        types.onItemClickListener.onItemClick(types, view, 0)
        idle()
        val dialog = lastDialog(act)
        val step = dialog.requireView()
        for (words in listOf("分享人数(人)", "访客人数(人)", "不限内容", "指定内容", "阶梯"))
            assertEquals(words, 1, CoreTestSupport.shown(step, words).size)
        // No value set: refused, the dialog stays.
        click(step.findViewById(R.id.btnOk))
        assertEquals("请设置需要考核的目标值，至少1个", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isAdded)

        // With 阶梯 on, the first row adds tiers (up to 5); two are set.
        click(step.findViewById(R.id.switchMultiTarget))
        click(valueRow(values(step), 0).findViewById(R.id.btnEdit))
        val shares = values(step)
        assertEquals(2, shares.adapter!!.itemCount)
        fill(shares, 0, "10", "2")
        fill(shares, 1, "20", "3")
        click(step.findViewById(R.id.btnOk))
        for (words in listOf("分享人数: ", "每人10人", "每人20人", "完成奖励2元", "完成奖励3元", "奖励总预算 25元"))
            assertEquals(words, 1, CoreTestSupport.shown(view, words).size)
        assertTrue(CoreTestSupport.shown(view, "访客人数: ").isEmpty())

        // Edited, the step shows its tiers again, 阶梯 on.
        editedStepHasTiers(act, view)
    }

    @Test
    fun aTaskTickedToStartOnReleaseAndEndByHandIsReleasedSo() {
        seedTargets()
        val (act, form) = releaseForm()
        val view = form.requireView()
        view.findViewById<EditText>(R.id.etTitle).setText("随时开始")
        click(addStep(act, view).findViewById(R.id.btnOk))

        // Unset, the start and end show no date; each one's box ticked, it reads the box's words.
        CoreTestSupport.tapText(view, "任务周期")
        val period = lastDialog(act).requireView()
        // An end 99 days or more after the start (on release: now) is refused.
        click(period.findViewById(R.id.tvEndTime))
        pickNextYear(0)
        assertEquals("时长最多为99天，请重新选择", ShadowToast.getTextOfLatestToast())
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
        // Listed running from its release.
        val running = taskCentre().tabHelper!!.fragments[0] as NewTaskCenterFragment.TaskListFrament
        assertEquals("单次执行 | ${formatDateTime(System.currentTimeMillis(), "yyyy.M.d")}开始", row(running.recycleView, 0).findViewById<TextView>(R.id.tvTime).text.toString())
    }

    /** A target the backend sends with an empty value list opens with one value row, which is set like any other. */
    @Test
    fun aTargetSentWithNoValuesOpensWithOneValueRow() {
        CoreTestSupport.seed("addTaskTarget", """{"name":"分享人数","targetType":${TaskTarget.TARGETTYPE_PROMOTE},"unit":"人","subTargets":[]}""")
        val (act, form) = releaseForm()
        val view = form.requireView()
        click(addStep(act, view).findViewById(R.id.btnOk))
        assertEquals(1, CoreTestSupport.shown(view, "每人10人").size)
    }

    @Test
    fun anEndIsMeasuredFromTheStartPickedInTheSameDialog() {
        val (act, form) = releaseForm()
        val view = form.requireView()
        // A start next year, its end a minute later: taken, the form shows both.
        periodNextYear(act, view)
        assertTrue(view.findViewById<TextView>(R.id.tvSelectTime).text.endsWith(" 终止"))
    }

    /** A turn of the phone with the period dialog open: the form comes back without it, and it opens again. */
    @Test
    fun thePeriodDialogOpenWhenTheFormIsRecreatedClosesAndOpensAgain() {
        paid()
        val centre = taskCentre()
        click(centre.binding!!.btnRelase)
        val intent = shadowOf(centre.requireActivity()).nextStartedActivity
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(CommonAct::class.java), intent).setup()
        idle()
        CoreTestSupport.tapText((screen.get().fragment as ReleaseTaskFragment).requireView(), "任务周期")
        lastDialog(screen.get()) as LayoutSimpleDialog

        screen.recreate()
        idle()
        val act = screen.get()
        assertTrue(act.supportFragmentManager.fragments.none { it is LayoutSimpleDialog })
        CoreTestSupport.tapText((act.fragment as ReleaseTaskFragment).requireView(), "任务周期")
        lastDialog(act).requireView().findViewById<View>(R.id.tvStartTime)
    }

    @Test
    fun aReleasedTaskIsReusedInANewFormWithItsTiers() {
        seedTargets()
        // Released through the form, its step set with 阶梯 on (10/2元 and 20/3元) and edited once.
        val (first, firstForm) = releaseForm()
        val firstView = firstForm.requireView()
        firstView.findViewById<EditText>(R.id.etTitle).setText("春季拉新")
        val step = addStep(first, firstView)
        click(step.findViewById(R.id.switchMultiTarget))
        click(valueRow(values(step), 0).findViewById(R.id.btnEdit))
        fill(values(step), 1, "20", "3")
        click(step.findViewById(R.id.btnOk))
        CoreTestSupport.tapText(firstView, "编辑")
        click(lastDialog(first).requireView().findViewById(R.id.btnOk))
        periodNextYear(first, firstView)
        click(firstView.findViewById(R.id.btnRelease))
        idle()

        val (act, form) = releaseForm()
        reuse(act, form, 1)
        val view = form.requireView()
        assertEquals("春季拉新", view.findViewById<EditText>(R.id.etTitle).text.toString())
        assertEquals(1, view.findViewById<RecyclerView>(R.id.rvTaskList).adapter!!.itemCount)
        // Its step, edited, opens with 阶梯 on and each tier.
        editedStepHasTiers(act, view)
    }

    @Test
    fun theTemplateTabListsThePlatformsTemplatesAndOneIsReused() {
        seedTargets()
        val (act, form) = releaseForm()
        reuse(act, form, 0) { templates ->
            assertEquals(listOf("员工日常执行计划", "直播活动推广计划"), templates.adapter.data.map { (it as TaskCenterContentModel).task.title })
            // Each target shows its value.
            assertEquals(1, CoreTestSupport.shown(laidOut(row(templates.recycleView, 0)), "分享人数: 每人5人").size)
        }
        val view = form.requireView()
        assertEquals("员工日常执行计划", view.findViewById<EditText>(R.id.etTitle).text.toString())
        assertEquals(1, view.findViewById<RecyclerView>(R.id.rvTaskList).adapter!!.itemCount)
        // Its step, edited, opens with the template's values of the shop's targets.
        CoreTestSupport.tapText(view, "编辑")
        val step = lastDialog(act).requireView()
        assertEquals(listOf("5", "10"), listOf("分享人数(人)", "访客人数(人)").map { valueRow(values(step, it), 0).findViewById<EditText>(R.id.etTarget).text.toString() })
        // Left with 取消 and its period set, nothing else touched, it is released.
        click(step.findViewById(R.id.btnCancel))
        periodNextYear(act, view)
        click(view.findViewById(R.id.btnRelease))
        idle()
        assertEquals("员工日常执行计划", StubServer.kept(phone, "brandtask").single().path("title").asText())
    }

    @Test
    fun aRankingScoreRowBoundToAnotherTargetLeavesTheFirstTargetsScore() {
        val main = CoreTestSupport.mainScreen()
        val first = TaskTarget().setName("分享人数").setUnit("人").setScore(5L)
        val second = TaskTarget().setName("访客人数").setUnit("人").setScore(8L)
        val list = RecyclerView(main).apply { layoutManager = LinearLayoutManager(main) }
        val adapter = RankingSettingAdapter(arrayListOf(first, second))
        list.adapter = adapter
        // One row view, bound to the first target and then, scrolled away, to the second.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(0))
        adapter.bindViewHolder(holder, 0)
        adapter.bindViewHolder(holder, 1)
        holder.itemView.findViewById<EditText>(R.id.etScore).setText("9")

        assertEquals(5L, first.score)
        assertEquals(9L, second.score)
    }
}
