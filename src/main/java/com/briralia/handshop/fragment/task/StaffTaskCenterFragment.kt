/*
 * Shows a staff task center: a red title bar, a header with uncompleted-target, expected-income
 * and earned-income figures, and a nested list fragment that pages brand tasks by status, where 2
 * is ongoing and 3 is ended. The outer fragment connects the filter button to the list's
 * switchStatus and places that same list instance in the content container. On every resume it
 * reloads the header counts, recolors the status bar after a short delay and looks for stored
 * tasks with unfinished uploads. Changing a task's period is one Rx chain: fetch the periods, pick
 * one in a dialog, fetch that period's task, then replace the row.
 */
package com.briralia.handshop.fragment.task

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fasterxml.jackson.databind.JsonNode
import com.qmuiteam.qmui.kotlin.onClick
import com.rxjava.rxlife.lifeOnMain
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.briralia.fdtx.base.BaseVM
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommissionActivity
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM
import com.briralia.handshop.databinding.StaffNewTaskCeterBinding
import com.briralia.handshop.dialog.BottomFunctionListDialog
import com.briralia.handshop.dialog.BottomPickviewDialog
import com.briralia.handshop.dialog.CommonConfirmDialog
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.ext.color
import com.briralia.handshop.ext.colorSpan
import com.briralia.handshop.ext.createSpanText
import com.briralia.handshop.ext.notNullValue
import com.briralia.handshop.ext.ob
import com.briralia.handshop.ext.observerIO
import com.briralia.handshop.ext.setStatusBarColorIfYCMainActivity
import com.briralia.handshop.ext.startWebAct
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.KeyValue
import com.briralia.handshop.modle.Task
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.TaskCountDto
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.req.ReqTaskList
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.task.task_target.model.TaskTime
import com.briralia.handshop.task.toSubTaskList
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.jsonObject
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.newInstance
import com.briralia.handshop.utils.putCommTitle
import com.briralia.handshop.utils.request
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.visible
import com.briralia.url.TaskUrl
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Host fragment with no view model logic of its own; all list state lives in the nested
 * TaskListFrament held in a local of initView.
 */
class StaffTaskCenterFragment : BaseVMDBFragment<BaseVM, StaffNewTaskCeterBinding>() {
    companion object {
        /**
         * Builds a CommonAct intent that hosts this fragment with an empty bundle and the given
         * title, then calls putCommTitle(null) on it before starting the activity.
         */
        fun start(fragmentActivity: FragmentActivity, title: String? = null) {
            val bundle = Bundle()
            val intent = CommonAct::class.java.intent(fragmentActivity)
            CommonAct.obtainIntent(
                intent,
                StaffTaskCenterFragment::class.java,
                bundle,
                title
            )
            intent.putCommTitle(null)
            ViewUtils.startActivity(intent, fragmentActivity)
        }
    }

    /**
     * Paged task list whose whole query lives in reqData, which is mutated in place and reused for
     * every request; status selects ongoing (2) or ended (3), and style stays fixed at SORT_CHECK.
     */
    class TaskListFrament : ListViewFragment<TaskCenterContentModel, IPresenter<Any>>() {
        var reqData = ReqTaskList().apply {
            style = CreateTaskIFace.Style.SORT_CHECK.value
        }

        override fun initView() {
            // Status is copied from the arguments before super.initView() so that anything the
            // base class does with reqData already sees it; Bundle.getInt yields 0 for a missing
            // key, and 0 matches neither 2 nor 3.
            reqData.status = requireArguments().getInt("STATUS")
            super.initView()
        }

        override fun getEmptyViewStr(): String {
            // Only status 2 counts as ongoing, so any other value, including 0, shows the
            // ended-tasks message.
            return if (reqData.status == 2) "当前暂无进行中的任务" else "当前暂无已结束的任务"
        }

        /**
         * After the base class takes the page, a null or empty page adds a footer linking to the
         * other status; for example, with status 2 and an empty page the footer reads as a link to
         * ended tasks, and tapping it sets status 3 and reloads page 1.
         */
        override fun refreshing(list: List<TaskCenterContentModel>?, state: RefreshState?) {
            super.refreshing(list, state)

            if (list.isNullOrEmpty()) {
                val isOngoing = reqData.status == 2
                val footerView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_staff_task_footer, recycleView, false).apply {
                        // isOngoing is captured when the footer is inflated, so the click flips
                        // relative to the status that produced the empty page, not to any later
                        // value.
                        onClick {
                            // Switch to the other status list
                            reqData.status = if (isOngoing) 3 else 2
                            loadData(1)
                        }

                        findViewById<TextView>(R.id.tvDesc).setText(
                            TextSpanHelper.newInstance().apply {
                                if (!isOngoing) {
                                    append("已无更多，查看")
                                    append("进行中任务", colorSpan("#435FA1".color()))
                                } else {
                                    append("已无更多，查看")
                                    append("已结束任务", colorSpan("#435FA1".color()))
                                }
                            }.build()
                        )
                    }
                // The footer does not linger into the next request because loadData clears all
                // footers before it calls the API.
                adapter.setFooterView(footerView)
            }
        }

