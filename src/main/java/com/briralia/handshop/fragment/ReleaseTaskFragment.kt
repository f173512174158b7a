/*
 * A fragment that builds a task plan and publishes it as new or as an edit: title, participating
 * members, time window and cycle, a list of sub-tasks with targets, optional ranking scores and
 * optional ranking rewards. `initView` creates one `CreateContentTaskImpl` draft, and every click
 * handler and dialog writes into that same instance. In edit mode the draft and views are filled
 * by `setDefaultData` once the task detail and member count have loaded. The sub-task adapter list
 * is the single source for reward totals, ranking targets and add-button states, so each change
 * re-runs the update chain. Dialogs return Observables backed by a `PublishSubject` that emits on
 * confirm and only completes on cancel.
 */
package com.briralia.handshop.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fasterxml.jackson.databind.JsonNode
import com.qmuiteam.qmui.kotlin.onClick
import com.rxjava.rxlife.lifeOnMain
import com.briralia.fdtx.base.BaseVM
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.SampleFragmentContainerActivity
import com.briralia.handshop.activity.SelectTaskObjWebActivity
import com.briralia.handshop.databinding.DialogTaskTargetSettingsBinding
import com.briralia.handshop.databinding.DialogTaskTimeSettingBinding
import com.briralia.handshop.databinding.DiaogRankingRuleSettingBinding
import com.briralia.handshop.databinding.LayoutCreateTaskBinding
import com.briralia.handshop.decoration.GridSpaceItemDecoration
import com.briralia.handshop.dialog.BottomFunctionListDialog
import com.briralia.handshop.dialog.ImageTipsDialog
import com.briralia.handshop.dialog.ImgDialogConfig
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.allowScroll
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.ext.buildSimpleDialog
import com.briralia.handshop.ext.colorSpan
import com.briralia.handshop.ext.createSpanText
import com.briralia.handshop.ext.loadImage
import com.briralia.handshop.ext.notNullValue
import com.briralia.handshop.fragment.task.CloneTaskFragment
import com.briralia.handshop.helper.PageDiyHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.KeyValue
import com.briralia.handshop.modle.MenuItem
import com.briralia.handshop.modle.PageSetupDetail
import com.briralia.handshop.modle.Res.QuotaSetupInfo
import com.briralia.handshop.modle.SelectContentInfo
import com.briralia.handshop.modle.SelectRelationActivityInfo
import com.briralia.handshop.modle.SelectRelationTemplateInfo
import com.briralia.handshop.modle.SortItem
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.modle.getRmbPrice
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.task.SubTaskInfo
import com.briralia.handshop.task.sort_task.model.CreateContentTaskImpl
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.task.task_object.model.TaskObject
import com.briralia.handshop.task.task_target.model.RewardInfo
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.task.toSubTaskList
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.dp
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.utils.startWithSampleActResult
import com.briralia.handshop.utils.visible
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.custombg.CustomBgLinearLayout
import com.briralia.handshop.view.date.CustomDatePicker

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject

import kotlin.jvm.internal.Ref

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Runs inside `SampleFragmentContainerActivity`, which `initView` casts the host to.
 * `releaseOrEdit` starts it with arguments holding `MEMBER_COUNT` and, when editing, `ID`.
 */
class ReleaseTaskFragment : BaseVMDBFragment<BaseVM, LayoutCreateTaskBinding>() {

    /**
     * Number of members the task reaches. `calculateSubTaskReward` multiplies the per-member
     * sub-task rewards by it. It is set from the arguments, a cloned task, the edit detail, and
     * every `updateTaskObj` call.
     */
    var memberCount = 0L
    /**
     * Becomes true when the arguments contain `ID`. It selects update over add in `release`, hides
     * the clone button, and lets `setDefaultData` copy times and cycle.
     */
    var isEdit = false
    /**
     * Targets that carry ranking scores. Null means not yet seeded: `showRankingSettingDialog`
     * then fills it from the current sub-task targets. An empty dialog result turns the ranking
     * switch off.
     */
    var rankingSettingList: MutableList<TaskTarget>? = null

    override fun layoutId(): Int = R.layout.layout_create_task

