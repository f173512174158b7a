/*
 * Finds the account's current in-progress sort-check task and, if one exists, shows it as a
 * floating card pinned to the bottom of a root view, or hides that card when there is none.
 * showView first runs loadCurTask in an observerIO stage, then moves to an observerMain stage
 * where currentTaskView inflates or reuses the card. The class also passes a "needFinish" result
 * extra back through activities started with launchAndTaskFinish, builds a reward-explanation
 * dialog with a tappable link, and keeps the last tapped bossOrgId in a preference key that
 * lastBossId reads back.
 */
package com.briralia.handshop.task.helper

import android.app.Activity
import android.content.Intent
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.TaskCenterActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.databinding.ItemStaffTaskCurrentSortBinding
import com.briralia.handshop.databinding.LayoutTaskCurrentBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.color
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.ob
import com.briralia.handshop.ext.observerIO
import com.briralia.handshop.ext.observerMain
import com.briralia.handshop.ext.startCommonResult
import com.briralia.handshop.helper.CheckFunctionAuthorityHelper
import com.briralia.handshop.helper.HomeFloatTipsHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.home.Jump
import com.briralia.handshop.modle.intValue
import com.briralia.handshop.modle.req.ReqTaskList
import com.briralia.handshop.modle.taskTimeDesc
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.colorValueSpan
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.visible
import com.briralia.handshop.vm.ContentTaskListVM
import io.reactivex.Observable

class TaskHelper {

    companion object {

        /**
         * Emits one ShowData with the card filled when a task exists and the stored show tag is
         * not today. It emits that ShowData and hides any existing card when no task exists. It
         * emits nothing when a task exists but the tag is today.
         */
        fun showView(act: FragmentActivity, rootView: ViewGroup): Observable<ShowData> {
            return true.ob
                .observerIO()
                .flatMap {
                    //加载任务
                    loadCurTask()
                }.flatMap { showData ->
                    if (showData.show) {
                        (true).ob.observerMain()
                            .filter {
                                // If the taskShowTime tag is today, this filter drops the item, so
                                // the inner chain completes empty and the card is neither rebuilt
                                // nor hidden.
                                !HomeFloatTipsHelper.isToday(PreferUtil.getTag(HomeFloatTipsHelper.taskShowTime))
                            }.flatMap {
                                currentTaskView(act, rootView, showData)
                            }
                    } else {
                        showData.ob.observerMain()
                            .doOnNext {
                                rootView.findViewById<View>(R.id.taskFloatView)?.visible(false)
                            }
                    }
                }
        }

        /**
         * Asks for page 1 with page size 1, status 2 and the SORT_CHECK style, so at most one task
         * comes back. Only staff accounts also send finishFlag.
         */
        private fun loadCurTask(): Observable<ShowData> {
            val req = ReqTaskList()
            req.pageIndex = 1
            req.status = 2
            req.pageSize = 1
            req.style = CreateTaskIFace.Style.SORT_CHECK.value
            if (AccountHelper.isFromStaff()) {
                req.finishFlag = false.intValue
            }
            val parse = ContentTaskListVM.parseOb()
            return HttpApiService.api.brandTaskList(req).composeData()
                .map {
                    // An unchecked cast: if parse returns something that is not a list of
                    // TaskCenterContentModel, the stream fails with a ClassCastException.
                    parse.invoke(it) as ArrayList<TaskCenterContentModel>
                }.map {
                    // An empty page gives show = false and data = null, which sends showView down
                    // the hide branch.
                    val model = if (it.isEmpty()) null else it[0]
                    ShowData(show = model != null, data = model)
                }
        }

        /**
         * Builds the card only when data.data is non-null; otherwise data is returned unchanged,
         * with view still null. Either way it emits data at once through ob.
         */
        private fun currentTaskView(
            act: FragmentActivity, rootView: ViewGroup, data: ShowData
        ): Observable<ShowData> {
            val isStaff = AccountHelper.isFromStaff()
            val inflater = LayoutInflater.from(act)
            data.data?.let { model ->
                var view = rootView.findViewById<View>(R.id.taskFloatView)
                // Looks the card up by its id first, so repeated calls reuse one card instead of
                // stacking new ones.
                if (view == null) {
                    view = inflater.inflate(R.layout.layout_task_current, null, false)
                    rootView.addView(view)
                    // The id is assigned here so that later findViewById lookups, in this method
                    // and in the hide branch of showView, can find the card.
                    view.id = R.id.taskFloatView
                    view.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).also {
                        // BOTTOM gravity only takes effect if rootView lays children out with
                        // FrameLayout params.
                        it.gravity = Gravity.BOTTOM
                    }
                }
                view.getBinder<LayoutTaskCurrentBinding>()?.also { binding ->
                    data.view = binding.root
                    binding.isStaff = AccountHelper.isFromStaff()
                    binding.data = model
                    binding.tvCurrentTaskTime.text = model.task.taskTimeDesc()
                    binding.root.onClick {
                        // Saves the task's bossOrgId before leaving, so lastBossId returns it
                        // afterwards.
                        saveLastBossId(model.bossOrgId)
                        TaskCenterActivity.backTaskCenter(act, "进行中", AccountHelper.isFromStaff(), true)
                    }
                    binding.imgClose.onClick {
                        // Closing only hides the card. It stays in rootView and is found again and
                        // refilled on the next showView.
                        binding.root.visible(false)
                    }

                    if (isStaff) {
                        // Called before staffQuotaList is read below.
                        model.collectDataStaffQuota()
                        // Clears earlier rows so a refresh does not duplicate them.
                        binding.layoutSort.removeAllChild()
                        // Caps the rows at 4. For example, 6 quotas show the first 4, and 0 quotas
                        // add nothing.
                        val coerceAtMost = model.staffQuotaList.size.coerceAtMost(4)
                        if (coerceAtMost > 0) {
                            model.staffQuotaList.subList(0, coerceAtMost).forEach { item ->
                                inflater.inflate(
                                    R.layout.item_staff_task_current_sort, binding.root as ViewGroup, false
                                )?.getBinder<ItemStaffTaskCurrentSortBinding>()?.also { sortBinding ->
                                    sortBinding.data = item
                                    // Each row gets matchConstraintPercentWidth 0.5, so it takes
                                    // half of its constrained width.
                                    binding.layoutSort.addChild(sortBinding.root)
                                    (sortBinding.root.layoutParams as? ConstraintLayout.LayoutParams)?.also { params ->
                                        params.matchConstraintPercentWidth = 0.5f
                                    }
                                }
                            }
                        }

                    }
                }
            }
            return data.ob
        }

