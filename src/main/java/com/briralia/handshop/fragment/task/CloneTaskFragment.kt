/*
 * Shows a screen for picking an existing task to reuse. It has two tabs: fixed task templates and
 * the tasks the current account has already published. Each tab is a paged TaskListFrament, and
 * the TYPE argument picks both its request and its row layout. Tapping a row's clone button asks
 * for confirmation, loads the task detail and counts the members in that task's audience. It then
 * puts the count and the detail into a result intent and closes the host activity. start opens the
 * screen inside a container activity and returns the result stream.
 */
package com.briralia.handshop.fragment.task

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.fdtx.base.BaseVM
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.SampleFragmentContainerActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.databinding.ItemCloneTaskInfoBinding
import com.briralia.handshop.databinding.ItemCloneTaskTargetBinding
import com.briralia.handshop.databinding.ItemDefaultTaskTemplateBinding
import com.briralia.handshop.databinding.ItemMyTaskTemplateBinding
import com.briralia.handshop.databinding.LayoutCloneTaskBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.decoration.GridSpaceItemDecoration
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.ext.colorSpan
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.join
import com.briralia.handshop.ext.notNullValue
import com.briralia.handshop.ext.putExtraParcelable
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.fragment.ReleaseTaskFragment
import com.briralia.handshop.helper.DiyTabHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.DiyTabItem
import com.briralia.handshop.modle.SelectContentInfo
import com.briralia.handshop.modle.SortItem
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.TaskCountDto
import com.briralia.handshop.modle.req.ReqTaskList
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.task.SubTaskInfo
import com.briralia.handshop.task.isCustomType
import com.briralia.handshop.task.toSubTaskList
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.task.task_object.model.TaskObject
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.getDp
import com.briralia.handshop.utils.getJsonObject
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.putCommTitle
import com.briralia.handshop.utils.visible
import com.briralia.handshop.view.CustomBgButton

import io.reactivex.Observable

/**
 * Hosts the title bar and the two tabs. All list loading and the cloning flow live in the nested
 * TaskListFrament.
 */
class CloneTaskFragment : BaseVMDBFragment<BaseVM, LayoutCloneTaskBinding>() {

    override fun initView() {
        super.initView()
        // Nothing is set up while the data binding is absent; the method returns early.
        val binding = binding ?: return
        val title = arguments?.getString("activity_title")
        // The caller's title comes from start via the activity_title argument; when it is missing
        // or empty, the built-in default title is shown instead.
        binding.titleLayout.txtTitle.text = title.isNullOrEmpty().judge("复用任务", title)
        // The status-bar spacer shows only when the host is YCMainActivity.
        binding.statusView.visible(activity is YCMainActivity)
        // The back button shows only when the spacer is hidden, so at most one of the two is
        // visible; as a main-activity tab there is nothing to go back to.
        binding.titleLayout.btnBack.visible(!(binding.statusView.visibility == View.VISIBLE))
        binding.titleLayout.btnBack.onClick { requireActivity().finish() }
        // Each tab gets a new TaskListFrament built by the factory lambda, and the tab's args
        // Bundle carries TYPE so the fragment knows which list it is.
        tabHelper = DiyTabHelper(binding.mViewPager, binding.slidingTabLayout, childFragmentManager).apply {
            updateTab(
                arrayListOf(
                    DiyTabItem().apply {
                        this.title = "任务模板"
                        args= Bundle().apply {
                            putInt(TYPE, TYPE_DEFAULT_TASK)
                        }
                    },
                    DiyTabItem().apply {
                        this.title = "我已发布的任务"
                        args= Bundle().apply {
                            putInt(TYPE, TYPE_MY_TASK)
                        }
                    }
                ), { TaskListFrament() }
            )
        }

    }

    /**
     * Assigned in initView, so it stays null until the view has been set up.
     */
    var tabHelper: DiyTabHelper? = null