        override fun loadData(pageIndex: Int) {
            super.loadData(pageIndex)
            adapter.removeAllFooterView()

            // The same reqData object is updated and sent, so status and style carry over while
            // page size is forced to 5 and cycleNum to 0 on every call.
            HttpApiService.api.newBrandTaskList(reqData.apply {
                pageSize = 5
                cycleNum = 0
                this.pageIndex = pageIndex
            }).lifecycleRequest(lifecycle).subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode) {
                    // The JsonNode is turned into a string and re-parsed so the brandTaskList
                    // field can be read as text and deserialized into models; if either parse
                    // yields null, refreshing is not called for this response.
                    data.toString().jsonObject?.let { json ->
                        JacksonUtil.readCollectionValue<ArrayList<TaskCenterContentModel>>(
                            json.optString("brandTaskList")?.toString(),
                            ArrayList::class.java,
                            TaskCenterContentModel::class.java
                        )?.let { list ->
                            list.forEach { it.subTaskList = it.toSubTaskList() }
                            // subTaskList is filled from each model's own data before the page
                            // reaches refreshing, so the adapter always receives models with
                            // sub-tasks already built.
                            refreshing(list)
                        }

                        json.optJSONObject("taskCountDto")?.toString()?.let {
                            JacksonUtil.readValue(it, TaskCountDto::class.java)
                        }
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    // Any request error reports a failed refresh to the base class instead of
                    // passing on the page.
                    refreshingFail()
                }
            })
        }

        /**
         * Offers the two statuses in a bottom dialog, with the current one in red; for example,
         * with status 3 "已结束" is red, and picking index 0 sets status 2 and reloads from page 1.
         */
        fun switchStatus() {
            val statusList = arrayListOf<KeyValue>(
                KeyValue(
                    2,
                    "进行中".createSpanText(
                        color = if (reqData.status == 2) ColorUtil.getColor(R.color.red_f0142d) else ColorUtil.getColor(R.color.black_222222)
                    )
                ),
                KeyValue(
                    3, "已结束".createSpanText(
                        color = if (reqData.status != 2) ColorUtil.getColor(R.color.red_f0142d) else ColorUtil.getColor(R.color.black_222222)
                    )
                ),
            )

            BottomFunctionListDialog().rxShow(requireActivity(), statusList).lifecycleNor(lifecycle)
                .subscribe {
                    // The dialog emits the chosen position, which indexes statusList, whose ids
                    // are the status codes 2 and 3.
                    val keyValue = statusList[it]
                    reqData.status = keyValue.id
                    loadData(1)
                }
        }

        /**
         * Row taps do nothing outside debug mode, where they fire flushTask for the task id with
         * the result ignored; child-view taps are dispatched by view id.
         */
        override fun getAdapter(): BaseQuickAdapter<*, *> {
            return TaskListAdapter(this).apply {
                setOnItemClickListener { adapter, view, position ->
                    if (Config.isDebugMode) {
                        HttpApiService.api.flushTask((adapter.getItem(position) as? TaskCenterContentModel)?.task?.id)
                            .lifecycleRequest(this@TaskListFrament.lifecycle).subscribe()
                    }
                }

                setOnItemChildClickListener { adapter, view, position ->
                    (adapter.getItem(position) as? TaskCenterContentModel)?.let { model ->
                        when (view.id) {
                            com.briralia.beautiful.R.id.btnLookDetails -> CommonConfirmDialog.buildKnow(this@TaskListFrament.context, false)
                                .setAlertStr("任务详情")
                                .setRemarkNoHtml(model.task.title, 12)
                                .show()

                            R.id.layoutEndReward -> {
                                val rewardInfoList = model.task.rewardInfoList
                                // The reward dialog opens only when there are at least two reward
                                // tiers, and it receives the last tier's endRank as an Int.
                                if (rewardInfoList != null && rewardInfoList.size > 1) {
                                    showEndrewardDialog(
                                        model,
                                        rewardInfoList[rewardInfoList.size - 1].endRank.notNullValue().toInt(),
                                        rewardInfoList
                                    )
                                }
                            }

                            // Opens the ranking web page for this row, built from the task id,
                            // bossOrgId and selectId.
                            com.briralia.beautiful.R.id.tvRank -> requireActivity().startWebAct(
                                TaskUrl.getStaffMissionRankingUrlV2(
                                    model.task?.id,
                                    model.bossOrgId,
                                    model.selectId
                                ), "排行榜单"
                            )

                            // Period switching is skipped for stage-cycle tasks; for the rest the
                            // current start, end and cycle are passed as the preselected period,
                            // and the ended list marks periods as closed.
                            com.briralia.beautiful.R.id.tvRemainingTime ->
                                if (model.task.cycle != CreateTaskIFace.TaskCycle.CYCLE_STAGE.value) {
                                    showTaskTimePickDialog(
                                        fragmentActivity = requireActivity(),
                                        taskSourceId = model.task.sourceId,
                                        isClose = reqData.status == 3,
                                        selectedTaskTime = TaskTime(
                                            startTime = model.task.startTime,
                                            endTime = model.task.endTime,
                                            cycle = model.task.cycle
                                        ),
                                        bossOrgId = model.bossOrgId
                                    ).lifecycleNor(this@TaskListFrament.lifecycle)
                                        .baseSub(object :
                                            BaseObserver<TaskCenterContentModel>(requireContext(), false, true) {
                                            override fun fire(value: TaskCenterContentModel) {
                                                super.fire(value)
                                                // The clicked row is replaced in place by the task
                                                // returned for the chosen period; position is the
                                                // one captured at click time.
                                                adapter.data[position] = value
                                                adapter.notifyItemChanged(position)
                                            }
                                        })
                                }
                        }
                    }
                }
            }
        }

        /**
         * Chains the period fetch, a picker of formatted labels and the task fetch for the picked
         * period into one Observable; it completes without emitting when there are no periods or
         * no labels, or when the dialog emits nothing.
         */
        fun showTaskTimePickDialog(
            fragmentActivity: FragmentActivity,
            taskSourceId: Long,
            isClose: Boolean = false,
            selectedTaskTime: TaskTime? = null,
            bossOrgId: Long?
        ): Observable<TaskCenterContentModel> {
            return HttpApiService.api.getNewTaskTime(taskSourceId, AccountHelper.getUser().orgId, bossOrgId)
                .request().flatMap { taskTimeList ->
                    if (taskTimeList.isEmpty()) {
                        // With no periods the chain ends here, so neither obtainTaskByTime nor the
                        // caller's fire runs.
                        return@flatMap Observable.empty<TaskTime>()
                    }

                    // Preselects the first period equal to selectedTaskTime, and falls back to the
                    // first period when none matches.
                    var index = taskTimeList.indexOfFirst { it == selectedTaskTime }
                    if (index == -1) {
                        index = 0
                    }

                    val list = ArrayList<String>().apply {
                        // A period is current when server time lies within its start and end,
                        // bounds included, and the list is not the ended one.
                        taskTimeList.forEach { item ->
                            val isCurrentTime =
                                DataUtil.compare(Config.serverTime(), item.startTime) >= 0 && DataUtil.compare(
                                    Config.serverTime(), item.endTime
                                ) <= 0 && !isClose

                            // The cycle of the first period decides the format for every entry, so
                            // either all periods get a label or none do, which keeps the label
                            // indexes aligned with taskTimeList.
                            when (taskTimeList[0].cycle) {
                                CreateTaskIFace.TaskCycle.CYCLE_DAY.value -> {
                                    var timeDes = TimeUtil.formatTime("yyyy-M-d", item.startTime)
                                    // size == 0 means this is the first label, so the first entry
                                    // always gets a suffix even when not current: closed lists
                                    // show the end as yyyy-M-d HH:mm, open ones show endTime minus
                                    // server time formatted by Task.timeDes.
                                    if (isCurrentTime || size == 0) {
                                        timeDes = if (isClose) {
                                            "$timeDes(${TimeUtil.formatTime("yyyy-M-d HH:mm", item.endTime.notNullValue())}结束)"
                                        } else {
                                            "$timeDes(今日剩余${Task.timeDes(item.endTime.notNullValue() - Config.serverTime())})"
                                        }
                                    }
                                    add(timeDes)
                                }

                                // Weekly periods show their start and end dates as a range before
                                // any suffix is added.
                                CreateTaskIFace.TaskCycle.CYCLE_WEEK.value -> {
                                    var timeDes =
                                        "${TimeUtil.formatTime("yyyy-M-d", item.startTime)}至${TimeUtil.formatTime("yyyy-M-d", item.endTime)}"
                                    if (isCurrentTime || size == 0) {
                                        timeDes = if (isClose) {
                                            "$timeDes(${TimeUtil.formatTime("yyyy-M-d HH:mm", item.endTime.notNullValue())}结束)"
                                        } else {
                                            "$timeDes(本周剩余${Task.timeDes(item.endTime.notNullValue() - Config.serverTime())})"
                                        }
                                    }
                                    add(timeDes)
                                }

                                // Monthly periods use the same range format, with a
                                // month-remaining suffix.
                                CreateTaskIFace.TaskCycle.CYCLE_MONTH.value -> {
                                    var timeDes =
                                        "${TimeUtil.formatTime("yyyy-M-d", item.startTime)}至${TimeUtil.formatTime("yyyy-M-d", item.endTime)}"
                                    if (isCurrentTime || size == 0) {
                                        timeDes = if (isClose) {
                                            "$timeDes(${TimeUtil.formatTime("yyyy-M-d HH:mm", item.endTime.notNullValue())}结束)"
                                        } else {
                                            "$timeDes(本月剩余${Task.timeDes(item.endTime.notNullValue() - Config.serverTime())})"
                                        }
                                    }
                                    add(timeDes)
                                }
                            }
                        }
                    }

                    // An empty label list happens when the first period's cycle is none of day,
                    // week or month.
                    if (list.isEmpty()) return@flatMap Observable.empty<TaskTime>()

                    // The picker returns the chosen label, which is mapped back to its period with
                    // indexOf; if two labels are identical, the first matching period wins.
                    return@flatMap BottomPickviewDialog.getInstance(
                        list,
                        "选择日期", list[index]
                    ).rxShow(fragmentActivity)
                        .map { time -> taskTimeList[list.indexOf(time)] }
                }.flatMap { taskTime ->
                    obtainTaskByTime(taskTime.id, taskTime.taskId)
                }
        }

        // 获取某个任务根据不同的周期
        fun obtainTaskByTime(
            taskTimeId: Long,
            taskId: Long?
        ): Observable<TaskCenterContentModel> {
            // Starts from a true value moved to IO by observerIO, then fetches the rank data for
            // the period and casts data to TaskCenterContentModel; a value of any other type makes
            // the cast throw, and the stream then errors.
            return true.ob.observerIO().flatMap { HttpApiService.api.newStaffTaskRank(taskTimeId, taskId) }
                .map { (it.data as TaskCenterContentModel) }
        }

        override fun loadDataOnResume(): Boolean = false
    }

    override fun layoutId(): Int = R.layout.staff_new_task_ceter
    /**
     * The back button is hidden first and only shown again by setTitlePart when the host is not
     * YCMainActivity.
     */
    override fun initView() {
        super.initView()
        binding?.apply {
            layoutTitle.btnBack.visible(false)
            // One list instance is created here and shared by the filter button and the fragment
            // transaction, so switchStatus acts on the list that is on screen.
            val taskListFragment = TaskListFrament::class.java.newInstance {}
            layoutCash.onClick {
                CommissionActivity.start(requireActivity())
            }

            val titleStr = arguments?.getString("activity_title")
            val titleColor = "#D94A47".color()
            // Paints the status bar, title bar and its bottom line in the same red and switches
            // the title and back icon to white.
            fun setTitlePart() {
                layoutTitle.btnBack.visible(activity !is YCMainActivity)
                StatusBarUtil.setColor(activity, titleColor, 0)
                layoutTitle.root.setBackgroundColor(titleColor)
                layoutTitle.bottomLine.setBackgroundColor(titleColor)
                layoutTitle.txtTitle.apply {
                    // The title comes from the "activity_title" argument, with "任务中心" used when it
                    // is null or empty.
                    setText(if (titleStr.isNullOrEmpty()) "任务中心" else titleStr)
                    setTextColor(ColorUtil.getColor(R.color.white))
                }
                layoutTitle.btnBack.setImageResource(R.drawable.icon_back_white)
            }

            setTitlePart()

            layoutTitle.btnBack.onClick {
                requireActivity().finish()
            }

            btnTodoTips.onClick {
                StaffTaskTipFragment::class.java.startCommon(requireContext())
            }

            btnFilter.onClick {
                taskListFragment.switchStatus()
            }

            // replace puts the list fragment into layoutContent, removing any fragment already
            // there.
            childFragmentManager.beginTransaction().replace(com.briralia.beautiful.R.id.layoutContent, taskListFragment)
                .commit()
        }
    }

    // Stored entries are "taskId-timeTaskId"; open tasks with unfinished uploads are offered in a dialog
    fun checkExceptionTast() {
        // Stored entries are comma separated; taskIds is filled only after the server check and
        // runs parallel to timeTasks.
        val taskIds = arrayListOf<Long>()
        val taskValue = PreferUtil.getUserStringTag("EXTRA_EXCEPTION_TASK", "")
        // An empty stored value splits into one empty entry, which maps to an empty string and is
        // dropped in collect.
        Observable.fromIterable(taskValue.split(",")).flatMap { taskInfo ->
            if (taskInfo.isEmpty()) {
                return@flatMap Observable.just("")
            }
            val ids = taskInfo.split("-")
            // The first id is parsed with toLong, so a non-numeric entry or a failed request
            // errors the stream, and the empty error handler at subscribe swallows it.
            HttpApiService.api.getNewTaskDetail(ids[0].toLong()).composeData().flatMap {
                // Closed tasks turn into empty strings so that collect drops them.
                if ((it.data as TaskCenterContentModel).task.isClose) {
                    Observable.just("")
                } else {
                    Observable.just(taskInfo)
                }
            }
        }.collect(
            { arrayListOf<String>() },
            { list, s ->
                if (!s.isNullOrEmpty()) {
                    // Only open tasks reach the list; for example, with "12-34,56-78", where task
                    // 12 is open and 56 is closed, the result is ["12-34"], giving taskIds [12]
                    // and timeTasks [34].
                    list.add(s)
                }
            }
        ).observeOn(AndroidSchedulers.mainThread())
            .lifeOnMain(this@StaffTaskCenterFragment)
            .subscribe({ taskInfoList ->
                val timeTasks = arrayListOf<Long>()
                var unCompleteUpladTripleMap: Map<Long, List<VideoData>> = mutableMapOf()
                if (taskInfoList.isNotEmpty()) {
                    taskInfoList.forEach {
                        it.split("-").apply {
                            taskIds.add(this[0].toLong())
                            timeTasks.add(this[1].toLong())
                        }
                    }

                    // Unfinished uploads are looked up by the second id of each entry, the
                    // time-task id.
                    unCompleteUpladTripleMap =
                        AddStoreVideoPartVM.uploadThread.getUnCompleteUpladTask(timeTasks)
                }

                // The dialog appears only when at least one of those time tasks has unfinished
                // video uploads.
                if (unCompleteUpladTripleMap.isNotEmpty()) {
                    AddStoreVideoPartVM.showUncompleteUpladTaskDialog(
                        requireActivity(),
                        unCompleteUpladTripleMap,
                        taskIds
                    )
                }
            }, {})
    }

    fun refreshAllTab() {
        ViewUtils.doDelay(1000).lifecycleNor(lifecycle).subscribe {

        }
    }

    override fun onResume() {
        super.onResume()
        // Header figures are fetched again on every resume and formatted by getDesc.
        HttpApiService.api.getNewTaskCount(AccountHelper.getOrgIdentity(), null, null)
            .lifecycleRequest(lifecycle).subscribe {
                it.run {
                    binding.tvUnCompleted.setText(
                        getDesc(it.data.targetNum, false)
                    )

                    binding.tvWillIncome.setText(getDesc(it.data.expectReward, true))
                    binding.tvIncome.setText(getDesc(it.data.cashAmount, true))
                }
            }

        // The status bar color is set again 500 ms after resume.
        ViewUtils.doDelay(500).lifecycleNor(lifecycle).subscribe {
            setStatusBarColorIfYCMainActivity(this, "#D94A47".color())
        }

        checkExceptionTast()
    }

    /**
     * A value of zero or below shows "--"; for example, 0 gives "--", 5 with isPrice false gives
     * "5", and prices go through formatPrice.
     */
    fun getDesc(value: Long, isPrice: Boolean): String {
        return if (value > 0) {
            if (isPrice) value.formatPrice() else value.toString()
        } else "--"
    }

    override fun onPause() {
        // When hosted in YCMainActivity, hands status bar styling back to the activity on pause.
        super.onPause()
        (activity as? YCMainActivity)?.mainStatusConfig()
    }
}