    @SuppressLint("CheckResult")
    fun createOrEditSubTask(targetType: Int, taskInfo: SubTaskInfo?) {
        HttpApiService.api.getNewTaskTargetList(targetType, 2)
            .lifecycleRequest(lifecycle)
            .subscribe { result ->
                addOrEditTask(targetType, result.data as ArrayList<TaskTarget>?, taskInfo)
                    .lifecycleNor(lifecycle)
                    .subscribe {
                        val adapter = binding!!.rvTaskList.adapter as BaseQuickAdapter<SubTaskInfo, *>
                        // Only a new sub-task is appended here; for an edit the list is only
                        // redrawn.
                        if (taskInfo == null)
                            adapter.data.add(it)
                        adapter.notifyDataSetChanged()
                        // The order is: money totals, per-type add buttons, ranking targets no
                        // longer present in any sub-task, then the "update targets" button for
                        // targets not yet ranked.
                        updateTargetReward()
                        updateTaskBtnStatus()
                        removeInvalidSettingScoreTargets()
                        updateRankingScoreSettingBtn()
                    }
            }
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun initView() {
        super.initView()
        binding?.apply {
            etTitle.allowScroll()
            // `releaseOrEdit` stores the count as an Int; it is widened to Long here because the
            // reward arithmetic uses Long.
            memberCount = requireArguments().getInt(MEMBER_COUNT, 0).toLong()
            // Draft defaults are a single-stage cycle, realtime reward payment, `allSelected` 2
            // and `cycleNum` 0. This one object is captured by every handler below, so all dialogs
            // edit the same draft.
            val data = CreateContentTaskImpl().apply {
                cycleNum = 0
                style = CreateTaskIFace.Style.SORT_CHECK.value
                rewardAmountType = CreateContentTaskImpl.REWARD_METHOD_REALTIME
                taskObject.allSelected = 2
                cycle = CreateTaskIFace.TaskCycle.CYCLE_STAGE.value
            }
            // Picking an existing task to clone hides the clone button, takes the member count
            // from the result and fills the form. `isEdit` is false here, so the clone's times and
            // cycle are not copied.
            btnCloneTask.onClick {
                CloneTaskFragment.start(requireActivity(), null).lifecycleNor(lifecycle)
                    .subscribe {
                        if (it.data != null) {
                            btnCloneTask.visible(false)
                            memberCount = it.data!!.getIntExtra(MEMBER_COUNT, 0).toLong()
                            setDefaultData(data, it.data!!.getParcelableExtra("data"))
                        }
                    }
            }
            btnSelectMembers.onClick { selectTaskObject(data) }
            layoutTaskTime.onClick { showTimeChooseDialog(data) }
            // Zips the quota setup with the page setup. An error on the quota call falls back to
            // `QuotaSetupInfo(1, 1, 1)`, so that side still emits. An error on the page setup side
            // reaches the empty `onError`, and nothing here is updated.
            Observable.zip(
                HttpApiService.api.quotaSetup.composeData()
                    .onErrorReturn { Data(QuotaSetupInfo(1, 1, 1)) },
                PageDiyHelper.getPageDiySetupDetail(true),
                BiFunction { quotaSetup: Data<QuotaSetupInfo>, pageSetupDetail: PageSetupDetail ->
                    Pair(quotaSetup.data, pageSetupDetail)
                }
            ).lifecycleNor(lifecycle).subscribe(object : Observer<Pair<QuotaSetupInfo, PageSetupDetail?>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(it: Pair<QuotaSetupInfo, PageSetupDetail?>) {
                    binding?.apply {
                        permission = it.first
                        // Only an explicit `isDIY == false` gives the one-member text. A null
                        // detail or a true flag shows the up-to-three text.
                        if (it.second?.isDIY == false) {
                            tvMemberFunctionTips.text = "功能开通成员  仅一个成员"
                        } else {
                            tvMemberFunctionTips.text = "功能开通成员  最多3个成员"
                        }
                    }
                    // The task types the shop may add follow the same settings.
                    TaskTypeObserver(binding!!, this@ReleaseTaskFragment).onNext(Pair(it.first, it.second ?: PageSetupDetail()))
                }

                // Errors are ignored; the tips text keeps whatever the layout set.
                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })

            layoutRewardReleaseType.onClick { setRewardReleaseType(data) }
            showBasicTips.onClick {
                ImageTipsDialog.show(
                    requireActivity(), ImgDialogConfig(
                        "基本信息",
                        R.mipmap.tips_basic_info
                    )
                ).lifeOnMain(this@ReleaseTaskFragment).subscribe()
            }
            showTargetTips.onClick {
                ImageTipsDialog.show(
                    requireActivity(), ImgDialogConfig(
                        "设置任务目标",
                        R.mipmap.tips_target
                    )
                ).lifeOnMain(this@ReleaseTaskFragment).subscribe()
            }

            showRankingTips.onClick {
                ImageTipsDialog.show(requireActivity(),ImgDialogConfig(
                    "设置排名奖励",
                    R.mipmap.tips_ranking
                )).lifeOnMain(this@ReleaseTaskFragment).subscribe()
            }
            (requireActivity() as SampleFragmentContainerActivity).binding?.titleBar?.ibBack?.onClick {
                SimpleDialog.buildConfirmDialog(
                    "任务设置中，确认离开？",
                    "确认离开",
                    "再想想",
                    requireContext()
                ).setCanCancel(false).rxShow(requireActivity()).lifecycleNor(lifecycle).subscribe {
                    if (it)
                        requireActivity().finish()
                }
            }
            rvTaskList.apply {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = SubTaskAdapter(this@ReleaseTaskFragment)
            }
            //排名设置
            swRankingScoreSetting.setOnCheckedChangeListener { _, isChecked ->
                if (!isChecked) {
                    rvRankingScoreSetting.visible(isChecked)
                    btnEditRankingScoreSetting.visible(isChecked)
                    btnUpdateScoreTargets.visible(isChecked)
                } else {
                    rankingSettingList = null
                    showRankingSettingDialog().lifecycleNor(lifecycle).subscribe {
                        rankingSettingList = it as MutableList<TaskTarget>
                        // An empty result sets the switch to false, which re-enters this listener
                        // through the off branch.
                        swRankingScoreSetting.isChecked = it.isNotEmpty()
                        btnEditRankingScoreSetting.visible(it.isNotEmpty())
                        rvRankingScoreSetting.visible(it.isNotEmpty())
                        (rvRankingScoreSetting.adapter as BaseQuickAdapter<TaskTarget, *>).setNewData(it)
                    }
                }
                // Ranking rewards depend on ranking scores, so switching scores off also switches
                // rewards off.
                if (!isChecked)
                    swEndRewardSetting.isChecked = false
            }
            // An empty or cancelled result keeps the previous settings. A saved result now covers
            // the new targets, so the update button is hidden.
            btnEditRankingScoreSetting.onClick {
                showRankingSettingDialog().lifecycleNor(lifecycle).subscribe {
                    if (it.isNullOrEmpty()) return@subscribe
                    rankingSettingList = it as MutableList<TaskTarget>
                    (rvRankingScoreSetting.adapter as BaseQuickAdapter<TaskTarget, *>).setNewData(it)
                    btnUpdateScoreTargets.visible(false)
                }
            }
            // The update button reopens the same edit flow, and the dialog then includes the newly
            // added targets.
            btnUpdateScoreTargets.onClick {
                btnEditRankingScoreSetting.performClick()
            }
            rvRankingScoreSetting.apply {
                layoutManager = GridLayoutManager(requireContext(), 2)
                adapter = RankingScoreAdapter()
            }

            //排名奖励设置
            swEndRewardSetting.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked && !swRankingScoreSetting.isChecked) {
                    ViewUtils.showToast("请先设置排名分值规则")
                    swEndRewardSetting.isChecked = false
                    return@setOnCheckedChangeListener
                }
                layoutEndReward.visible(isChecked)
                updateEndTaskReward()
                val rewardAdapter = rvEndRewardSettings.adapter as BaseQuickAdapter<RewardInfo, *>
                // The first time rewards are turned on, one empty `RewardInfo` row is added for
                // the user to fill in.
                if (isChecked && rewardAdapter.data.isNullOrEmpty()) {
                    rewardAdapter.addData(RewardInfo())
                    return@setOnCheckedChangeListener
                }
                if (!isChecked) {
                    rewardAdapter.data.clear()
                    rewardAdapter.notifyDataSetChanged()
                }
            }
            rvEndRewardSettings.apply {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = RewardSettingAdapter(this@ReleaseTaskFragment)
            }

            btnAddRewardSetting.onClick(block = AddEndRewardClick(this, this@ReleaseTaskFragment))

            //发布
            btnRelease.onClick(block = ReleaseClickHandler(data, this@ReleaseTaskFragment, this))
            // Content stays hidden until the draft is ready: at once for a new task, after the
            // detail loads in edit mode.
            layoutContent.visible(false)

            // Edit mode loads the detail, then asks for the member count using the detail's role,
            // groups, orgs and staff groups. `flatMap` makes `memberCount` set before
            // `setDefaultData` runs.
            if (arguments?.containsKey("ID") == true) {
                isEdit = true
                HttpApiService.api.getNewTaskDetail(arguments?.getLong("ID"))
                    .flatMap { taskDetail ->
                        getTaskMemberInfo(TaskObject().apply {
                            selectRole = taskDetail.data.task.selectRole
                            groupIds = taskDetail.data.task.groupIds
                            orgIdList = taskDetail.data.task.orgIdList
                            staffGroupList = taskDetail.data.task.staffGroupList
                        }).map { count ->
                            memberCount = count.toLong()
                            taskDetail
                        }
                    }
                    .lifecycleRequest(lifecycle)
                    .baseSub(object : BaseObserver<Data<TaskCenterContentModel>>(requireActivity(), true, true) {
                        override fun fire(value: Data<TaskCenterContentModel>) {
                            super.fire(value)
                            setDefaultData(data, value.data)
                            layoutContent.visible(true)
                        }
                    })
            } else {
                // A new task only needs the payment-type label. For admin clients this also forces
                // manual payment.
                updateRewardReleaseType(data)
                layoutContent.visible(true)
            }