    fun refreshAllTab(){
        ViewUtils.doDelay(1000).lifecycleNor(lifecycle).subscribe {
            tabHelper?.fragments?.forEach {
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.layout_clone_task
    }




    /**
     * One tab's paged list of TaskCenterContentModel. The type field drives the request filters,
     * the row layout and the binding used in convert.
     */
    class TaskListFrament :ListViewFragment<TaskCenterContentModel, IPresenter<Any>>(){

        /**
         * Holds the default-template value only until initView replaces it with the tab's
         * argument.
         */
        var type:Int= TYPE_DEFAULT_TASK

        override fun initView() {
            // Read before super.initView so the value is in place before the base class's setup
            // runs. requireArguments throws when no arguments exist, so this fragment must be
            // created with a TYPE bundle, as the tabs above are.
            type = requireArguments().getInt(TYPE)
            super.initView()
        }

        /**
         * Requests one page of pageSize 5 with cycleNum 0 for both tabs. The templates tab asks
         * with loginOrgId 0, status 1 and orgIdentity 1; the published tab sends the account's own
         * org identity with viewType 4.
         */
        override fun loadData(pageIndex: Int) {
            super.loadData(pageIndex)
            HttpApiService.api.newBrandTaskList(ReqTaskList().apply {
                if (this@TaskListFrament.type== TYPE_DEFAULT_TASK) {
                    this.loginOrgId = 0
                    status = 1
                    orgIdentity = 1
                }else {
                    orgIdentity = AccountHelper.getOrgIdentity()
                    viewType= 4
                }
                pageSize= 5
                this.cycleNum = 0
                this.pageIndex = pageIndex
                style = CreateTaskIFace.Style.SORT_CHECK.value
            }).lifecycleRequest(lifecycle).subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode) {
                    // The reply is turned back into a JSON object so brandTaskList can be read as
                    // an array. If it cannot be parsed, neither refreshing nor refreshingFail is
                    // called for this page.
                    val jsonObject = getJsonObject(data.toString())
                    if (jsonObject != null) {
                        // Each parsed item gets its subTaskList rebuilt by toSubTaskList before
                        // the list goes to refreshing. This is needed because the my-task rows
                        // read item.subTaskList directly.
                        refreshing( JacksonUtil.readCollectionValue<ArrayList<TaskCenterContentModel>>(jsonObject.optString("brandTaskList")?.toString(), ArrayList::class.java, TaskCenterContentModel::class.java)?.apply {
                            forEach {
                                it.subTaskList = toSubTaskList(it);
                            }
                        })
                        jsonObject.optJSONObject("taskCountDto")?.run {
                            JacksonUtil.readValue(toString(), TaskCountDto::class.java);
                        }

                    }
                }

                // Request errors end the refresh through refreshingFail; the code and message are
                // not shown.
                override fun onError(code: Int, msg: String) {
                    refreshingFail()
                }
            })
        }

