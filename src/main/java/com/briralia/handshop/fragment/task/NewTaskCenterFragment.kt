/*
 * Shows the task center screen, a three-tab pager of task lists (in progress, not started, ended)
 * with a count in each tab title, a release button and a reward recharge entry. The outer fragment
 * builds the tabs through DiyTabHelper, and each tab is a nested TaskListFrament whose STATUS
 * argument selects which tasks it requests page by page. Counts come from a separate request in
 * updateTaskCount and are written into the tab titles. The nested lists call back into the parent
 * by casting parentFragment, to refresh counts and reload all tabs after a pull-to-refresh, an
 * early start or a return from the detail page. Each row is drawn by an inline adapter that
 * derives labels, icon, progress and completion figures from the task, its subtasks and, in boss
 * view, its bossTask data.
 */
package com.briralia.handshop.fragment.task

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.qmuiteam.qmui.kotlin.onClick
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.briralia.fdtx.base.BaseVM
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.databinding.ItemNewTaskInfoBinding
import com.briralia.handshop.databinding.LayoutTaskCenterBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.appendTitle
import com.briralia.handshop.ext.colorSpan
import com.briralia.handshop.ext.createSpanText
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.join
import com.briralia.handshop.ext.notNullValue
import com.briralia.handshop.ext.startWebAct
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.fragment.ReleaseTaskFragment
import com.briralia.handshop.helper.DiyTabHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.VipHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.BossTaskInfo
import com.briralia.handshop.modle.DiyTabItem
import com.briralia.handshop.modle.SelectContentInfo
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.TaskCountDto
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.req.ReqTaskList
import com.briralia.handshop.modle.req.ReqTaskUpdate
import com.briralia.handshop.modle.taskTimeDesc
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.task.isCustomType
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.task.toSubTaskList
import com.briralia.handshop.utils.BigDecimalUtil
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.getJsonObject
import com.briralia.handshop.utils.putCommTitle
import com.briralia.handshop.utils.showToast
import com.briralia.handshop.utils.visible
import com.briralia.url.TaskUrl
import io.reactivex.Observable
import java.math.BigDecimal
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class NewTaskCenterFragment : BaseVMDBFragment<BaseVM, LayoutTaskCenterBinding>() {

    /**
     * Set in initView. refreshAllTab reaches the tab fragments through it, so it stays null before
     * the view is built, and the safe calls then skip the tab switch and the reload.
     */
    var tabHelper: DiyTabHelper? = null

    override fun layoutId(): Int = R.layout.layout_task_center

    override fun initView() {
        super.initView()

        binding?.apply {
            // The title comes from the activity_title argument, and judge falls back to 任务中心
            // ('task center') when that argument is null or empty.
            val title = arguments?.getString("activity_title")
            titleLayout.txtTitle.text = title.isNullOrEmpty().judge("任务中心", title)
            // The status spacer shows only when hosted in YCMainActivity. The back button is shown
            // exactly when the spacer is hidden, so the next line must run after this one.
            statusView.visible(activity is YCMainActivity)
            titleLayout.btnBack.visible(!statusView.isVisible)

            // Finishes the whole host activity, not only this fragment.
            titleLayout.btnBack.onClick {
                requireActivity().finish()
            }

            // Each tab is a new TaskListFrament whose STATUS argument is read back in its initView
            // and sent as the list request's status. The order here is also the index order used
            // by setCurrent, refreshAllTab and updateTaskCount: 0 is in progress (STATUS 2), 1 is
            // not started (STATUS 1) and 2 is ended (STATUS 3).
            tabHelper = DiyTabHelper(mViewPager, slidingTabLayout, childFragmentManager).apply {
                updateTab(mutableListOf<DiyTabItem>().apply {

                    add(DiyTabItem(title = "进行中", args = Bundle().apply {
                        putInt("STATUS", 2)
                    }))

                    add(DiyTabItem(title = "未开始", args = Bundle().apply {
                        putInt("STATUS", 1)
                    }))

                    add(DiyTabItem(title = "已结束", args = Bundle().apply {
                        putInt("STATUS", 3)
                    }))
                }, { TaskListFrament() })
            }

            btnRelase.onClick {
                VipHelper.verifyVip(requireActivity(), 4)
                    .flatMap {
                        if (it) {
                            ReleaseTaskFragment.releaseOrEdit(requireActivity())
                        } else Observable.empty()
                    }
                    .lifecycleNor(lifecycle)
                    .subscribe {
                        // The release page's result picks the tab to show. A STATUS extra equal to
                        // CREATE_START, or no STATUS extra at all since that is also the default,
                        // goes to tab 0 (in progress); any other value goes to tab 1 (not
                        // started). A null result intent leaves the tabs untouched.
                        it.data?.also { data ->
                            refreshAllTab(
                                if (data.getIntExtra(
                                        "STATUS",
                                        CreateTaskIFace.Status.CREATE_START.value
                                    ) == CreateTaskIFace.Status.CREATE_START.value
                                ) 0
                                else 1
                            )
                        }
                    }
            }


            // Opens the reward recharge web page, titled 任务奖励充值发放, only when the VIP check emits
            // true.
            btnReleaseReward.onClick {
                VipHelper.verifyVip(requireActivity(), 4)
                    .lifecycleNor(lifecycle)
                    .subscribe {
                        if (it) {
                            requireActivity().startWebAct(
                                TaskUrl.taskRewardRechargeV2().appendTitle("任务奖励充值发放"),

                                "任务奖励充值发放"
                            )
                        }
                    }
            }

        }

    }

    override fun onResume() {
        super.onResume()

        // Counts are refreshed on every resume, after a 1000 delay bound to the lifecycle, so
        // returning from any screen updates the tab titles.
        ViewUtils.doDelay(1000)
            .lifecycleNor(lifecycle)
            .subscribe {
                updateTaskCount()
            }

        // The recharge status request toggles the red dot on labelRedDot from the isTrue value of
        // its data.
        HttpApiService.api.taskNewGiveRewardRechargeStatus()
            .lifecycleRequest(lifecycle)
            .subscribe {
                binding.labelRedDot.visible(it.data.isTrue())
            }
    }

    /**
     * Builds the count suffix for a tab title: 3 gives "(3)", while 0 or a negative count gives an
     * empty string, so the bare title is shown.
     */
    fun getCount(count: Long): String {
        return (count > 0).judge("($count)", "")
    }

    /**
     * Only admin clients send their orgId as the third argument, and everyone else maps to 0. Any
     * value not above 0 is then sent as null, so an admin with orgId 57 sends 57 while a
     * non-admin, or an admin whose orgId is 0, sends null.
     */
    fun updateTaskCount() {
        (if (AccountHelper.getUser().isAdminClient)
            Observable.just(AccountHelper.getUser().orgId)
        else Observable.just(0L))
            .flatMap {
                return@flatMap HttpApiService.api.getNewTaskCount(
                    AccountHelper.getOrgIdentity(),
                    null,
                    if (it > 0) it else null
                )
            }
            .lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<TaskCountDto>() {
                override fun onSucceed(data: TaskCountDto) {
                    // The three titles are rewritten in tab order from quotaStart, quotaNotStart
                    // and quotaEnd, so this list must stay in step with the tabs built in
                    // initView. A null binding skips the update.
                    binding?.slidingTabLayout?.also {
                        it.updateTitle(
                            arrayListOf<String>(
                                "进行中".plus(getCount(data.quotaStart)),
                                "未开始".plus(getCount(data.quotaNotStart)),
                                "已结束".plus(getCount(data.quotaEnd)),
                            )
                        )
                    }
                }
            })

    }


    /**
     * Switches to tab toTab at once when it is given. After a 1000 delay, it reloads page 1 of
     * every tab fragment that tabHelper holds. The cast holds because initView creates only
     * TaskListFrament tabs.
     */
    fun refreshAllTab(toTab: Int? = null) {
        toTab?.apply {
            tabHelper?.setCurrent(this)
        }
        ViewUtils.doDelay(1000)
            .lifecycleNor(lifecycle)
            .subscribe {
                tabHelper?.let {
                    it.fragments?.forEach { f ->
                        (f.value as TaskListFrament).loadData(1)
                    }
                }
            }
    }

    /**
     * One tab's task list. It only works while hosted by NewTaskCenterFragment, because it casts
     * parentFragment to that type to refresh counts and tabs.
     */
    class TaskListFrament : ListViewFragment<TaskCenterContentModel, IPresenter<Any>>() {
        /**
         * The task status this tab requests, taken from the STATUS argument; it is null until
         * initView runs.
         */
        var status: Int? = null
        override fun refreshing(
            data: MutableList<TaskCenterContentModel>?,
            refreshState: RefreshState
        ) {
            super.refreshing(data, refreshState)
            // Only the pull-to-refresh state also refreshes the parent's tab counts. Other states
            // just hand the data to the base class.
            if (refreshState == RefreshState.Refreshing) {
                (parentFragment as NewTaskCenterFragment).updateTaskCount()
            }
        }


        override fun initView() {
            // Read before super.initView so status is already set if the base class starts loading
            // during its own initView. requireArguments throws if the fragment was created without
            // arguments.
            status = requireArguments().getInt("STATUS")
            super.initView()
        }

        override fun loadData(pageIndex: Int) {
            super.loadData(pageIndex)
            // Each page asks for 5 tasks of this tab's status, with cycleNum 0 and the SORT_CHECK
            // style. pageIndex comes from the caller, and refreshAllTab passes 1 for a fresh load.
            HttpApiService.api.newBrandTaskList(ReqTaskList().apply {
                status = this@TaskListFrament.status
                pageSize = 5
                cycleNum = 0
                this.pageIndex = pageIndex
                style = CreateTaskIFace.Style.SORT_CHECK.value
            })
                .lifecycleRequest(lifecycle)
                .subscribe(object : RequestObserver<JsonNode>() {
                    override fun onError(code: Int, msg: String?) {
                        // Any request error tells the base list that the refresh failed, so it can
                        // leave its loading state.
                        refreshingFail()
                    }

                    override fun onSucceed(data: JsonNode) {
                        // The body is turned back into a string and parsed as a JSON object. A
                        // null parse skips the whole update, and refreshing is then not called.
                        with(data.toString().getJsonObject()) {
                            this?.apply {
                                this@TaskListFrament.refreshing(
                                    JacksonUtil.readCollectionValue<ArrayList<TaskCenterContentModel>>(
                                        optString("brandTaskList"),
                                        ArrayList::class.java,
                                        TaskCenterContentModel::class.java
                                    )?.apply {
                                        // Each model's subTaskList is rebuilt from the model by
                                        // toSubTaskList and sorted in place before the list
                                        // reaches the adapter. A null result stays null.
                                        forEach { model ->
                                            model.subTaskList = model.toSubTaskList()
                                                ?.apply {
                                                    sort()
                                                }
                                        }
                                    }
                                )
                                with(optJSONObject("taskCountDto")?.toString()) {
                                    this?.apply {
                                        JacksonUtil.readValue(this, TaskCountDto::class.java)
                                    }
                                }
                            }
                        }
                    }
                })
        }

        override fun getAdapter(): BaseQuickAdapter<*, *> {
            return object :
                BaseQuickAdapter<TaskCenterContentModel, BaseViewHolder>(R.layout.item_new_task_info) {

                /**
                 * Formats a day, hour and minute triple held at indexes 0, 1 and 2. Days are left
                 * out when they are 0, so [0, 5, 30] gives 5时30分 and [2, 0, 7] gives 2天0时7分.
                 */
                fun getTime(time: LongArray): String {
                    val buffer = StringBuffer()
                    if (time[0] > 0) {
                        buffer.append("${time[0]}天")
                    }
                    return buffer.append("${time[1]}时")
                        .append("${time[2]}分")
                        .toString()
                }


                override fun convert(
                    helper: BaseViewHolder,
                    item: TaskCenterContentModel
                ) {

                    // A null binding from getBinder leaves the row unbound.
                    helper.itemView.getBinder<ItemNewTaskInfoBinding>()
                        ?.apply {
                            // Only the first row shows the top divider line.
                            viewTopLine.visible(helper.adapterPosition == 0)
                            tvTitle.text = item.task.title

                            // Top tasks get the admin label, and the same isTopBool flag changes
                            // the isBoss rule further down.
                            labelTopAdmin.visible(item.task.isTopBool)

                            // contentTitle gathers at most one label per subtask. isCustom is true
                            // only when there is exactly one subtask, and it chooses between the
                            // single-task wording and the combined wording of each label.
                            val contentTitle = mutableListOf<String>()
                            val isCustom = item.subTaskList?.size == 1
                            // Hidden up front because rows are recycled. Only
                            // updateTaskMomentContent shows them again for the row being bound.
                            layoutActivityInfo.visible(false)
                            ivVideoTag.visible(false)
                            // The icon from the last subtask that sets one wins. It is replaced by
                            // the multi-task icon later when there is more than one subtask.
                            var defualtIcon: Int? = null
                            item.subTaskList?.forEach {
                                when (it.type) {
                                    TaskTarget.TARGETTYPE_PROMOTE -> {
                                        // Non-custom promote subtasks add a label and the
                                        // all-content icon. A custom one that is the only subtask
                                        // parses the first target's buzInfo as SelectContentInfo,
                                        // and lets updateTaskMomentContent fill the content views
                                        // instead of adding a label. In a combined task, a custom
                                        // one adds a label chosen by its buzType.
                                        if (!it.isCustomType()) {
                                            contentTitle.add(
                                                isCustom.judge("推广所有内容", "营销推广")
                                            )
                                            defualtIcon = R.drawable.ic_all_conent_task
                                        } else {
                                            if (isCustom) {
                                                item.subTaskList!![0]?.targetList?.get(0)?.buzInfo?.also { buzInfo ->
                                                    JacksonUtil.readValue(
                                                        buzInfo,
                                                        SelectContentInfo::class.java
                                                    )?.also { info ->
                                                        ReleaseTaskFragment.updateTaskMomentContent(
                                                            info,
                                                            layoutTaskContent,
                                                            ivCoverImage,
                                                            tvContentTitle,
                                                            ivVideoTag,
                                                            tvActivityLabel,
                                                            layoutActivityInfo,
                                                            ivLiving, null
                                                        )
                                                    }

                                                }
                                            } else {
                                                contentTitle.add(
                                                    when (it.buzType) {
                                                        TaskTarget.BUZ_TYPE_PRODUCT -> "推广商品"
                                                        TaskTarget.BUZ_TYPE_LIVE -> {
                                                            "推广直播"
                                                        }
                                                        6, 8, 9, 5 -> {
                                                            "推广素材"
                                                        }
                                                        else -> "--"
                                                    }
                                                )
                                            }
                                        }
                                    }
                                    // The single and combined wordings are identical here, so this
                                    // subtask always adds 爆店引流 and the ic_task_type_bd icon.
                                    TaskTarget.TARGETTYPE_BDYL -> {
                                        contentTitle.add(
                                            isCustom.judge("爆店引流", "爆店引流")
                                        )
                                        defualtIcon = R.drawable.ic_task_type_bd
                                    }
                                    TaskTarget.TARGETTYPE_INVITE -> {
                                        contentTitle.add(
                                            isCustom.judge("邀请分销员", "邀请帮卖")
                                        )
                                        defualtIcon = R.drawable.ic_staff_invite_task
                                    }
                                    TaskTarget.TARGETTYPE_CUSTOMER_FOLLOW -> {
                                        contentTitle.add(
                                            isCustom.judge("跟进客户", "客户跟进")
                                        )
                                        defualtIcon = R.drawable.ic_follow_client_task
                                    }
                                    // Public material follows the promote pattern. Non-custom adds
                                    // a label and icon, a lone custom subtask renders its selected
                                    // content, and a custom one in a combined task adds the fixed
                                    // label without setting an icon.
                                    TaskTarget.TARGETTYPE_PUBLIC_MATERIAL -> {
                                        if (!it.isCustomType()) {
                                            contentTitle.add(
                                                isCustom.judge("公域素材上传", "公域素材上传")
                                            )
                                            defualtIcon = R.drawable.ic_task_type_gy
                                        } else {
                                            if (isCustom) {
                                                item.subTaskList!![0]?.targetList?.get(0)?.buzInfo?.also { buzInfo ->
                                                    JacksonUtil.readValue(
                                                        buzInfo,
                                                        SelectContentInfo::class.java
                                                    )?.also { info ->
                                                        ReleaseTaskFragment.updateTaskMomentContent(
                                                            info,
                                                            layoutTaskContent,
                                                            ivCoverImage,
                                                            tvContentTitle,
                                                            ivVideoTag,
                                                            tvActivityLabel,
                                                            layoutActivityInfo,
                                                            ivLiving, null
                                                        )
                                                    }

                                                }
                                            } else {
                                                contentTitle.add("公域素材上传")
                                            }
                                        }
                                    }
                                    // Same three-way split as public material, with the
                                    // single-task wording 跟拍模板 and the combined wording 抖音跟拍.
                                    TaskTarget.TARGETTYPE_TICTOK_VIDEO -> {
                                        if (!it.isCustomType()) {
                                            contentTitle.add(
                                                isCustom.judge("跟拍模板", "抖音跟拍")
                                            )
                                            defualtIcon = R.drawable.ic_task_type_tictokvideo
                                        } else {
                                            if (isCustom) {
                                                item.subTaskList!![0]?.targetList?.get(0)?.buzInfo?.also { buzInfo ->
                                                    JacksonUtil.readValue(
                                                        buzInfo,
                                                        SelectContentInfo::class.java
                                                    )?.also { info ->
                                                        ReleaseTaskFragment.updateTaskMomentContent(
                                                            info,
                                                            layoutTaskContent,
                                                            ivCoverImage,
                                                            tvContentTitle,
                                                            ivVideoTag,
                                                            tvActivityLabel,
                                                            layoutActivityInfo,
                                                            ivLiving, null
                                                        )
                                                    }

                                                }
                                            } else {
                                                contentTitle.add("抖音跟拍")
                                            }
                                        }
                                    }
                                    // Moment release subtasks always add a label and icon, with
                                    // 发布素材 for a single task and 私域素材发布 in a combined one.
                                    TaskTarget.TARGETTYPE_RELEASE_MOMENT -> {
                                        contentTitle.add(
                                            isCustom.judge("发布素材", "私域素材发布")
                                        )
                                        defualtIcon = R.drawable.ic_release_moment_task
                                    }
                                    else -> {
                                    }
                                }
                            }

                            // The description row appears only for a single subtask with a
                            // non-empty buzIdList. Its text names the specific target by buzType,
                            // so a product target reads 推广该商品完成任务目标.
                            layoutDesc.visible(
                                item.subTaskList?.size == 1 && !item.subTaskList?.get(0)?.buzIdList.isNullOrEmpty()
                            ) {
                                tvContentDesc.text =
                                    TextSpanHelper.newInstance()
                                        .append(
                                            when (item.subTaskList!![0]?.buzType) {
                                                TaskTarget.BUZ_TYPE_PRODUCT -> "推广该商品"
                                                TaskTarget.BUZ_TYPE_LIVE -> {
                                                    "推广该直播"
                                                }
                                                TaskTarget.BUZ_TYPE_TEMPLATE -> "跟拍该专题"
                                                TaskTarget.BUZ_TYPE_PUBLIC_MATERIAL -> {
                                                    "上传指定相册"
                                                }
                                                6, 8, 9, 5 -> {
                                                    "推广该素材"
                                                }
                                                else -> "--"
                                            }
                                        )
                                        .append("完成任务目标")
                                        .build()
                            }

                            // When rewardMaxCashAmount is above 0, exactly one cash label shows:
                            // labelCash1 next to a visible description row, and labelCash
                            // otherwise. Each one reads visibility set just before it, so this
                            // order must stay after layoutDesc, with labelCash after labelCash1.
                            labelCash1.visible(layoutDesc.isVisible && item.task.rewardMaxCashAmount.notNullValue() > 0)
                            labelCash.visible(!labelCash1.isVisible && item.task.rewardMaxCashAmount.notNullValue() > 0)


                            // No label is collected when the only subtask is a custom content one,
                            // or when its type matches no branch. In those rows the title and icon
                            // are not set here.
                            if (contentTitle.isNotEmpty()) {
                                tvContentTitle.text =
                                    TextSpanHelper.newInstance().apply {
                                        // One label reads as that label followed by 完成任务目标.
                                        // Several labels are joined with +, so BDYL and INVITE
                                        // subtasks together give 爆店引流+邀请帮卖.
                                        when (contentTitle.size) {
                                            1 -> {
                                                append(contentTitle[0] + "完成任务目标")
                                            }
                                            else -> {
                                                append(
                                                    contentTitle.join("+")
                                                )
                                            }
                                        }

                                    }.build()

                                // A non-empty contentTitle implies subTaskList had entries, which
                                // the !! here relies on.
                                if (item.subTaskList!!.size > 1) {
                                    defualtIcon = R.drawable.ic_multi_task
                                }
                                ivCoverImage.setImageResource(defualtIcon as Int)

                            }

                            // The time line joins the repeat label (daily, weekly, monthly, or
                            // 单次执行 for any other cycle) with taskTimeDesc, for example 每日重复 |
                            // followed by the task's time text.
                            tvTime.text =
                                TextSpanHelper.newInstance()
                                    .append(
                                        when (item.task.cycle) {
                                            CreateTaskIFace.TaskCycle.CYCLE_DAY.value -> "每日重复"
                                            CreateTaskIFace.TaskCycle.CYCLE_WEEK.value -> "每周重复"
                                            CreateTaskIFace.TaskCycle.CYCLE_MONTH.value -> "每月重复"
                                            else -> "单次执行"
                                        }
                                    )
                                    .append(" | ")
                                    .append(
                                        item.task.taskTimeDesc()
                                    )
                                    .build()


                            // isBoss switches the figures from task-wide totals to the shop's
                            // bossTask data. For a top task, it is true unless the task is the
                            // viewer's own or the user is both a headquarters shop and an admin
                            // client. For other tasks, it is true unless the task is the viewer's
                            // own or the user is any admin client. A non-headquarters admin
                            // viewing another party's top task is therefore in boss view, but not
                            // for a non-top task.
                            val isBoss =
                                if (item.task.isTopBool) {
                                    !item.task.isMineTask && !(AccountHelper.getUser().isHeadquartersShop && AccountHelper.getUser().isAdminClient)
                                } else !item.task.isMineTask && !AccountHelper.getUser().isAdminClient

                            // No progress applies when the chosen source has no positive score
                            // target, including a missing bossTask in boss view.
                            val useNoProgress = if (isBoss) {
                                item.bossTask == null || item.bossTask!!.totalScoreTarget <= 0
                            } else item.task.totalScoreTarget.notNullValue() <= 0

                            // Without progress, the target is set to 1 and the score to 0, so the
                            // percent math below never divides by zero.
                            val totalScoreTarget = if (useNoProgress) {
                                1L
                            } else if (isBoss) {
                                item.bossTask!!.totalScoreTarget
                            } else item.task.totalScoreTarget.notNullValue()

                            // The score comes from the same source that supplied the target, so
                            // the pair is never mixed between bossTask and task.
                            val totalScore = if (useNoProgress) {
                                0L
                            } else if (isBoss) {
                                item.bossTask!!.totalScore
                            } else item.task.totalScore.notNullValue()

                            // The rank and progress block is hidden for tasks that have not
                            // started. layoutTaskManager below shows in exactly the opposite case.
                            layoutRank.visible(
                                !item.task.isUnStart
                            )

                            // By the rules above, totalScoreTarget is always at least 1, so in
                            // practice scoreRank alone decides between the progress bar and the
                            // no-progress text.
                            if (item.task.scoreRank.isTrue() && totalScoreTarget > 0) {
                                progressBar.visible(true)
                                // getPercent is asked for a scale of 0, and the whole-number
                                // result is shown against a bar maximum of 100 and in red after
                                // 完成进度.
                                val percent = BigDecimalUtil.getPercent(
                                    BigDecimal(totalScore),
                                    BigDecimal(totalScoreTarget),
                                    0
                                ).toInt()

                                progressBar.max = 100
                                progressBar.progress = percent
                                val text = "${percent}"
                                tvProgress.text = TextSpanHelper.newInstance()
                                    .append("完成进度")
                                    .append(
                                        "$text%",
                                        colorSpan(ColorUtil.getColor(R.color.red_f0142d))
                                    )
                                    .build()
                            } else {
                                // Without a scoring rule, the text reads 无完成进度 with the smaller
                                // note 未设置得分规则 ('no scoring rule set'), and the bar is hidden.
                                tvProgress.text = TextSpanHelper.newInstance()
                                    .append(
                                        "无完成进度".createSpanText(12, ColorUtil.getColor(R.color.gray_888888))
                                    )
                                    .append(
                                        "\n(未设置得分规则)".createSpanText(10, ColorUtil.getColor(R.color.gray_888888))
                                    )
                                    .build()
                                progressBar.visible(false)
                            }
                            // A default BossTaskInfo is used when bossTask is null, so the
                            // completion and rank text can still read its fields.
                            val bossTask = item.bossTask ?: BossTaskInfo()
                            tvCompletePeople.text = TextSpanHelper.newInstance().apply {
                                val diff =
                                    Config.serverTime() - item.task.startTime.notNullValue()
                                // While serverTime is past startTime by no more than 300000, in
                                // the units Config.serverTime returns, the count shows 更新中
                                // ('updating'). Before the start or after that window, the
                                // completed/total figures are shown instead.
                                if (diff > 0 && diff <= 300000) {
                                    append(
                                        "更新中".createSpanText(
                                            12,
                                            ColorUtil.getColor(R.color.gray_aaaaaa)
                                        )
                                    )
                                } else {
                                    // Boss view shows the shop's completeNum over allNum.
                                    // Otherwise it shows the task's allCompleteNum over
                                    // allPeopleNum, so 4 of 10 renders as a large red 4 followed
                                    // by a smaller /10, then 达标成员 on a new line.
                                    val completeNum =
                                        if (isBoss) bossTask.completeNum.toString() else item.task.allCompleteNum.toString()
                                    val allNum =
                                        if (isBoss) bossTask.allNum.toString() else item.task.allPeopleNum.toString()

                                    append(
                                        TextSpanHelper.createSpanText(
                                            completeNum,
                                            15.0f,
                                            ColorUtil.getColor(R.color.red_f0142d)
                                        )
                                    )
                                        .append(
                                            "/$allNum".createSpanText(
                                                12,
                                                ColorUtil.getColor(R.color.black_222222)
                                            )
                                        )

                                }

                            }
                                .append("\n达标成员")
                                .build()

                            // The shop rank shows only in boss view with score ranking. A rank of
                            // 0 or less shows 暂无 ('none yet'); otherwise it shows the rank over
                            // the task's shopNum, for example 3/12, above 本店排名.
                            tvRank.visible(
                                item.task.scoreRank.isTrue() && isBoss
                            ) {
                                tvRank.text =
                                    TextSpanHelper.newInstance().apply {
                                        if (bossTask.rank > 0) {
                                            append(
                                                TextSpanHelper.createSpanText(
                                                    bossTask.rank.toString(),
                                                    15.0f,
                                                    ColorUtil.getColor(R.color.red_f0142d)
                                                )
                                            )
                                                .append(
                                                    "/${item.task.shopNum}"
                                                        .createSpanText(
                                                            12,
                                                            ColorUtil.getColor(R.color.black_222222)
                                                        )
                                                )
                                        } else {
                                            append(
                                                "暂无".createSpanText(
                                                    12,
                                                    ColorUtil.getColor(R.color.gray_aaaaaa)
                                                )
                                            )
                                        }
                                    }
                                        .append("\n本店排名")
                                        .build()
                            }

                            // The task manager block, which holds the early-start button, shows
                            // only for tasks that have not started yet.
                            layoutTaskManager.visible(item.task.isUnStart)

                            // Registers the child views whose clicks reach
                            // setOnItemChildClickListener. tvRank's id comes from another module's
                            // R class and has no branch there, so its clicks fall into the empty
                            // else.
                            helper.addOnClickListener(
                                com.briralia.beautiful.R.id.tvRank,
                                R.id.btn_start,
                                R.id.bt_look_task
                            )

                        }
                }

            }.apply {
                // A row tap opens the task detail. In debug mode, it first fires flushTask for the
                // task without waiting for the result.
                setOnItemClickListener { adapter, view, position ->
                    (adapter.getItem(position) as? TaskCenterContentModel)?.also {
                        if (Config.isDebugMode) {
                            HttpApiService.api.flushTask(it.task.id)
                                .lifecycleRequest(this@TaskListFrament.lifecycle)
                                .subscribe()
                        }
                        startTaskDetail(it)
                    }
                }
                setOnItemChildClickListener { adapter, view, position ->
                    (adapter.getItem(position) as? TaskCenterContentModel)?.also {
                        when (view.id) {
                            // Starting early asks for confirmation first. The task is then updated
                            // to status 2, the value the in-progress tab requests. After a 500
                            // delay on the response, a toast is shown, counts are refreshed and
                            // every tab reloads with the in-progress tab selected.
                            R.id.btn_start -> {
                                SimpleDialog.buildConfirmDialog(
                                    "确认提前开始任务？",
                                    "确认",
                                    "取消",
                                    requireContext()
                                )
                                    .rxShow(requireActivity())
                                    .lifecycleNor(this@TaskListFrament.lifecycle)
                                    .subscribe { isOk ->
                                        if (isOk) {
                                            HttpApiService.api.newBrandTaskUpdata(ReqTaskUpdate().apply {
                                                id = it.task.id
                                                status = 2
                                            })
                                                .delay(500, TimeUnit.MILLISECONDS)
                                                .lifecycleRequest(this@TaskListFrament.lifecycle)
                                                .subscribe(object :
                                                    BaseObserver<Data<JsonNode>>(context, true, true) {
                                                    override fun fire(value: Data<JsonNode>) {
                                                        super.fire(value)
                                                        showToast("任务已开始")
                                                        (parentFragment as NewTaskCenterFragment)
                                                            .also { parentF ->
                                                                parentF.updateTaskCount()
                                                                parentF.refreshAllTab(0)
                                                            }
                                                    }

                                                })
                                        }
                                    }
                            }
                            // Does the same as tapping the row.
                            R.id.bt_look_task -> {
                                startTaskDetail(it)
                            }
                            else -> {

                            }
                        }

                    }

                }
            }
        }

        /**
         * Opens the detail page and waits for its result. Only a result intent that has a
         * needRefresh extra triggers, after a 500 delay, a count refresh and a reload of all tabs
         * that lands on tab 0. Only the extra's presence is checked, never its value, and a null
         * intent does nothing.
         */
        private fun startTaskDetail(taskCenterContentModel: TaskCenterContentModel) {
            WebActivity.startForResult(
                requireActivity(),
                WebUrlHelper.getNewTaskDetailUrl(taskCenterContentModel.task),
                true
            )
                .lifecycleNor(lifecycle)
                .subscribe {

                    it.data?.hasExtra("needRefresh")?.takeIf { it }
                        ?.apply {
                            ViewUtils.doDelay(500)
                                .lifecycleNor(lifecycle)
                                .subscribe {
                                    (parentFragment as NewTaskCenterFragment).apply {
                                        updateTaskCount()
                                        refreshAllTab(0)
                                    }
                                }
                        }
                }
        }


        /**
         * Tabs do not reload on resume. The parent refreshes counts on resume, and lists reload
         * through refreshAllTab or pull-to-refresh.
         */
        override fun loadDataOnResume(): Boolean {
            return false
        }


        /**
         * Empty-state text, which asks the user to go and release a task.
         */
        override fun getEmptyViewStr(): String {
            return "当前暂无内容，请前往发布任务"
        }

    }

    companion object {
        /**
         * Opens the task center inside a CommonAct host, with an empty argument Bundle and the
         * given title. putCommTitle(null) is applied to the intent after obtainIntent and before
         * the activity starts.
         */
        fun start(fragmentActivity: FragmentActivity, title: String? = null) {
            val intent = CommonAct::class.java.intent(fragmentActivity)
            CommonAct.obtainIntent(intent, NewTaskCenterFragment::class.java, Bundle(), title)
            intent.putCommTitle(null)
            ViewUtils.startActivity(intent, fragmentActivity)
        }
    }
}