            // `isEdit` is already set at this point, because it is assigned synchronously before
            // the detail request.
            btnCloneTask.visible(!isEdit)
            // The initial task object takes the argument member count and is pushed through
            // `updateTaskObj`, which refreshes the reward and the member description. In edit mode
            // this runs before the detail arrives.
            data.taskObject.apply {
                memberCount = this@ReleaseTaskFragment.memberCount
                updateTaskObj(data, this)
            }
        }
    }

    /**
     * Writes both the time-range label and the cycle name in the section title.
     */
    fun setTaskTime(data: CreateContentTaskImpl) {
        binding!!.tvSelectTime.text = getTaskTime(data)
        binding!!.tvCycle.text = "任务周期（${getCycle(data)}）"
    }

    /**
     * Any value other than day, week or month, including the stage cycle, is labelled as a single
     * run.
     */
    fun getCycle(data: CreateContentTaskImpl): String {
        return when (data.cycle) {
            CreateTaskIFace.TaskCycle.CYCLE_DAY.value -> "每日"
            CreateTaskIFace.TaskCycle.CYCLE_WEEK.value -> "每周"
            CreateTaskIFace.TaskCycle.CYCLE_MONTH.value -> "每月"
            else -> "单次"
        }
    }

    /**
     * Builds two lines: start, then end. The start reads as "after release" when the status is
     * `CREATE_START` or the start is not positive, and the end reads as manual stop when `handOff`
     * is set or the end is not positive. For example, start -1 and end -1 give both placeholder
     * labels.
     */
    fun getTaskTime(data: CreateContentTaskImpl): CharSequence {
        return TextSpanHelper.newInstance().apply {
            append((if (data.status == CreateTaskIFace.Status.CREATE_START.value || data.startTime.notNullValue() <= 0)
                "发布后开始" else "${TimeUtil.formatTime("yyyy.MM.dd HH:mm", data.startTime)} 开始") + "\n" +
                    (if (data.handOff.isTrue() || data.endTime.notNullValue() <= 0)
                        "手动终止" else "${TimeUtil.formatTime("yyyy.MM.dd HH:mm", data.endTime)} 终止")
            )
        }.build()
    }


    //region 判断可不可选择多项目标

    fun enableRelease(
        taskType: Int
    ): Boolean {
        // Returns true only when no listed sub-task has `taskType`; the loop returns false at the
        // first match.
        var count = 0
        ((binding!!.rvTaskList.adapter as BaseQuickAdapter<SubTaskInfo, *>).data as ArrayList<SubTaskInfo>).forEach {
            if (it.type == taskType)
                count++

            if (taskType == TaskTarget.TARGETTYPE_PROMOTE && count >= 10)
                return false

            if (count > 0)
                return false
        }

        return true
    }

    /**
     * Counts the listed sub-tasks of one type by scanning the live adapter list.
     */
    fun getTaskCountByType(
        taskType: Int
    ): Int {
        var count = 0
        ((binding!!.rvTaskList.adapter as BaseQuickAdapter<SubTaskInfo, *>).data as ArrayList<SubTaskInfo>).forEach {
            if (it.type == taskType)
                count++
        }

        return count
    }

    /**
     * Per-type limits: up to 10 promote sub-tasks, public-material sub-tasks unlimited, one of
     * each other type. A full type also shows a toast, so with 10 promote sub-tasks listed, adding
     * an 11th returns false.
     */
    fun canRelease(taskType: Int): Boolean {

        if (taskType == TaskTarget.TARGETTYPE_PROMOTE) {
            if (getTaskCountByType(taskType) < 10) {
                return true
            } else {
                ViewUtils.showToast("该类型仅支持添加10个")
                return false
            }
        } else if (taskType == TaskTarget.TARGETTYPE_PUBLIC_MATERIAL) {
            return true
        } else {
            if (getTaskCountByType(taskType) < 1) {
                return true
            } else {
                ViewUtils.showToast("该类型仅支持添加1个")
                return false
            }
        }
    }

    /**
     * Marks each task-type menu item as full (`isAdd`) using the same limits as `canRelease`. The
     * title then says whether any type can still be added: if every item is full, the list holds
     * no false and the "cannot add" text shows.
     */
    fun updateTaskBtnStatus() {
        val list = mutableListOf<Boolean>()
        (binding!!.rvTaskTypes.adapter as BaseQuickAdapter<MenuItem, *>).data.forEach {
            it.isAdd = if (it.type == TaskTarget.TARGETTYPE_PROMOTE) {
                getTaskCountByType(it.type) >= 10
            } else {
                if (it.type == TaskTarget.TARGETTYPE_PUBLIC_MATERIAL) {
                    false
                } else {
                    getTaskCountByType(it.type) >= 1
                }
            }
            list.add(it.isAdd)
        }
        (binding!!.rvTaskTypes.adapter as BaseQuickAdapter<MenuItem, *>).notifyDataSetChanged()
        binding!!.tvAddTaskTitle.text = list.contains(false)
            .judge("选择添加以下任务", "无法继续添加任务")
    }

    /**
     * Admin clients always pay manually. The arrow drawable is removed and the row is disabled, so
     * `setRewardReleaseType` cannot be opened. Because `setDefaultData` calls this last, it also
     * overrides a loaded payment type.
     */
    fun updateRewardReleaseType(data: CreateContentTaskImpl) {
        binding!!.tvGrantMethod.apply {
            if (AccountHelper.getUser().isAdminClient) {
                data.rewardAmountType = CreateContentTaskImpl.REWARD_METHOD_MANUAL
                ViewUtils.setCompoundDrawables(this, 0f, 0, 0, 0, 0)
                binding!!.layoutRewardReleaseType.isEnabled = false
            }
            text = (data.rewardAmountType == CreateContentTaskImpl.REWARD_METHOD_MANUAL)
                .judge("手动发放(充值发放)", "实时发放(我的账户划扣)")
        }
    }

    // 发放方式
    @SuppressLint("CheckResult")
    fun setRewardReleaseType(data: CreateContentTaskImpl) {
        // Two options, with the current choice in red: realtime payment first, manual second. The
        // index the dialog returns selects the option's id.
        val list = arrayListOf(
            KeyValue(
                CreateContentTaskImpl.REWARD_METHOD_REALTIME,
                "实时发放(我的账户划扣)".createSpanText(
                    colorSpan = (data.rewardAmountType == CreateContentTaskImpl.REWARD_METHOD_REALTIME)
                        .judge(
                            ColorUtil.getColor(R.color.red_f0142d),
                            ColorUtil.getColor(R.color.black_222222)
                        )
                )
            ),
            KeyValue(
                CreateContentTaskImpl.REWARD_METHOD_MANUAL,
                "手动发放(充值发放)".createSpanText(
                    colorSpan = (data.rewardAmountType != CreateContentTaskImpl.REWARD_METHOD_REALTIME)
                        .judge(
                            ColorUtil.getColor(R.color.red_f0142d),
                            ColorUtil.getColor(R.color.black_222222)
                        )
                )
            )
        )


        BottomFunctionListDialog().rxShow(requireActivity(), list).lifecycleNor(lifecycle)
            .subscribe {
                data.rewardAmountType = list[it].id
                updateRewardReleaseType(data)
            }
    }

    /**
     * Fills the draft and the views from a loaded or cloned task; a null model is ignored. Only in
     * edit mode are the times and cycle copied. A hand-stopped task gets end -1 so the labels and
     * dialogs show manual stop.
     */
    fun setDefaultData(
        data: CreateContentTaskImpl,
        defaultData: TaskCenterContentModel?
    ) {
        defaultData ?: return
        //周期相关
        if (isEdit) {
            data.startTime = defaultData.task.cycleStartTime
            data.endTime =
                if (defaultData.task.handOff.isTrue()) -1 else defaultData.task.cycleEndTime
            data.cycle = defaultData.task.cycle
            setTaskTime(data)
        }

        data.title = defaultData.task.title
        val taskList = defaultData.toSubTaskList()
        // The property reference is used only for its name, to find the matching field. `first`
        // throws if the class has no `TaskObject` field with that name.
        val taskObj = (data::taskObject)
        val targetObj = defaultData.task.taskObject
        //  基本信息
        // The taskObject field is replaced through reflection
        data.javaClass.declaredFields.first { it.type == TaskObject::class.java && it.name == taskObj.name }.apply {
            isAccessible = true; set(data, targetObj)
        }
        //排名
        data.scoreRank = defaultData.task.scoreRank
        // Ranking targets come from `quotaList`: duplicates by equality are dropped, and only
        // entries with a positive score are kept.
        if (data.scoreRank.isTrue()) {
            rankingSettingList = arrayListOf()
            defaultData.task.quotaList?.forEach {
                if (rankingSettingList?.contains(it) == false) {
                    if (it.score.notNullValue() > 0)
                        rankingSettingList?.add(it)
                }
            }
        }

        // `rewardRank` is derived from whether the loaded reward list is non-empty, so rows are
        // only copied when some exist.
        data.rewardRank = defaultData.task.rewardInfoList.isNullOrEmpty().not().getIntValue()
        if (data.rewardRank.isTrue()) {
            data.rewardInfoList = defaultData.task.rewardInfoList
        }
        data.rewardAmountType = defaultData.task.rewardAmountType

        //填充任务内容
        binding!!.run {
            etTitle.setText(data.title)
            (rvTaskList.adapter as BaseQuickAdapter<SubTaskInfo, *>).setNewData(taskList)

            // The ranking switch is on only when `scoreRank` is set and at least one scored target
            // survived the filter above.
            swRankingScoreSetting.setCheckedNoEvent(
                data.scoreRank.isTrue() && rankingSettingList.isNullOrEmpty().not()
            )
            if (swRankingScoreSetting.isChecked) {
                btnEditRankingScoreSetting.visible(true)
                rvRankingScoreSetting.visible(true)
                (rvRankingScoreSetting.adapter as BaseQuickAdapter<TaskTarget, *>).setNewData(
                    rankingSettingList
                )
            }

            if (data.rewardRank.isTrue()) {
                (rvEndRewardSettings.adapter as BaseQuickAdapter<RewardInfo, *>).setNewData(data.rewardInfoList)
            }

            // Setting this switch fires its listener. When on with rows already present, the
            // listener shows the layout without adding an empty row.
            swEndRewardSetting.isChecked =
                data.rewardRank.isTrue() && swRankingScoreSetting.isChecked
        }

        // Refreshes every derived view after the bulk fill; `updateTaskObj` also re-applies the
        // member count to the reward totals.
        updateRewardReleaseType(data)
        updateTaskBtnStatus()
        data.taskObject.apply {
            memberCount = this@ReleaseTaskFragment.memberCount
            updateTaskObj(data, this)
        }
        updateTargetReward()
        updateAllReward()
        updateEndRewardAddBtn()
    }

    //endregion

    //region 排名设置

    fun updateRankingScoreSettingBtn() {
        // The update button shows only while ranking is on and some current sub-task target is
        // missing from the saved ranking list.
        binding?.run {
            btnUpdateScoreTargets.visible(swRankingScoreSetting.isChecked && hasNewTarget())
        }
    }

    /**
     * Compares by `TaskTarget` equality through `contains`, so clones of the same target count as
     * present.
     */
    fun hasNewTarget(): Boolean {
        getRankingSettingTargets().forEach {
            if (rankingSettingList?.contains(it) == false)
                return true
        }

        return false
    }

    /**
     * Drops ranking entries whose target no longer appears in any sub-task. If the list ends up
     * empty or null, the switch goes off, which through its listener also turns ranking rewards
     * off.
     */
    fun removeInvalidSettingScoreTargets() {
        val newTargets = getRankingSettingTargets()
        rankingSettingList?.removeAll { !newTargets.contains(it) }

        (binding?.rvRankingScoreSetting?.adapter as BaseQuickAdapter<TaskTarget, *>).setNewData(
            rankingSettingList
        )
        binding?.swRankingScoreSetting?.isChecked = rankingSettingList.isNullOrEmpty().not()
    }

    /**
     * Collects the distinct targets across all sub-tasks as clones, so later edits in the ranking
     * dialog do not touch the sub-tasks. `buzInfo` is cleared on the originals first, before
     * equality checks and cloning.
     */
    fun getRankingSettingTargets(): MutableList<TaskTarget> {
        val targets = ArrayList<TaskTarget>()
        (binding!!.rvTaskList.adapter as BaseQuickAdapter<SubTaskInfo, *>).data.forEach { info ->
            info.targetList?.forEach {
                it.buzInfo = null
                if (!targets.contains(it))
                    targets.add(it.clone())
            }
        }
        return targets
    }

    @SuppressLint("CheckResult")
    fun showRankingSettingDialog(): Observable<List<TaskTarget>> {
        if ((binding!!.rvTaskList.adapter as BaseQuickAdapter<SubTaskInfo, *>).data.isEmpty()) {
            ViewUtils.showToast("请先设置任务目标")
            binding!!.swRankingScoreSetting.isChecked = false
            return Observable.empty()
        }
        // Cancel completes the subject without a value, so callers keep their previous settings.
        val subject = PublishSubject.create<List<TaskTarget>>()
        if (rankingSettingList == null)
            rankingSettingList = getRankingSettingTargets()

        buildSimpleDialog(
            R.layout.diaog_ranking_rule_setting,
            requireContext()
        ) { binding: DiaogRankingRuleSettingBinding, dialog: SimpleDialog ->
            binding.rvSettings.layoutManager = LinearLayoutManager(requireContext())
            var tmpList: ArrayList<TaskTarget>? = null
            if (rankingSettingList != null) {
                val copyList = ArrayList<TaskTarget>()
                rankingSettingList?.forEach {
                    it.buzInfo = null
                    copyList.add(it.clone())
                }
                // Targets added since the last setting are offered as well
                val btnUpdateScoreTargets =
                    requireView().findViewById<CustomBgButton>(R.id.btnUpdateScoreTargets)
                if (btnUpdateScoreTargets.isVisible) {
                    getRankingSettingTargets().forEach {
                        if (rankingSettingList?.contains(it) == false)
                            copyList.add(it.clone())
                    }
                }
                tmpList = copyList
            }
            binding.rvSettings.adapter = RankingSettingAdapter(tmpList)
            binding.btnOk.onClick(block = RankingSaveClickHandler(binding, dialog, subject))
            binding.btnCancel.onClick {
                subject.onComplete()
                dialog.dismiss()
            }
        }.setGravity(Gravity.CENTER).setCanCancel(false)
            .setDismissListener { }
            .show(requireActivity())

        return subject
    }

    //endregion

    //region 排名奖励代码

    //region 奖励
    fun calculateTaskEndReward(endRewardList: List<RewardInfo>): Long {
        if (!binding!!.swEndRewardSetting.isChecked) return 0L

        endRewardList.forEachIndexed { index, rewardInfo ->
            if (index > 0 && rewardInfo.startRank.notNullValue() != endRewardList[index - 1].endRank.notNullValue() + 1)
                return -1

            val count = rewardInfo.endRank.notNullValue() - rewardInfo.startRank.notNullValue()
            if (count < 0) return count
            if (rewardInfo.rewardAmount.notNullValue() == 0L) return 0
        }

        return endRewardList.sumOf {
            (it.endRank.notNullValue() - it.startRank.notNullValue() + 1) * it.rewardAmount.notNullValue()
        }
    }

    /**
     * The sub-task budget shows only when positive, and the grand total is refreshed after it.
     */
    fun updateTargetReward() {
        binding?.apply {
            val reward = SubTaskInfo.calculateSubTaskReward(
                (rvTaskList.adapter as BaseQuickAdapter<SubTaskInfo, *>).data as ArrayList<SubTaskInfo>,
                memberCount
            )
            layoutTargetReward.visible(reward > 0) {
                tvTargetRewardAmount.text = TextSpanHelper.newInstance().apply {
                    append(
                        "${reward.formatPrice()}元", colorSpan(
                            ColorUtil.getColor(R.color.red_f0142d)
                        )
                    )
                }.build()
            }

            updateAllReward()
        }


    }

    /**
     * A positive budget shows as an amount. Zero reads as "reward empty", and a negative value
     * reads as "ranking order wrong", following `calculateTaskEndReward`'s codes.
     */
    fun updateEndTaskReward() {
        binding?.apply {
            tvEndRewardAmount.text = TextSpanHelper.newInstance().apply {
                append("排名奖励预算：")
                val rewardList = (rvEndRewardSettings.adapter as BaseQuickAdapter<RewardInfo, *>).data
                val reward = calculateTaskEndReward(rewardList)
                if (reward > 0) {
                    append(
                        "${reward.formatPrice()}元", colorSpan(
                            ColorUtil.getColor(R.color.red_f0142d)
                        )
                    )
                } else {
                    append(
                        (reward == 0L).judge(
                            "奖励为空，请设置",
                            "排名顺序有误，请设置"
                        ), colorSpan(ColorUtil.getColor(R.color.red_f0142d))
                    )
                }

            }.build()
        }

        updateAllReward()
    }

    fun updateEndRewardAddBtn() {
        // At most five reward rows: the add button hides once five exist.
        binding!!.btnAddRewardSetting.visible(
            (binding!!.rvEndRewardSettings.adapter as BaseQuickAdapter<RewardInfo, *>).data.size < 5
        )
    }

    /**
     * A negative ranking result is an error code, not money, so it counts as 0. For example,
     * sub-tasks 500 plus ranking -1 gives 500.
     */
    fun calculateAllReward(): Long {
        val task = (binding?.rvTaskList?.adapter as BaseQuickAdapter<SubTaskInfo, *>).data as ArrayList<SubTaskInfo>
        val taskReward = SubTaskInfo.calculateSubTaskReward(task, memberCount)

        val endReward =
            calculateTaskEndReward((binding?.rvEndRewardSettings?.adapter as BaseQuickAdapter<RewardInfo, *>).data)
        return taskReward + if (endReward < 0) 0 else endReward
    }

    /**
     * The reward detail layout is shown only when the combined total is positive.
     */
    fun updateAllReward() {
        binding?.run {
            tvTotalRewardAmount.text = TextSpanHelper.newInstance().apply {
                append("奖励总预算 ")

                val total = calculateAllReward()

                layoutRewardDetail.visible(total > 0)
                if (total > 0)
                    append(
                        "${total.formatPrice()}元", colorSpan(
                            ColorUtil.getColor(R.color.red_f0142d)
                        )
                    )
            }.build()
        }
    }

    //endregion
    //endregion

    //region 时间选择

    fun canAddNext(): Boolean {
        // Another reward row may be added only after the last row has an end rank of at least 1.
        val rewardList =
            (binding!!.rvEndRewardSettings.adapter as BaseQuickAdapter<RewardInfo, *>).data
        if (rewardList.size == 1) {
            return rewardList[0].endRank.notNullValue() >= 1L
        }

        return rewardList[rewardList.size - 1].endRank.notNullValue() >= 1L
    }

    @SuppressLint("CheckResult")
    fun showTimeChooseDialog(data: CreateContentTaskImpl) {
        buildSimpleDialog(
            R.layout.dialog_task_time_setting,
            requireContext()
        ) { binding: DialogTaskTimeSettingBinding, dialog: SimpleDialog ->
            binding.apply {
                rvCycle.layoutManager = GridLayoutManager(requireContext(), 4)
                rvCycle.addItemDecoration(
                    GridSpaceItemDecoration(
                        5.dp.toInt(),
                        false
                    ).setNoShowSpace(0, 0)
                )
                // Holds the cycle chosen in the dialog until OK copies it into the draft.
                var selectCycle = data.cycle
                rvCycle.adapter = TimeCycleAdapter(
                    arrayListOf(
                        SortItem("单次执行", CreateTaskIFace.TaskCycle.CYCLE_STAGE.value),
                        SortItem("每日重复", CreateTaskIFace.TaskCycle.CYCLE_DAY.value),
                        SortItem("每周重复", CreateTaskIFace.TaskCycle.CYCLE_WEEK.value),
                        SortItem("每月重复", CreateTaskIFace.TaskCycle.CYCLE_MONTH.value)
                    ).apply {
                        // Preselects the draft's current cycle.
                        forEach {
                            if (it.type == data.cycle)
                                it.select = true
                        }
                    }
                ).apply {
                    // The explanatory tip changes only on selection; before that the layout's own
                    // text shows.
                    setOnItemSelectListener {
                        selectCycle = it.type
                        tvTips.text = when (it.type) {
                            CreateTaskIFace.TaskCycle.CYCLE_DAY.value -> "说明：按照开始到终止时间，这段期间每日执行任务计划，默认每日0点结束任务，重新开启新一轮任务。"
                            CreateTaskIFace.TaskCycle.CYCLE_WEEK.value -> "说明：按照开始到终止时间，这段期间每周执行任务计划，默认每周一0点结束任务，重新开启新一轮任务。"
                            CreateTaskIFace.TaskCycle.CYCLE_MONTH.value -> "说明：按照开始到终止时间，这段期间每月执行任务计划，默认每月1日0点结束任务，重新开启新一轮任务。"
                            else -> "说明：按照开始到终止时间，这段期间执行任务计划。"
                        }
                    }
                }

                // A null start leaves the tag null, so OK is refused until a time is picked.
                tvStartTime.tag = data.startTime
                tvStartTime.text = if (data.status == CreateTaskIFace.Status.CREATE_START.value ||
                    data.startTime.notNullValue() < 0
                ) "发布后开始" else TimeUtil.formatTime("yyyy.MM.dd HH:mm", data.startTime)

                tvEndTime.tag = data.endTime
                tvEndTime.text =
                    if (data.handOff.isTrue() || data.endTime.notNullValue() < 0) "手动终止" else TimeUtil.formatTime(
                        "yyyy.MM.dd HH:mm",
                        data.endTime
                    )

                // The picker opens at the current tag value and cannot go earlier than the server
                // time.
                tvStartTime.onClick {
                    datePicker(
                        null,
                        (tvStartTime.tag as? Long).notNullValue(),
                        Config.serverTime(),
                        "发布后开始",
                        "开始时间"
                    ).lifecycleNor(lifecycle).subscribe { time ->
                        // The picker string is parsed in the device's default time zone; its ticked box gives -1.
                        val startTime = if (time == "发布后开始") -1L else SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(time)?.time
                        tvStartTime.tag = startTime
                        tvStartTime.text = if (startTime == -1L) time else TimeUtil.formatTime("yyyy.MM.dd HH:mm", startTime)
                    }
                }

                tvEndTime.onClick(block = EndTimeClickAction(this, this@ReleaseTaskFragment))

                // The draft changes only when the time rules pass; otherwise the toast explains
                // why and the dialog stays open.
                btnOk.onClick {
                    val startTime = tvStartTime.tag as? Long
                    val endTime = tvEndTime.tag as? Long
                    if (checkTaskTime(startTime, endTime, selectCycle)) {
                        data.startTime = startTime
                        data.endTime = endTime
                        data.cycle = selectCycle
                        setTaskTime(data)
                        dialog.dismiss()
                    }
                }
                btnCancel.onClick {
                    dialog.dismiss()
                }
            }
        }.setGravity(Gravity.CENTER).setCanCancel(false)
            .setDismissListener { }
            .show(requireActivity())
    }

    /**
     * Both times must be chosen. An end of -1 (manual stop) skips the end checks. Otherwise the
     * end must be in the future for start-on-release and must follow the start. Repeating cycles
     * need at least 24 hours; for example, start -1, end now + 2 h, daily gives 2 h < 24 h and is
     * rejected. An explicit start in the past is also rejected.
     */
    fun checkTaskTime(
        startTime: Long? = null,
        endTime: Long? = null,
        cycle: Int
    ): Boolean {
        if (startTime == null) {
            ViewUtils.showToast("请选择开始时间")
            return false
        }
        if (endTime == null) {
            ViewUtils.showToast("请选择终止时间")
            return false
        }

        // A non-positive start means start on release, so the server time is used when measuring
        // the period.
        val tmpStartTime =
            if (startTime.notNullValue() <= 0) Config.serverTime() else startTime.notNullValue()
        val tmpEndTime = endTime.notNullValue()

        if (tmpEndTime > 0) {
            if (startTime == -1L && tmpEndTime <= Config.serverTime()
            ) {
                ViewUtils.showToast("任务周期已过期，请重新设置")
                return false
            }
            // Uses the raw start, so a start of -1 always passes this check.
            if (startTime.notNullValue() >= tmpEndTime) {
                ViewUtils.showToast("任务终止时间需大于开始时间")
                return false
            }

            if (cycle != CreateTaskIFace.TaskCycle.CYCLE_STAGE.value)
                if (tmpEndTime - tmpStartTime < 24 * 60 * 60 * 1000) {
                    ViewUtils.showToast("任务的时间周期需大于24小时")
                    return false
                }
        }

        // Only an explicit start time can be stale; -1 skips this check.
        if (startTime.notNullValue() > 0) {
            if (startTime < Config.serverTime()) {
                ViewUtils.showToast("任务周期已过期，请重新设置")
                return false
            }
        }

        return true
    }

    //endregion

    fun getTaskList(): List<SubTaskInfo> {
        // Returns the adapter's live list rather than a copy.
        return (binding?.rvTaskList?.adapter as BaseQuickAdapter<SubTaskInfo, *>).data
    }

    fun getTaskContentList(): List<Any?> {
        return getTaskList().map { it.content }
    }

    /** The contents of the listed sub-tasks, as a list the task setup may take one out of. */
    val taskContentList: MutableList<Any?>
        @JvmName("taskContentListCopy") get() = getTaskContentList().toMutableList()

    /** The task as released so far: its steps are the sub-tasks listed on this page. */
    val taskReleaseInfo: TaskReleaseInfo?
        get() = binding?.let { TaskReleaseInfo(getTaskList()) }

    /** The number a new sub-task of [type] takes in its title: one past the listed ones of that type. */
    fun getFirstIndex(type: Int): Int = getTaskList().count { it.type == type } + 1

    /** Picks the template of a Douyin follow-up sub-task; [selectContent] opens the template picker for that type. */
    fun selectTictokContent(
        binding: DialogTaskTargetSettingsBinding,
        data: SubTaskInfo,
        targetList: ArrayList<TaskTarget>?,
        selectList: List<Any?>? = null,
        type: Int
    ) = selectContent(binding, data, targetList, selectList, type)

    /** Starts [intent] and hands the page's result code and data, with [requestCode], to [callback]. */
    fun startActivityForResult(intent: Intent, requestCode: Int, callback: (Int, Intent?, Int) -> Unit) {
        // The request code is not used to start the page; it is only passed back to the callback.
        ActivityResultUtil(requireActivity()).startForResult(intent).lifecycleNor(lifecycle)
            .subscribe { callback(it.resultCode, it.data, requestCode) }
    }

    /**
     * Manages the `product_total` target in the dialog. With specific content picked, it is kept
     * only for live or product content and removed for other kinds. Without specific content it is
     * always present. Added copies are clones, and `contains` and `remove` match by equality.
     */
    fun checkTargetItems(
        binding: DialogTaskTargetSettingsBinding,
        targetList: ArrayList<TaskTarget>?,
        data: SubTaskInfo,
        isSingleTarget: Boolean
    ) {
        val adapter =
            binding.rvTaskTargetSttings.adapter as BaseQuickAdapter<TaskTarget, *>

        var productTotalTarget: TaskTarget? = null
        targetList?.forEach {
            if (it.code == "product_total")
                productTotalTarget = it
        }

        if (isSingleTarget) {
            if (productTotalTarget != null) {
                if (data.buzType == TaskTarget.BUZ_TYPE_LIVE
                    || data.buzType == TaskTarget.BUZ_TYPE_PRODUCT
                ) {
                    if (adapter.data.contains(productTotalTarget).not()) {
                        adapter.data.add(productTotalTarget!!.clone())
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    if (adapter.data.contains(productTotalTarget)) {
                        adapter.data.remove(productTotalTarget)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        } else {
            if (productTotalTarget != null) {
                if (adapter.data.contains(productTotalTarget).not()) {
                    adapter.data.add(productTotalTarget!!.clone())
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Maps picked content to its business type and id. Moments use their own `momentType` and
     * prefer `momentId` over `id`. Unknown or null content gives `(null, null)`.
     */
    fun getContentPair(value: SelectContentInfo?): Pair<Int?, Long?> {
        if (value == null) return Pair(null, null)
        return when (val selectContent = value.selectContent) {
            is OnlineProductInfo -> Pair(TaskTarget.BUZ_TYPE_PRODUCT, selectContent.id)
            is LiveShopInfo ->
                Pair(TaskTarget.BUZ_TYPE_LIVE, selectContent.id)
            is DynamicInfo -> Pair(
                selectContent.momentType,
                (if (selectContent.momentId == null) selectContent.id else selectContent.momentId)
            )
            is SelectRelationActivityInfo ->
                Pair(TaskTarget.BUZ_TYPE_ACTIVITY, selectContent.id)
            is SelectRelationTemplateInfo ->
                Pair(TaskTarget.BUZ_TYPE_TEMPLATE, selectContent.id)
            is PhotoInfo ->
                Pair(TaskTarget.BUZ_TYPE_PUBLIC_MATERIAL, selectContent.id)
            else -> Pair(null, null)
        }
    }

    /**
     * Passes the contents already chosen by listed sub-tasks, plus this task's own, to the picker,
     * with nulls skipped. `TARGETTYPE_TICTOK_VIDEO` opens the template picker; every other type
     * opens the general content picker.
     */
    fun selectContent(
        binding: DialogTaskTargetSettingsBinding,
        data: SubTaskInfo,
        targetList: ArrayList<TaskTarget>?,
        selectList: List<Any?>? = null,
        type: Int
    ) {
        val list = mutableListOf<SelectContentInfo>()
        selectList?.forEach {
            if (it != null)
                list.add(it as SelectContentInfo)
        }
        if (data.content != null)
            list.add(data.content as SelectContentInfo)

        val rxShow =
            if (type == TaskTarget.TARGETTYPE_TICTOK_VIDEO) SelectRelationContentFragment.selectTemplate(
                requireActivity(),
                list.mapNotNull { it as? SelectContentInfo })
            else SelectRelationContentFragment.selectTaskRelationContent(
                requireActivity(),
                list.mapNotNull { it as? SelectContentInfo }
            )

        rxShow.lifecycleNor(lifecycle).subscribe(object : BaseObserver<SelectContentInfo>() {
            override fun fire(value: SelectContentInfo) {
                super.fire(value)
                getContentPair(value).run {
                    // A null id leaves `buzIdList` null, which makes `checkTargetItems` treat the
                    // task as having no single target.
                    data.buzType = this.first
                    data.buzIdList = this.second?.toString()
                }
                data.content = value
                checkTargetItems(binding, targetList, data, data.buzIdList.isNullOrEmpty().not())
                setContentData(binding, data.content)
            }
        })
    }

    /**
     * No content selects the "all" option. Any content selects "custom", but only
     * `SelectContentInfo` gets a preview.
     */
    fun setContentData(
        binding: DialogTaskTargetSettingsBinding,
        content: Any?
    ) {
        if (content == null) {
            binding.rbAll.isChecked = true
        } else {
            binding.rbCustom.isChecked = true

            when (content) {

                is SelectContentInfo -> updateTaskMomentContent(
                    content,
                    binding.layoutCustomContent,
                    binding.ivCoverImage,
                    binding.tvContentTitle,
                    binding.ivVideoTag,
                    binding.tvActivityLabel,
                    binding.layoutActivityInfo,
                    binding.ivLiving,
                    binding.tvPrice
                )
            }
        }
    }

    /**
     * An edit works on a clone, so cancelling leaves the listed sub-task untouched. A new task is
     * refused with an empty Observable when its type is full. Targets already on the task keep
     * their settings and get deep-copied `subTargets`; the rest start as fresh clones of the
     * server list.
     */
    fun addOrEditTask(
        type: Int,
        targetList: ArrayList<TaskTarget>? = null,
        taskData: SubTaskInfo?
    ): Observable<SubTaskInfo> {
        val subject = PublishSubject.create<SubTaskInfo>()

        val task = if (taskData != null) taskData.clone() else {
            if (canRelease(type).not())
                return Observable.empty()
            SubTaskInfo()
        }

        // Targets already set on the task keep their settings, others start from a fresh copy
        val tmpTargetList = arrayListOf<TaskTarget>()
        targetList?.forEach {
            // This writes `quotaId` on the caller's list items themselves, before any cloning.
            it.quotaId = it.id

            // Matching uses `TaskTarget` equality, so a server target equal to a saved one reuses
            // the saved copy.
            if (task.targetList?.contains(it) == true) {
                val oldTarget = task.targetList!![task.targetList!!.indexOf(it)]
                oldTarget.clone().apply {
                    val subTargets = arrayListOf<TaskTarget>()
                    oldTarget.subTargets?.forEach { sub -> subTargets.add(sub.clone()) }
                    this.subTargets = subTargets
                }.run { tmpTargetList.add(this) }
            } else tmpTargetList.add(it.clone())
        }

        buildSimpleDialog(
            R.layout.dialog_task_target_settings,
            requireContext()
        ) { binding: DialogTaskTargetSettingsBinding, dialog: SimpleDialog ->
            binding.rvTaskTargetSttings.layoutManager = LinearLayoutManager(requireContext())
            // A step saved with tiers (enableLadder 2) opens with 阶梯 on; the rows follow the switch.
            binding.switchMultiTarget.isChecked = task.enableLadder == 2
            // Toggling the tier switch only redraws the rows, which read the switch state.
            binding.switchMultiTarget.setOnCheckedChangeListener { _, _ -> binding.rvTaskTargetSttings.adapter?.notifyDataSetChanged() }
            binding.rvTaskTargetSttings.adapter = TargetDetailAdapter(tmpTargetList, this, binding)
            setContentData(binding, task.content)
            // Each tap on "custom" reopens the picker, with the other sub-tasks' contents passed
            // as already used.
            binding.rbCustom.setOnClickListener {
                selectContent(binding, task, targetList, getTaskContentList(), type)
            }
            binding.btnOk.onClick(block = ReleaseTaskFragmentConfirmAction(
                task, type, this, taskData, binding, Ref.ObjectRef<PublishSubject<SubTaskInfo>>().apply { element = subject }, dialog
            ))
            binding.btnCancel.onClick {
                subject.onComplete()
                dialog.dismiss()
            }
        }.setGravity(Gravity.CENTER).setCanCancel(false)
            .setDismissListener {

            }.show(requireActivity())

        return subject
    }

    fun updateTaskObj(data: CreateContentTaskImpl, value: TaskObject) {
        // The field is swapped through reflection. `memberCount` is then updated before
        // `updateTargetReward`, because the reward is computed from it.
        val taskObj = (data::taskObject)
        // The taskObject field is replaced through reflection
        data.javaClass.declaredFields.first { it.type == TaskObject::class.java && it.name == taskObj.name }
            .apply {
                isAccessible = true; set(data, value)
            }
        memberCount = value.memberCount.notNullValue()
        updateTargetReward()
        updateTaskObjDesc(value)
    }

    fun updateTaskObjDesc(taskObject: TaskObject) {
        binding?.apply {
            // "All members" shows only when `allSelected` is true and the role is 1. Any other
            // case shows the object's title, plus the role line for headquarters shops.
            if (!taskObject.allSelected.isTrue() || taskObject.selectRole != 1) {
                tvMembers.text = taskObject.showObjTitle
                tvMemberType.visible(AccountHelper.getUser().isHeadquartersShop)
                tvMemberType.text = getRoleTypeDesc(taskObject.selectRole)
            } else {
                tvMembers.text = "全员参与"
                tvMemberType.visible(false)
            }
        }
    }

    fun setAssignPhoto(btnAssignPhoto: TextView, photoInfo: PhotoInfo) {
        // The name and the "change" link are written as HTML, so the name is placed into the
        // markup as is.
        btnAssignPhoto.setTextColor(resources.getColor(R.color.title_text_color))
        ViewUtils.setHtmlText(
            btnAssignPhoto,
            "<font color='#222222'>${photoInfo.name}</font>  <font color ='#435FA1'>更换</font>"
        )
    }

    fun getTaskName(type: Int): String {
        // Unknown types give an empty name.
        return when (type) {
            TaskTarget.TARGETTYPE_PROMOTE -> "营销推广任务"
            TaskTarget.TARGETTYPE_INVITE -> "邀请帮卖任务"
            TaskTarget.TARGETTYPE_CUSTOMER_FOLLOW -> "客户跟进任务"
            TaskTarget.TARGETTYPE_RELEASE_MOMENT -> "私域素材上传任务"
            TaskTarget.TARGETTYPE_TICTOK_VIDEO -> "抖音跟拍任务"
            TaskTarget.TARGETTYPE_BDYL -> "爆店引流任务"
            TaskTarget.TARGETTYPE_PUBLIC_MATERIAL -> "公域素材上传任务"
            else -> ""
        }
    }

    internal fun datePicker(
        endTime: Long?,
        selectTime: Long,
        startTime: Long,
        checkBoxText: String,
        title: String
    ): Observable<String> {
        // Emits the picked time string, then completes. An empty or null pick completes without
        // emitting.
        val subject = PublishSubject.create<String>()

        val beginTime = TimeUtil.formatOrderTime(startTime)
        // The range ends at 23:59 on 31 December of the following year; picking in year Y allows
        // up to the end of Y+1.
        val finishTime =
            (Calendar.getInstance().get(Calendar.YEAR) + 1).toString() + "-12-31 23:59"
        val dialog = CustomDatePicker(context, {
            if (!it.isNullOrEmpty()) {
                subject.onNext(it)
            }
            subject.onComplete()
        }, beginTime, finishTime)

        dialog.showSpecificTime(true)
        dialog.setIsLoop(false)
        dialog.isShowCheckbox(true)
        dialog.setCheckBoxText(checkBoxText)
        // A positive selection opens at itself, moved up to `startTime` if earlier. Otherwise the
        // picker opens at `startTime`.
        dialog.show(
            if (selectTime > 0) TimeUtil.formatOrderTime(if (selectTime < startTime) startTime else selectTime) else beginTime
        )
        // The end picker ticks the checkbox only for a negative `endTime`, and a null end counts
        // as 0. The start picker ticks it when `selectTime` is negative.
        if (checkBoxText == "手动终止") {
            dialog.setCheckbox((endTime ?: 0L).let { it >= 0 }.judge(false, true))
        } else {
            dialog.setCheckbox(selectTime.let { it < 0 }.judge(true, false))
        }
        dialog.setTitle(title)

        return subject
    }

    /**
     * Uses the proxy start when positive, otherwise the server time.
     */
    internal fun taskStartTime(data: CreateContentTaskImpl): Long {
        return if (data.proxy.notNullStartTime() > 0)
            data.proxy.notNullStartTime() else Config.serverTime()
    }

    /**
     * Opens the member-selection page seeded with the draft's current task object; a returned
     * object replaces it through `updateTaskObj`.
     */
    private fun selectTaskObject(data: CreateContentTaskImpl) {
        SelectTaskObjWebActivity.startV2(
            requireActivity(),
            false,
            AccountHelper.getUser().orgBusinessType,
            null,
            false,
            data.taskObject,
            null,
            2
        )
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<TaskObject>() {
                override fun fire(value: TaskObject) {
                    super.fire(value)
                    updateTaskObj(data, value)
                }
            })
    }

    fun haveUnsetEndreward(): Boolean {
        // With ranking rewards on, any row with a zero start rank, end rank or amount, or a
        // non-positive total, counts as unfinished.
        binding?.run {
            if (swEndRewardSetting.isChecked) {
                val rewardList =
                    (rvEndRewardSettings.adapter as BaseQuickAdapter<RewardInfo, *>).data
                if (rewardList.find {
                        it.startRank.notNullValue() == 0L || it.endRank.notNullValue() == 0L || it.rewardAmount.notNullValue() == 0L
                    } != null)
                    return true

                val reward = calculateTaskEndReward(rewardList)
                if (reward <= 0)
                    return true
            }
        }

        return false
    }

    @SuppressLint("CheckResult")
    fun release(data: CreateContentTaskImpl) {
        // `getLong` returns 0 when no `ID` is present, so a new task is sent with id 0.
        arguments?.run { data.id = getLong("ID") }
        // A visible update button means the ranking list lacks some current targets, so publishing
        // is blocked until the list is saved again.
        if (data.title.isNullOrEmpty() || data.startTime == null || data.endTime == null || data.quotaList.isNullOrEmpty() ||
            binding!!.btnUpdateScoreTargets.isVisible || haveUnsetEndreward()
        ) {
            ViewUtils.showToast("请完善内容设置再发布")
            return
        }
        if (!checkTaskTime(data.startTime, data.endTime, data.cycle))
            return

        // A negative start means the task starts on release, a negative end means it is stopped by hand
        if ((data.startTime ?: 0L) < 0) {
            data.startTime = null
            data.status = CreateTaskIFace.Status.CREATE_START.value
        } else {
            data.status = CreateTaskIFace.Status.ONLY_CREATE.value
        }
        if ((data.endTime ?: 0L) < 0) {
            data.endTime = null
            data.handOff = true.getIntValue()
        }
        // The cycle fields keep the normalized times. Repeating cycles then send no plain start or
        // end. For example, a daily task starting on release has `startTime` null, status
        // `CREATE_START` and `cycleStartTime` null.
        data.cycleStartTime = data.startTime
        data.cycleEndTime = data.endTime
        if (data.cycle != CreateTaskIFace.TaskCycle.CYCLE_STAGE.value) {
            data.startTime = null
            data.endTime = null
        }

        // The button stays disabled while the request runs, to block a second submission. Only the
        // error path re-enables it, because success finishes the page.
        requireView().findViewById<CustomBgButton>(R.id.btnRelease).isEnabled = false
        (if (isEdit) HttpApiService.api.newBrandTaskUpdate(data) else HttpApiService.api.newBrandTaskAdd(data))
            .delay(500L, TimeUnit.MILLISECONDS)
            .lifecycleRequest(lifecycle)
            .baseSub(object : BaseObserver<Data<JsonNode>>(requireContext(), true, true) {
                override fun fire(value: Data<JsonNode>) {
                    super.fire(value)
                    showToast("发布成功")
                    // The caller receives the final status, telling it whether the task starts on
                    // release or was only created.
                    requireActivity().setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra("STATUS", data.status as Serializable?)
                    )
                    requireActivity().finish()
                }

                override fun onError(code: Int, msg: String?) {
                    requireView().findViewById<CustomBgButton>(R.id.btnRelease).isEnabled = true
                }
            })
    }

    companion object {

        /**
         * Argument key for the member count, read as an Int.
         */
        val MEMBER_COUNT = "MEMBER_COUNT"

        /**
         * Fetches the member count for a default task object first; errors give 0. Then it starts
         * this page. A given title is used as is, because the elvis operator binds looser than
         * `+`. Without one, the publish or edit word is joined to the suffix.
         */
        fun releaseOrEdit(
            act: FragmentActivity,
            taskId: Long? = null,
            title: String? = null
        ): Observable<ActivityResultInfo> {
            return getTaskMemberInfo(TaskObject())
                .flatMap {
                    ReleaseTaskFragment::class.java.startWithSampleActResult(
                        act,
                        title ?: (if (taskId == null) "发布" else "编辑") + "任务计划",
                        Bundle().apply {
                            if (taskId != null)
                                putLong("ID", taskId)
                            putInt(MEMBER_COUNT, it)
                        }
                    )
                }
        }

        /**
         * Roles 1 to 7 have a description; any other value gives null.
         */
        fun getRoleTypeDesc(roleType: Int): String? {
            return mutableMapOf(
                Pair(1, "商户、员工、分销员都参与"),
                Pair(2, "仅员工参与，商户、分销员不参与"),
                Pair(3, "仅分销员参与，商户、员工不参与"),
                Pair(4, "仅商户参与，员工、分销员不参与"),
                Pair(5, "仅商户、员工参与，分销员不参与"),
                Pair(6, "仅商户、分销员参与，员工不参与"),
                Pair(7, "仅员工、分销员参与，商户不参与")
            )[roleType]
        }

        fun updateTaskPhotoInfo(
            photoInfo: PhotoInfo,
            ivCoverImage: ImageView,
            tvContentTitle: TextView
        ) {
            // Always shows one fixed icon, not a picture from the photo itself.
            ivCoverImage.loadImage(
                "https://cdn.example/app/images/icon/ic_photo_info.png",
                null,
                47,
                0,
                0f,
                false,
                false
            )
            tvContentTitle.text = photoInfo.name
        }

        fun updateTaskMomentContent(
            content: SelectContentInfo,
            layoutCustomContent: View,
            ivCoverImage: ImageView,
            tvContentTitle: TextView,
            ivVideoTag: ImageView,
            tvActivityLabel: CustomBgButton,
            layoutActivityInfo: CustomBgLinearLayout,
            ivLiving: ImageView,
            tvPrice: TextView? = null
        ) {
            // Every badge, price and tag is hidden first, so a view reused for another item never
            // keeps an old label.
            val imgAndTitle = content.getImgAndTitle()
            val img = imgAndTitle.first
            val title = imgAndTitle.second

            layoutCustomContent.visible(true)
            ivCoverImage.loadImage(img, null, 47, 0, 0f, false, false)
            tvContentTitle.text = title
            layoutActivityInfo.visible(false)
            ivVideoTag.visible(false)
            tvPrice?.visible(false)
            ivLiving.visible(false)

            val selectContent = content.selectContent
            if (selectContent is OnlineProductInfo) {
                tvPrice?.run {
                    visible(true)
                    text = selectContent.price.getRmbPrice()
                }

                var colorFrom = ""
                var colorEnd = ""
                var text = ""
                // Product badges in priority order: group buy, then help, then seckill. With none
                // of them, the activity row stays hidden.
                if (selectContent.isGroupProduct) {
                    colorFrom = "#1FC6B9"
                    colorEnd = "#42D9CE"
                    text = "拼团"
                } else if (selectContent.isHelpProduct.isTrue()) {
                    colorFrom = "#FF9365"
                    colorEnd = "#FF6E45"
                    text = "助力"
                } else if (selectContent.isSecKillProduct) {
                    colorFrom = "#F93C76"
                    colorEnd = "#FE5A47"
                    text = "秒杀"
                }

                layoutActivityInfo.visible(text.isNotEmpty()) {
                    layoutActivityInfo.setBackground(
                        colorFrom,
                        colorEnd,
                        tvActivityLabel,
                        text
                    )
                }
            } else if (selectContent is LiveShopInfo) {
                var colorFrom = "#F9535B"
                var colorEnd = "#EF3A3F"
                var text = "直播"

                // Live badges: ended takes priority over upcoming, then live. The live icon shows
                // only while the broadcast is running.
                if (selectContent.isClose) {
                    colorFrom = "#B2B2B2"
                    colorEnd = "#949494"
                    text = "结束"
                } else if (selectContent.liveWillStart()) {
                    colorFrom = "#3187DF"
                    colorEnd = "#449EF5"
                    text = "预告"
                }

                layoutActivityInfo.visible(true) {
                    layoutActivityInfo.setBackground(
                        colorFrom,
                        colorEnd,
                        tvActivityLabel,
                        text
                    )
                    ivLiving.visible(!selectContent.isClose && !selectContent.liveWillStart())
                }
            } else if (selectContent is DynamicInfo) {
                // Only moments of type 6 show the video tag.
                if (selectContent.momentType == 6) {
                    ivVideoTag.visible(true)
                }
            }
        }

        fun getTaskMemberInfo(taskObject: TaskObject): Observable<Int> {
            // Deep copy through a Parcel so the caller's object stays untouched
            val parcel = Parcel.obtain().also {
                taskObject.writeToParcel(it, 0)
                it.setDataPosition(0)
            }
            // Tries a constructor taking a `Parcel` first. If that fails, it falls back to a
            // nested `Creator` class's `createFromParcel`.
            val copy = (runCatching {
                taskObject.javaClass.getConstructor(Parcel::class.java).newInstance(parcel) as Parcelable
            }.getOrNull() ?: run {
                val creator = Class.forName(taskObject.javaClass.name + "\$Creator").newInstance()
                creator.javaClass.getMethod("createFromParcel", Parcel::class.java)
                    .invoke(creator, parcel) as TaskObject
            }) as TaskObject
            parcel.recycle()
            return HttpApiService.api.getTaskMemberInfo(copy.apply {
                topOrgId = AccountHelper.getUser().orgId
                // Headquarters shops send identity 1 and all others send 3. The query also sets
                // `groupIdList` from `groupIds` on the copy.
                orgIdentity = (AccountHelper.getUser().isHeadquartersShop).judge(1, 3)
                joinMember = null
                groupIdList = groupIds
            }).map {
                it.data.run {
                    // The role from the caller's object picks which counts to add. For example,
                    // role 5 gives `orgNum + staffNum`. With any role other than 2 to 7,
                    // headquarters shops count everyone and other shops count the joined sales and
                    // staff.
                    when (taskObject.selectRole) {
                        2 -> {
                            staffNum
                        }
                        3 -> {
                            saleNum
                        }
                        4 -> {
                            orgNum
                        }
                        5 -> {
                            orgNum + staffNum
                        }
                        6 -> {
                            orgNum + saleNum
                        }
                        7 -> {
                            saleNum + staffNum
                        }
                        else -> {
                            if (AccountHelper.getUser().isHeadquartersShop) {
                                orgNum + saleNum + staffNum
                            } else joinSaleNum + joinStaffNum
                        }
                    }
                }
            }.onErrorReturn { 0 }
        }
    }
}