        override fun getAdapter(): BaseQuickAdapter<*, *> {
            // Template rows and published-task rows use different layouts, and convert must use
            // the matching binding class for the same type.
            val i =if (type== TYPE_DEFAULT_TASK) R.layout.item_default_task_template else R.layout.item_my_task_template
            return object : BaseQuickAdapter<TaskCenterContentModel, BaseViewHolder>(i){

                override fun convert(helper: BaseViewHolder, item: TaskCenterContentModel) {
                    // Registers the clone button so taps reach the child-click listener attached
                    // in the also block below.
                    helper.addOnClickListener(R.id.btnCloneTask)
                    // Derived again from the item on every bind; only the template rows use this
                    // list.
                    val subtitles = toSubTaskList(item)
                    // True for any title other than the one fixed daily-plan title. So only that
                    // template gets the habit labels, the default image and the daily description.
                    val isLiving = "员工日常执行计划" != item.task.title
                    if (type== TYPE_DEFAULT_TASK) {
                        helper.itemView.getBinder<ItemDefaultTaskTemplateBinding>()?.run {
                            tvTitle.text = item.task.title
                            // The nested label list gets a new layout manager and adapter on every
                            // bind, so a recycled row never shows a previous item's labels.
                            rvLabels.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                            val list= arrayListOf<SortItem>().apply {
                                if (!isLiving) {
                                    add(SortItem("90%人使用", 1))
                                    add(SortItem("日常习惯养成", 1))
                                    add(SortItem("营销推广", 1))
                                    add(SortItem("客户跟进", 1))
                                }else {
                                    add(SortItem("活动期间执行", 1))
                                    add(SortItem("直播分销", 1))
                                    add(SortItem("引流爆量", 1))
                                }
                            }
                            rvLabels.adapter = object : BaseQuickAdapter<SortItem, BaseViewHolder>(R.layout.item_clone_task_label,list){
                                override fun convert(helper: BaseViewHolder, item: SortItem) {
                                    helper.getView<CustomBgButton>(R.id.tvTitle)?.text = item.typeName
                                }
                            }
                            // Image and description follow the same isLiving switch as the labels
                            // above.
                            ivTaskImage.setImageResource((isLiving).judge(R.drawable.ic_task_live, R.drawable.ic_task_default))
                            tvDesc.text = (isLiving).judge(
                                "用于直播等阶段性活动，围绕活动爆品制定员工销售计划，同时邀请下级帮卖，拓展流量，提高业绩",
                                "日常营销及跟进工作，让员工有目的性使用系统功能，有利于 形成工作习惯及熟悉系统操作")
                            rvTaskList.layoutManager = LinearLayoutManager(requireContext())
                            rvTaskList.adapter = object : BaseQuickAdapter<SubTaskInfo, BaseViewHolder>(R.layout.item_clone_task_info,subtitles){
                                override fun convert(helper: BaseViewHolder, item: SubTaskInfo) {
                                    helper.itemView.getBinder<ItemCloneTaskInfoBinding>()?.run {
                                        // Maps the sub task's target type to a label and icon. Any
                                        // type not listed keeps the promote label and icon set
                                        // just above.
                                        val type = item.type
                                        var name = "营销推广"
                                        var drawableId = R.drawable.ic_promote_task1;
                                        if (type == TaskTarget.TARGETTYPE_PROMOTE) {
                                            name = "营销推广"
                                            drawableId = R.drawable.ic_promote_task1;
                                        }else if(type == TaskTarget.TARGETTYPE_INVITE) {
                                            name = "邀请帮卖"
                                            drawableId = R.drawable.ic_invite_task;
                                        }else if(type == TaskTarget.TARGETTYPE_CUSTOMER_FOLLOW) {
                                            name = "客户跟进"
                                            drawableId = R.drawable.ic_client_follow_task;
                                        }else if(type == TaskTarget.TARGETTYPE_RELEASE_MOMENT) {
                                            name = "私域素材发布"
                                            drawableId = R.drawable.ic_release_task1;
                                        }
                                        val tvTaskType = this.tvTaskType
                                        ViewUtils.setCompoundDrawables(tvTaskType, 4f, 0, drawableId, 0, 0)
                                        tvTaskType.text = name
                                        val rvTargetList = this.rvTargetList
                                        rvTargetList.layoutManager = GridLayoutManager(requireContext(), 2)
                                        // Rows are recycled, so the spacing decoration is added
                                        // only when none exists; adding it on each bind would
                                        // stack the gaps.
                                        if (rvTargetList.itemDecorationCount == 0) {
                                            rvTargetList.addItemDecoration(GridSpaceItemDecoration(getDp(5).toInt(), false).setNoShowSpace(0,0))
                                        }
                                        rvTargetList.adapter = object : BaseQuickAdapter<TaskTarget,BaseViewHolder>(R.layout.item_clone_task_target, item.targetList){
                                            override fun convert(helper: BaseViewHolder, item: TaskTarget) {
                                                // Only the first sub target is shown. With a name N,
                                                // quotaTarget 3 and unit U, the text reads "N: 每人"
                                                // followed by "3U" in red. If subTargets is null,
                                                // the row is left as it was.
                                                item.subTargets?.get(0)?.let {
                                                    helper.itemView.getBinder<ItemCloneTaskTargetBinding>()?.apply {
                                                        tvRankScoreSetting.text = TextSpanHelper.newInstance().apply {
                                                            append(it.name + ": 每人")
                                                            append(it.quotaTarget.toString()+it.unit,colorSpan(ColorUtil.getColor(R.color.red_f0142d)))
                                                        }.build()
                                                    }
                                                }

                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }else {

                        helper.itemView.getBinder<ItemMyTaskTemplateBinding>()?.run {
                            tvTitle.text = item.task.title
                            val tempList = arrayListOf<Int>()
                            val tempTextList = arrayListOf<String>()

                            // True only when there is exactly one sub task; a null list counts as
                            // zero.
                            val isOne = (item.subTaskList?.size ?: 0) == 1
                            // The activity info and video tag are hidden first.
                            // updateTaskMomentContent may show them again for a single custom
                            // task.
                            layoutActivityInfo.visible(false)
                            ivVideoTag.visible(false)
                            // icon of the last matching sub task, shown as cover
                            var drawableId: Int? = null
                            // Non-custom types set the cover icon and add a short label, worded
                            // differently when there is one sub task. A single custom task instead
                            // shows a preview of its chosen content. Several custom tasks add a
                            // generic label per buzType.
                            item.subTaskList?.forEach {
                                when (it.type) {
                                    TaskTarget.TARGETTYPE_PROMOTE -> {
                                        if (!it.isCustomType()) {
                                            drawableId = R.drawable.ic_all_conent_task;
                                            tempTextList.add(isOne.judge("推广所有内容","营销推广"))
                                        } else if (isOne) {
                                            // The preview reads the first target of the first sub
                                            // task. Its buzInfo JSON is parsed into
                                            // SelectContentInfo and drawn into the content views.
                                            item.subTaskList!![0]?.targetList?.get(0)?.buzInfo?.run {
                                                JacksonUtil.readValue(this, SelectContentInfo::class.java)?.run {
                                                    ReleaseTaskFragment.updateTaskMomentContent(this,layoutTaskContent,ivCoverImage,tvContentTitle,ivVideoTag,tvActivityLabel,layoutActivityInfo,ivLiving,null)
                                                }
                                            }
                                        } else {
                                            // Product and live business types get their own
                                            // labels. Types 5, 6, 8 and 9 share the material
                                            // label, and any other value shows "--".
                                            tempTextList.add(when (it.buzType) {
                                                TaskTarget.BUZ_TYPE_PRODUCT -> {
                                                    "推广商品"
                                                }
                                                TaskTarget.BUZ_TYPE_LIVE -> {
                                                    "推广直播"
                                                }
                                                5,6,8,9 -> {
                                                    "推广素材"
                                                }
                                                else -> {
                                                    "--"
                                                }
                                            })
                                        }
                                    }
                                    TaskTarget.TARGETTYPE_INVITE -> {
                                        drawableId = R.drawable.ic_staff_invite_task;
                                        tempTextList.add(isOne.judge("邀请分销员","邀请帮卖"))
                                    }
                                    TaskTarget.TARGETTYPE_CUSTOMER_FOLLOW -> {
                                        drawableId = R.drawable.ic_follow_client_task;
                                        tempTextList.add(isOne.judge("跟进客户","客户跟进"))
                                    }
                                    TaskTarget.TARGETTYPE_RELEASE_MOMENT -> {
                                        drawableId = R.drawable.ic_release_moment_task;
                                        tempTextList.add(isOne.judge("发布素材","私域素材发布"))
                                    }
                                    TaskTarget.TARGETTYPE_BDYL -> {
                                        drawableId = R.drawable.ic_task_type_bd;
                                        tempTextList.add(isOne.judge("发布爆店作品","发布爆店作品"))
                                    }
                                    TaskTarget.TARGETTYPE_PUBLIC_MATERIAL -> {
                                        if (!it.isCustomType()) {
                                            drawableId = R.drawable.ic_task_type_gy;
                                            tempTextList.add(isOne.judge("公域素材上传","公域素材上传"))
                                        } else if (isOne) {
                                            item.subTaskList!![0]?.targetList?.get(0)?.buzInfo?.run {
                                                JacksonUtil.readValue(this, SelectContentInfo::class.java)?.run {
                                                    ReleaseTaskFragment.updateTaskMomentContent(this,layoutTaskContent,ivCoverImage,tvContentTitle,ivVideoTag,tvActivityLabel,layoutActivityInfo,ivLiving,null)
                                                }
                                            }
                                        } else {
                                            tempTextList.add("公域素材上传")
                                        }
                                    }
                                    TaskTarget.TARGETTYPE_TICTOK_VIDEO -> {
                                        if (!it.isCustomType()) {
                                            drawableId = R.drawable.ic_task_type_tictokvideo;
                                            tempTextList.add(isOne.judge("跟拍模板","抖音跟拍"))
                                        } else if (isOne) {
                                            item.subTaskList!![0]?.targetList?.get(0)?.buzInfo?.run {
                                                JacksonUtil.readValue(this, SelectContentInfo::class.java)?.run {
                                                    ReleaseTaskFragment.updateTaskMomentContent(this,layoutTaskContent,ivCoverImage,tvContentTitle,ivVideoTag,tvActivityLabel,layoutActivityInfo,ivLiving,null)
                                                }
                                            }
                                        } else {
                                            tempTextList.add("抖音跟拍")
                                        }

                                    }
                                }

                            }
                            // The description row shows only for a single sub task with a
                            // non-empty buzIdList. Its text is a phrase picked by that sub task's
                            // buzType followed by the task-goal suffix.
                            layoutDesc.visible(isOne&& !item.subTaskList?.get(0)?.buzIdList.isNullOrEmpty()){
                                tvContentDesc.text = TextSpanHelper.newInstance().apply {
                                    append(when (item.subTaskList!![0].buzType) {
                                        TaskTarget.BUZ_TYPE_PRODUCT -> {
                                            "推广该商品"
                                        }
                                        TaskTarget.BUZ_TYPE_LIVE -> {
                                            "推广该直播"
                                        }
                                        TaskTarget.BUZ_TYPE_TEMPLATE -> {
                                            "跟拍该专题"
                                        }
                                        TaskTarget.BUZ_TYPE_PUBLIC_MATERIAL -> {
                                            "上传指定相册"
                                        }
                                        5,6,8,9 -> {
                                            "推广该素材"
                                        }
                                        else -> {
                                            "--"
                                        }
                                    })
                                    append("完成任务目标")
                                }.build()
                            }
                            // The two cash labels are exclusive. labelCash1 is used when the
                            // description row is visible and the max cash reward is above zero;
                            // otherwise labelCash is used when the reward is above zero.
                            labelCash1.visible(layoutDesc.visibility==View.VISIBLE&& (item.task.rewardMaxCashAmount.notNullValue() > 0))
                            labelCash.visible(labelCash1.visibility!=View.VISIBLE && item.task.rewardMaxCashAmount.notNullValue() > 0)

                            // The title is rebuilt only when labels were collected. One label
                            // becomes label plus the goal suffix; two labels A and B become "A+B".
                            // Otherwise the title set by the content preview stays.
                            if(tempTextList.isNotEmpty()){
                                tvContentTitle.text = TextSpanHelper.newInstance().apply {
                                    append(tempTextList.let {
                                        if(it.size==1){
                                            "${it[0]}完成任务目标"
                                        }else{
                                            it.join("+")
                                        }
                                    })
                                }.build()
                                // With more than one sub task, the multi-task icon replaces
                                // whichever single-type icon was set last in the loop.
                                if(item.subTaskList!!.size>1){
                                    drawableId = R.drawable.ic_multi_task
                                }

                                ivCoverImage.setImageResource(drawableId as Int)
                            }
                        }
                    }
                }
            }.also {
                // Only taps on btnCloneTask start the cloning flow; other child views are ignored.
                it.setOnItemChildClickListener { adapter, view, position ->
                    val intent = Intent()
                    (adapter.getItem(position) as? TaskCenterContentModel)?.let { item ->
                        if (view.id == R.id.btnCloneTask) {
                            // The confirm dialog emits true on confirm, and nothing happens on
                            // cancel. The subscription is bound to the lifecycle, so it ends with
                            // the fragment.
                            SimpleDialog.buildConfirmDialog("确认复制使用？", "确认", "取消", requireContext()).rxShow(requireActivity()).lifecycleNor(lifecycle).subscribe {
                                if (it) {
                                    // The full task detail is loaded first. Its audience fields
                                    // (selectRole, groups, staff groups, org ids) are copied into
                                    // a TaskObject to count its members.
                                    HttpApiService.api.getNewTaskDetail(item.task.id).flatMap { data ->
                                        ReleaseTaskFragment.getTaskMemberInfo(TaskObject().apply {
                                            selectRole = data.data.task.selectRole
                                            groupIds = data.data.task.groupIds
                                            staffGroupList = data.data.task.staffGroupList
                                            orgIdList = data.data.task.orgIdList
                                        }).map { count ->
                                            intent.putExtra(ReleaseTaskFragment.MEMBER_COUNT, count)
                                            data
                                        }
                                    }.lifecycleRequest(lifecycle).baseSub(object: BaseObserver<Data<TaskCenterContentModel>>(requireActivity(), true, true){
                                        override fun onError(e: Throwable) {
                                            super.onError(e)
                                        }

                                        // The intent holds MEMBER_COUNT from the step above and
                                        // the detail under "data". It is set as RESULT_OK before
                                        // the host activity finishes, so both extras arrive
                                        // together.
                                        override fun fire(value: Data<TaskCenterContentModel>) {
                                            ViewUtils.showToast("已复用，请完善其他内容")
                                            intent.putExtraParcelable("data", value.data)
                                            setResult(Activity.RESULT_OK, intent)
                                            requireActivity().finish()
                                        }
                                    })
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    companion object{

        /**
         * Key for the tab type in each list fragment's arguments Bundle.
         */
        private  const val TYPE = "TYPE"

        /**
         * Tab type values: 1 loads templates and 2 loads the account's published tasks. Any other
         * value takes the published-task request and layout branches.
         */
        val TYPE_DEFAULT_TASK = 1
        val TYPE_MY_TASK = 2

        /**
         * Opens this fragment inside SampleFragmentContainerActivity with the title passed on as
         * activity_title, and returns the Observable from ActivityResultUtil. That stream is what
         * receives the OK result and intent set when a task is cloned.
         */
        fun start(fragmentActivity: FragmentActivity, title: String? = null) : Observable<ActivityResultInfo> {
            val args = Bundle()
            args.putString("activity_title", title)
            return ActivityResultUtil(fragmentActivity).startForResult(SampleFragmentContainerActivity::class.java.intent(fragmentActivity).apply {
                CommonAct.obtainIntent(this, CloneTaskFragment::class.java, args, "")
                putCommTitle("")

            })
        }
    }

}