        /**
         * 启动页面，并根据返回结果结束当前页面
         */
        fun launchAndTaskFinish(act: FragmentActivity, lifecycle: Lifecycle, intent: Intent) {
            // Starts the intent and runs taskParseFinish on its result, with the subscription
            // bound to the given lifecycle through lifecycleNor.
            intent.startCommonResult(act)
                .lifecycleNor(lifecycle)
                .subscribe {
                    taskParseFinish(
                        act, ActivityResult(it.resultCode, it.data)
                    )
                }
        }

        /**
         * Only a result that carries the needFinish extra leads to finishing; a null or false
         * check does nothing.
         */
        fun taskParseFinish(act: FragmentActivity, result: ActivityResult) {
            val needFinish = isNeedFinish(result)
            if (needFinish == true) {
                configNeedFinish(act)
            }
        }

        /**
         * Returns null when the result has no data Intent and false when the extra is absent. Only
         * the key's presence is checked, not its value.
         */
        fun isNeedFinish(result: ActivityResult): Boolean? =
            result.data?.hasExtra("needFinish")

        /**
         * Sets RESULT_OK with needFinish = true, so a caller that used launchAndTaskFinish
         * finishes too, one activity after another. YCMainActivity is never finished here.
         */
        fun configNeedFinish(act: FragmentActivity, toFinish: Boolean = true) {
            act.setResult(
                Activity.RESULT_OK, Intent().putExtra("needFinish", true)
            )
            if (toFinish && act !is YCMainActivity)
                act.finish()
        }

        fun rewardDialog(act: FragmentActivity): SimpleDialog {
            // When isFirstHeadquarters is true the reward unit is 金币, otherwise 积分; the same word
            // fills every text slot below.
            val text = AccountHelper.user.isFirstHeadquarters.judge("金币", "积分")
            return SimpleDialog.buildConfirmDialog("奖励方式说明", TextSpanHelper.newInstance().append(
                "员工执行任务过程中发放奖励，分“$text”和“现金”2种方式。(比如员工推广素材，每增加1人浏览素材，奖励5${text})"
            ).append("\n").append("发放${text}：").append(
                "点击前往${text}管理", "#435FA1".color.colorValueSpan, object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        CheckFunctionAuthorityHelper.startJump(
                            Jump.createNativeJump("313"), act, ""
                        )
                    }

                    override fun updateDrawState(paint: TextPaint) {
                        paint.isUnderlineText = false
                        super.updateDrawState(paint)
                    }
                }
            ).append("\n").append("发放现金：待一个任务周期结束后再进行充值发放").build(), "确定", "", act
            ).also {
                // The ClickableSpan only gets taps once the message TextView uses
                // LinkMovementMethod.
                it.messageTV.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        fun saveLastBossId(id: Long) {
            // Uses the same key as lastBossId; the two must stay in step.
            val key = TaskHelper::class.java.name + "LastBossId"
            PreferUtil.setUserTag(key, id.toString())
        }

        val lastBossId: String get() {
            val key = TaskHelper::class.java.name + "LastBossId"
            // Returns "0" when no id has been saved yet.
            return PreferUtil.getUserStringTag(key, "0")
        }


    }

    /**
     * Mutable holder: show and data come from loadCurTask, and view is filled later by
     * currentTaskView.
     */
    data class ShowData(
        var view: View? = null, var show: Boolean = false, var data: TaskCenterContentModel? = null,
    )
}
