/*
 * Builds and submits a promotion task for a single target: a dynamic post, a product, an activity
 * plan, a live room or a link page, chosen by the task type in the launching intent. The
 * companion's start functions pack the type, the target and, optionally, a preset config into the
 * intent. initView reads them, fills the header views through the matching set…Info method, seeds
 * default titles and binds the view model's shared task object to the layout. Clicks and the
 * pickers edit that object and the poster fields held here. release validates it with checkData,
 * copies the screen's values into it, posts it with brandTaskAdd, and then returns to the task
 * center or hands back a result.
 */
package com.briralia.handshop.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.text.InputFilter
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import butterknife.OnClick
import butterknife.OnTextChanged

import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.activity.promotask.CreateTaskPosterActivity
import com.briralia.handshop.databinding.ActivityPromotionTaskBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.getPromoteProductPriceDesc
import com.briralia.handshop.ext.isEmpty
import com.briralia.handshop.ext.loadImage
import com.briralia.handshop.ext.putExtraParcelable
import com.briralia.handshop.ext.toLong
import com.briralia.handshop.ext.typeDesc
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.DiyPageInfo
import com.briralia.handshop.modle.activityplan.ActivityPlanDto
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.task.content_task.vm.CreateContentTaskVM
import com.briralia.handshop.task.helper.TaskHelper
import com.briralia.handshop.task.sort_task.model.CreateContentTaskImpl
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.task.task_object.model.TaskObject
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ifNull
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.utils.MoneyInputFilter
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.vm.getLinePriceDesc

import io.reactivex.Observable

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlin.ranges.until

import kotlinx.android.synthetic.main.activity_promotion_task.*

class CreatePromotionTaskActivity : BaseNoMvpActivity() {

    // One of the TASK_TYPE_* constants, read from the intent in initView; it selects the header
    // setup, the poster type and the live-only poster check.
    var taskType = 0
    // Id of the promoted target, set by whichever set…Info method runs and copied into the task
    // only in release; it stays 0 if the target has no id.
    private var busId: Long = 0
    private var staffNum = 0
    // 99 days in milliseconds: 99 × 24 × 60 × 60 × 1000 = 8,553,600,000. Starting from 99L keeps
    // the product in Long, because it is larger than Int can hold.
    var maxTime = 99L * 24 * 60 * 60 * 1000
    // Stays null unless setDynamicInfo sets it to 2; it is passed as-is to the task object
    // selector.
    private var isDiy: Int? = null
    // Main poster URL. The activity plan's page poster pre-fills it, and the poster screen can
    // replace it; release sends it as posterImg.
    var posterUrl: String = ""
    // Group-entry poster, used only for activity plan tasks. setPoster compares against this exact
    // default URL to tell whether the user picked a custom one.
    var codePosterImg: String = "https://assets.example/poster/defaultPosterImg.jpg"
    private var orgIdList: ArrayList<Long>? = null
    private var allSelected = 1
    var customizePosterUrl: String = ""

    // Created lazily, so every vm.getResp() call in this screen reaches the same task object.
    private val vm by lazy {
        viewModel<CreateContentTaskVM>(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_promotion_task
    }

    override fun initView() {
        titleBar.setTitle("创建推广任务")

        intent?.apply {
            // An unknown or missing type gives 0, which matches no branch below, so the header
            // views stay unfilled.
            taskType = getIntExtra(EXTRA_TASK_TYPE, 0)
            // Defaults to true, so only startLive and startLiveForwardResult can turn off the
            // return to the task center.
            val finish = getBooleanExtra("finishToTaskCenter", true)
            vm.setFinishToTaskCenter(finish)
            //有默认配置直接走
            (getParcelableExtra<Parcelable>(EXTRA_TASK_CONFIG) as? CreateContentTaskImpl)?.apply {
                // A preset config replaces the view model's task object. This must happen before
                // the task type's default title, the generic one and the binding, so all see the
                // preset values.
                vm.getRespLD().value = this
            }
            // The extra must match the type. The casts for types 1–3 throw if it is missing or of
            // another class, while live and link fall back to empty objects.
            when (taskType) {
                TASK_TYPE_DYNAMIC -> (getSerializableExtra(EXTRA_TASK_OBJECT) as DynamicInfo).let {
                    setDynamicInfo(it)
                }
                TASK_TYPE_PRODUCT -> (getSerializableExtra(EXTRA_TASK_OBJECT) as OnlineProductInfo).let {
                    setProductInfo(it)
                }
                TASK_TYPE_ACTIVITY_PLAN -> (getSerializableExtra(EXTRA_TASK_OBJECT) as ActivityPlanDto).let {
                    setActivityPlanInfo(it)
                }
                TASK_TYPE_LIVE -> (getParcelableExtra<LiveShopInfo>(EXTRA_TASK_OBJECT) ?: LiveShopInfo()).let { setLiveInfo(it) }
                TASK_TYPE_LINK -> (getSerializableExtra(EXTRA_TASK_OBJECT) as? DiyPageInfo
                    ?: DiyPageInfo()).let { setLinkInfo(it) }
            }
        }
        // Focusing the title clears its drawables, but only when a right-side drawable (index 2:
        // left, top, right, bottom) is present.
        etTaskTitle.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                if (etTaskTitle.compoundDrawables[2] != null) {
                    ViewUtils.setCompoundDrawables(etTaskTitle, 0F, 0, 0, 0, 0)
                }
            }
        }

        editShareNum.filters = arrayOf<InputFilter>(MoneyInputFilter(5, 0, editShareNum, false))
        initScrollHandler()
        // createTitle fills proxy.title, not this title field. This fallback covers the case where
        // the task object's own title is still empty after the preset and the type setup.
        if (vm.getResp().title.isEmpty()) {
            vm.getResp().title = "所有员工转发以下任务素材"
        }

        // The layout's data binding gets the same task object the view model holds, so fields
        // edited in the layout land directly in what release submits.
        findViewById<View>(R.id.taskContentLayout).getBinder<ActivityPromotionTaskBinding>(this)?.resp = vm.getResp()
        vm.getResp().bindProxy(this)
    }

    @OnTextChanged(R.id.editContent)
    fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Shows the current length against 200; this handler only shows the count and does not cut
        // the text.
        tvLength.text = "${s.length}/200"
    }

    @OnTextChanged(R.id.editShareDescCP)
    fun onTextChangedShareDesc(s: CharSequence, start: Int, before: Int, count: Int) {
        tvShareDescLength.text = "${s.length}/200"
    }

    @OnClick(
        R.id.btnCreateTask,
        R.id.btnSelectTaskObject,
        R.id.tvSelectEndTime,
        R.id.tvSelectStartTime,
        R.id.layoutPosterSetting,
        R.id.layoutIntoGroupPosterSetting,
        R.id.tv_reward_title
    )
    fun onClick(view: View) {
        when (view.id) {
            // Submission disables the button until the request finishes; see release.
            R.id.btnCreateTask -> {
                release()
            }
            R.id.btnSelectTaskObject -> {
               selectTaskObject()
            }
            R.id.tvSelectEndTime -> {
                vm.setEndTime(this, lifecycle)
            }
            R.id.tvSelectStartTime -> {
                vm.setStartTime(this, lifecycle)
            }
            // Poster type sent to the poster screen: activity plan 1, live 3, and 2 for every
            // other task type.
            R.id.layoutPosterSetting -> {
                setPoster(
                    when (taskType) {
                        TASK_TYPE_ACTIVITY_PLAN -> 1 // 活动计划海报图
                        TASK_TYPE_LIVE -> 3 //直播间海报图
                        else -> 2  //商品海报图
                    }, tvSelectPoster
                )
            }

            // Type 4 is the group-entry poster, which setPoster keeps in codePosterImg instead of
            // posterUrl.
            R.id.layoutIntoGroupPosterSetting -> {
                setPoster(4, tvSelectIntoGroupPoster)
            }

            R.id.tv_reward_title -> {
                TaskHelper.rewardDialog(this).show(this)
            }
        }
    }

    // Opens the web selector with the current task object preselected. withEventCard = 3 and isDiy
    // are passed through unchanged.
    private fun selectTaskObject(){
        SelectTaskObjWebActivity.start(
            this,

            false,
            AccountHelper.getUser().orgBusinessType,
            isDiy,
            false,
            vm.getResp().getTaskObject(),
            withEventCard = 3

        ).lifecycleNor(lifecycle).subscribe(object :BaseObserver<TaskObject>(){
            override fun fire(taskObject: TaskObject) {
                super.fire(taskObject)

                // Writes the picked object into the task through reflection. The field must be
                // declared on the task object's own class, be of type TaskObject and have the same
                // name as the taskObject property. Otherwise first throws NoSuchElementException.
                vm.getResp().let {
                    // 通过反射把选中的任务对象写入同名的 TaskObject 字段
                    with(it::taskObject) {
                        // Inside this lambda, it is the Field, while this.name is the name of the
                        // property reference; the outer it is the task object.
                        it.javaClass.declaredFields.first {
                            it.type == TaskObject::class.java && it.name == this.name
                        }.apply {
                            // Makes a private backing field writable before set.
                            isAccessible = true
                            set(it, taskObject)
                            // The button then shows the picked object's own description.
                            btnSelectTaskObject.text = taskObject.proxy.buildDes()
                        }
                    }
                }
            }
        })
    }

    // Opens the poster editor with the poster URL that matches the type, plus any custom poster
    // URL. A null result intent is ignored.
    private fun setPoster(posterType: Int, textView: TextView) {
        CreateTaskPosterActivity.start(
            this,
            posterType,
            if (posterType == 4) codePosterImg else posterUrl,
            customizePosterUrl
        )
            .`as`(HttpApiService.autoDisposable(lifecycle))
            .subscribe {
                it.data?.apply {
                    // Any returned URL other than the default, even an empty one, shows the "view"
                    // label.
                    if (posterType == 4) {
                        codePosterImg = getStringExtra("poster_url") ?: ""
                        customizePosterUrl = getStringExtra("EXTRA_CUSTOMIZE_POSTER_URL") ?: ""
                        if (codePosterImg != "https://assets.example/poster/defaultPosterImg.jpg") {
                            textView.text = "点击查看"
                        } else {
                            textView.text = "默认海报图"
                        }
                    } else {
                        posterUrl = getStringExtra("poster_url") ?: ""
                        // For other types, an empty URL shows "not set". The grey text colour is
                        // applied only when a URL exists.
                        if (!TextUtils.isEmpty(posterUrl)) {
                            textView.setTextColor(ColorUtil.getColor(R.color.grey_555555))
                            textView.text = "点击查看"
                        } else {
                            textView.text = "未设置"
                        }
                    }
                }
            }
    }

    private fun setDynamicInfo(dynamicInfo: DynamicInfo) {
        // A null momentId leaves busId at 0.
        busId = dynamicInfo.momentId ?: 0
        ImageProxy.loadOssTumbnail(dynamicInfo.mainImageUrl,
            ivCoverImage, intArrayOf(75, 75), R.drawable.ic_default_color)

        tvName.text = dynamicInfo.contentOfType
        btnLabel.visibility = View.VISIBLE
        btnLabel.text = dynamicInfo.typeDesc()
        if (dynamicInfo.isVideo) {
            layoutVideoStatus.visibility = View.VISIBLE
            // Videos with a non-zero duration get a dark rounded background and a visible duration
            // label. Videos with zero duration get only the video tag and a hidden label.
            layoutVideoStatus.setBackgroundResource(
                if (!DataUtil.isZero(dynamicInfo.duration)) {
                    R.drawable.shape_rectangle_9_33000000
                } else {
                    R.drawable.ic_video_tag
                }
            )
            tvDuration.apply {
                visibility = if (!DataUtil.isZero(dynamicInfo.duration)) {
                    text = TimeUtil.getVideoTime(dynamicInfo.duration)
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
        when {
            // Articles always set isDiy to 2. Videos set it only when they carry a DIY page id;
            // other dynamics leave it null. Because the article branch comes first, it wins if
            // both flags are set.
            dynamicInfo.isArticle -> {
                isDiy = 2
            }
            dynamicInfo.isVideo -> {
                if (dynamicInfo.diyPageInfo?.id != null) {
                    isDiy = 2
                }
            }
        }
        createTitle("素材")
    }

    // Writes the "all staff forward this …" default through titleLD, but only when proxy.title is
    // empty, so a title from a preset config is kept.
    private fun createTitle(showName: String) {
        if (vm.getResp().proxy.title.isEmpty()) {
            vm.getResp().proxy.titleLD.value = "所有员工转发此" + showName
        }
    }

    private fun setLiveInfo(liveShopInfo: LiveShopInfo) {
        busId = liveShopInfo.id
        ImageProxy.loadOssTumbnail(liveShopInfo.img,
            ivCoverImage, intArrayOf(75, 75), R.drawable.ic_default_color)
        tvName.text = liveShopInfo.name
        tvTaskCreateTime.visibility = View.VISIBLE
        liveStatusLayout.setLiveInfo(liveShopInfo)
        // Shows the planned start time while the live is still to start, and otherwise the actual
        // opening time.
        tvTaskCreateTime.text = if (liveShopInfo.liveWillStart()) {
            "开播时间:" + TimeUtil.formatTime("yyyy-M-dd HH:mm", liveShopInfo.planStartTime)
        } else {
            "开播时间:" + TimeUtil.formatTime("yyyy-M-dd HH:mm", liveShopInfo.openLiveTime)
        }
        tvPosterType.text = "直播间海报图"
        createTitle("直播间")
    }


    private fun setActivityPlanInfo(activityPlanDto: ActivityPlanDto) {
        busId = activityPlanDto.activity.id
        ImageProxy.loadOssTumbnail(activityPlanDto.activity.activityPagePosterImg,
            ivCoverImage, intArrayOf(75, 75), R.drawable.ic_default_color)
        // Only activity plans show the group-entry poster setting, which matches release sending
        // codePosterImg only for this type.
        layoutIntoGroupPosterSetting.visibility = View.VISIBLE
        tvName.text = activityPlanDto.activity.name
        tvTaskCreateTime.visibility = View.VISIBLE
        tvTaskStartTime.visibility = View.VISIBLE
        tvLabelStatus.visibility = View.VISIBLE

        tvTaskCreateTime.text =
            "创建时间:" + TimeUtil.formatTime("yyyy-M-dd HH:mm", activityPlanDto.activity.createTime)
        tvTaskStartTime.text =
            "活动开始时间:" + TimeUtil.formatTime("yyyy-M-dd HH:mm", activityPlanDto.activity.activityStartTime)

        tvPosterType.text = "活动页海报图"
        // The activity page poster pre-fills posterUrl, so the user does not have to pick one.
        if (!TextUtils.isEmpty(activityPlanDto.activity.activityPagePosterImg)) {
            posterUrl = activityPlanDto.activity.activityPagePosterImg
            tvSelectPoster.text = "点击查看"
            tvSelectPoster.setTextColor(ColorUtil.getColor(R.color.grey_555555))
        }

        // The status label compares server time, not device time, against the activity's start and
        // end.
        val time = Config.serverTime()

        // For example, start 1000 and end 2000: a server time of 500 gives "upcoming", and 1500 or
        // 2000 gives "in progress". 2500 gives "ended".
        if (time < activityPlanDto.activity.activityStartTime) {
//        待开始
            tvLabelStatus.text = "即将开始"
            tvLabelStatus.setNormalColor(ColorUtil.getColor(R.color.orange_activity_begin_int_a_minute)).redraw()
        } else if (time > activityPlanDto.activity.activityStartTime && time <= activityPlanDto.activity.activityEndTime) {
//            进行中
            tvLabelStatus.text = "进行中"
            tvLabelStatus.setNormalColor(ColorUtil.getColor(R.color.red_activity_ing)).redraw()
        } else {
            tvLabelStatus.text = "已结束"
            tvLabelStatus.setNormalColor(ColorUtil.getColor(R.color.tran_activity_end)).redraw()
        }
        createTitle("H5活动页")
    }

    private fun setProductInfo(productInfo: OnlineProductInfo) {
        busId = productInfo.id
        ImageProxy.loadOssTumbnail(DataUtil.getMainImageUrl(productInfo.mainImagesUrl),
            ivCoverImage, intArrayOf(75, 75), R.drawable.ic_default_color)
        tvName.text = productInfo.name
        layoutPriceOverview.visibility = View.VISIBLE
        productInfo.linePriceDesc
        // The price label shows the promote price description.
        tvPrice.text = productInfo.promoteProductPriceDesc
        createTitle("商品")
    }

    private fun setLinkInfo(pageInfo: DiyPageInfo) {
        tvName.text = pageInfo.name
        ivCoverImage.loadImage(pageInfo.imgUrl)
        // A link page without an id leaves busId at 0.
        pageInfo.id?.apply {
            busId = toLong()
        }
        createTitle("链接")
    }

    // Returns the stored start if it is positive, and otherwise the current server time. So the
    // preset start of -1 means "start now": for example, -1 returns serverTime(), while 1700
    // returns 1700.
    private fun _taskStartTime(): Long {
        return if ((vm.getResp().startTime ?: 0L) > 0) vm.getResp().startTime ?: 0L else Config.serverTime()
    }


    private fun setTvTime(textView: TextView, time: String) {
        textView.text = time
    }

    // Runs the checks in order and emits an AppException carrying the first failing message, or
    // true if all pass. Callers must subscribe for any check to show.
    private fun checkData(): Observable<Boolean> {

        if (vm.getResp().title.trim().isEmpty()) {
            return Observable.error(AppException("请填写任务标题"))
        }
        if (vm.getResp().getTaskObject().checkIsEmpty()) {
            return Observable.error(AppException("请选择任务对象"))
        }
        // The raw share-count text is checked first, because the value in the task object may
        // still be unset.
        if (TextUtils.isEmpty(editShareNum.text)) {
            return Observable.error(AppException("请填写任务完成条件"))
        }
        if (vm.getResp().shareNum.ifNull(0) == 0L) {
            return Observable.error(AppException("任务完成条件不能为0"))
        }

        // Reward fields are checked only when a reward type is chosen. Missing values count as 0,
        // so rewardAmount 10 with rewardMax 1000 passes, but 20 with 10 fails.
        if (vm.getResp().rewardType != CreateTaskIFace.RewardType.NONE.type) {
            if ((vm.getResp().quotaAvgCount ?: 0) <= 0) {
                return Observable.error(AppException("请输入每被浏览人数"))
            }

            if ((vm.getResp().rewardAmount.ifNull(0)) > (vm.getResp().rewardMax.ifNull(0))) {
                return Observable.error(AppException("设置的单次奖励不能大于上限值"))
            }
        }


        // Only an exact 0 is rejected, so the preset -1 passes and release later replaces it with
        // server time.
        if ((vm.getResp().startTime ?: 0) == 0L) {
            return Observable.error(AppException("请设置任务开始时间"))
        }

        if ((vm.getResp().endTime ?: 0) == 0L) {
            return Observable.error(AppException("请设置任务结束时间"))
        }

        // Rejects an end from 1 up to start − 1. For start 1000, an end of 500 fails, while 1000
        // passes. With start −1 the range is empty, so this check never fires.
        if (vm.getResp().endTime.ifNull(0) in 1 until vm.getResp().startTime.ifNull(0)) {
            return Observable.error(AppException("结束时间不能小于开始时间"))
        }

        // Only live tasks require a poster; the other types may be submitted without one.
        if (taskType == TASK_TYPE_LIVE) {//直播间
            if (TextUtils.isEmpty(posterUrl)) {
                return Observable.error(AppException("请设置直播间海报图"))
            }
        }

        return Observable.just(true)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initScrollHandler() {
        // The content box keeps vertical drags only while its text can scroll. Otherwise the
        // parent ScrollView handles them. Returning false lets the EditText still process the
        // touch itself.
        editContent.setOnTouchListener { view, event ->
            //设置只有  当前内容显示不全才能滑  否则垂直方向的触摸事件交给父类
            if (editContent.canScrollVertically(1) || editContent.canScrollVertically(-1)) {
                view.parent.requestDisallowInterceptTouchEvent(true)
                //当抬起手的时候  ScrollView 继续拦截
                if (event.action == MotionEvent.ACTION_UP) {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            return@setOnTouchListener false
        }
    }

     fun release() {
        // Disabled to stop repeated submits. The success and error handlers below re-enable it.
        btnCreateTask.isEnabled = false
        // Computed from the start time before it is written back. It picks the task center tab:
        // "in progress" when the start is now or earlier, "not started" otherwise.
        val isStart = _taskStartTime() <= Config.serverTime()
        // Copying screen values into the task happens only after every check passes, so a failed
        // check leaves the task object unchanged.
        checkData().map {
                vm.getResp().busId = busId
                // Turns a preset −1 start into the actual server time, as described in
                // _taskStartTime.
                vm.getResp().startTime = _taskStartTime()
                // The importance radio group maps to level 1 or 2, and any other choice, including
                // none, maps to 3.
                vm.getResp().level = when (rgImportance.checkedRadioButtonId) {
                    R.id.level1 -> {
                        1
                    }
                    R.id.level2 -> {
                        2
                    }
                    else -> 3
                }
                if ((vm.getResp().endTime ?: 0) > 0) {
                    vm.getResp().endTime = vm.getResp().endTime
                } else {
                    vm.getResp().handOff = 2
                }
                vm.getResp().remark = editContent.text.toString()
                vm.getResp().shopNum = orgIdList?.size ?: 0
                vm.getResp().type = taskType

                vm.getResp().posterImg = posterUrl
                if (vm.getResp().type == TASK_TYPE_ACTIVITY_PLAN) {
                    // The group-entry poster is sent only for activity plans; the main poster is
                    // always sent.
                    vm.getResp().codePosterImg = codePosterImg
                }
            vm.getResp()
            }.flatMap {
            HttpApiService.api.brandTaskAdd(it)
        }
            .delay(500,TimeUnit.MILLISECONDS)
            .lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<JsonNode?>(this, false) {
                override fun onSucceed(data: JsonNode?) {


                    ViewUtils.showToast("任务创建成功")
                    btnCreateTask.isEnabled = true
                    val selectType = if (!isStart) "未开始" else "进行中"
                    // Either returns to the task center on the matching tab, or, when the launcher
                    // asked not to, returns the same tab data as this screen's result and
                    // finishes.
                    if(vm.getFinishToTaskCenter()){
                        TaskHelper.configNeedFinish(this@CreatePromotionTaskActivity)
                        TaskCenterActivity.backTaskCenter(
                            this@CreatePromotionTaskActivity, selectType, false, false
                        )
                    }else{
                        val intent = Intent()
                        TaskCenterActivity.setIntent(intent, selectType, false, false)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    btnCreateTask.isEnabled = true
                }
            })
    }

    // Back does nothing until the confirm dialog returns true, and then runs the default back
    // behaviour. Cancelling keeps the unsaved task on screen.
    override fun onBackPressed() {
        SimpleDialog.buildConfirmDialog(
            null,
            "任务还未发布，返回后需要重新发布，是否确定返回?",
            "确定",
            "取消",
            this@CreatePromotionTaskActivity
        ).setCenterGravity().rxShow(this)
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<Boolean>() {
                override fun fire(value: Boolean) {
                    if (value) {
                        super@CreatePromotionTaskActivity.onBackPressed()
                    }
                }
            })
    }

    companion object {

        /**
         * Extra keys shared by the start functions and initView; the task object extra is
         * Serializable, except for live, where it is Parcelable.
         */
        private const val EXTRA_TASK_TYPE = "extra_task_type"
        private const val EXTRA_TASK_OBJECT = "extra_task_object"
        private const val EXTRA_TASK_CONFIG = "extra_task_config"

        private const val TASK_TYPE_DYNAMIC = 1
        private const val TASK_TYPE_PRODUCT = 2
        private const val TASK_TYPE_ACTIVITY_PLAN = 3
        private const val TASK_TYPE_LIVE = 4   // 开播任务
        private const val TASK_TYPE_LINK = 5   // 链接任务

        /**
         * Each start function other than startLiveForwardResult launches through
         * TaskHelper.launchAndTaskFinish, tied to the caller's lifecycle.
         */
        fun startDynamic(activity: FragmentActivity, dynamicInfo: DynamicInfo) {
            activity.intent<CreatePromotionTaskActivity> {
                putExtra(EXTRA_TASK_TYPE, TASK_TYPE_DYNAMIC)
                putExtra(EXTRA_TASK_OBJECT, dynamicInfo)
            }.let {
                TaskHelper.launchAndTaskFinish(activity, activity.lifecycle,it)
            }
        }

        fun startActivityPlan(activity: FragmentActivity, activityPlanDto: ActivityPlanDto) {
            activity.intent<CreatePromotionTaskActivity> {
                putExtra(EXTRA_TASK_TYPE, TASK_TYPE_ACTIVITY_PLAN)
                putExtra(EXTRA_TASK_OBJECT, activityPlanDto)
            }.let {
                TaskHelper.launchAndTaskFinish(activity, activity.lifecycle,it)
            }
        }

        fun startProduct(activity: FragmentActivity, productInfo: OnlineProductInfo) {
            activity.intent<CreatePromotionTaskActivity> {
                putExtra(EXTRA_TASK_TYPE, TASK_TYPE_PRODUCT)
                putExtra(EXTRA_TASK_OBJECT, productInfo)
            }.let {
                TaskHelper.launchAndTaskFinish(activity, activity.lifecycle,it)
            }
        }

        @JvmStatic
        fun startLive(
            activity: FragmentActivity,
            liveShopInfo: LiveShopInfo,
            needConfig: Boolean = false,
            finishToTaskCenter: Boolean = true
        ) {
            // needConfig adds the quick-start preset, which initView installs as the task object
            // before the live header and titles are set.
            activity.intent<CreatePromotionTaskActivity> {
                putExtra(EXTRA_TASK_TYPE, TASK_TYPE_LIVE)
                putExtraParcelable(EXTRA_TASK_OBJECT, liveShopInfo)
                putExtra("finishToTaskCenter", finishToTaskCenter)
                if (needConfig) {
                    putExtraParcelable(EXTRA_TASK_CONFIG, quicklyStartLiveConfig())
                }
            }.let {
                TaskHelper.launchAndTaskFinish(activity, activity.lifecycle,it)
            }
        }
        /**
         * Forwards result: FLAG_ACTIVITY_FORWARD_RESULT makes the result set by release with
         * finishToTaskCenter false go to the caller's own caller. For this reason it uses
         * startActivity directly.
         */
        fun startLiveForwardResult(
            activity: FragmentActivity,
            liveShopInfo: LiveShopInfo,
            needConfig: Boolean = false,
            finishToTaskCenter:Boolean = true
        ) {
            activity.intent<CreatePromotionTaskActivity> {
                addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                putExtra(EXTRA_TASK_TYPE, TASK_TYPE_LIVE)
                putExtraParcelable(EXTRA_TASK_OBJECT, liveShopInfo)
                putExtra("finishToTaskCenter", finishToTaskCenter)
                if (needConfig) {
                    putExtraParcelable(EXTRA_TASK_CONFIG, quicklyStartLiveConfig())
                }
            }.let {
                activity.startActivity(it)
            }
        }

        /**
         * The live quick-start preset: 100 shares, points reward of 10 per viewer, 1000 maximum.
         * The start is −1, which release resolves to server time.
         */
        private fun quicklyStartLiveConfig(): CreateContentTaskImpl {
            return CreateContentTaskImpl().apply {
                //需要给次默认配置
                shareNum = 100L
                rewardType = CreateTaskIFace.RewardType.INTEGRAL.type
                quotaAvgCount = 1L //	限制 1
                rewardAmount = 10L //	限制 10
                rewardMax = 1000L
                // −1 is not 0, so it passes the start-time check and means "start now".
                startTime = -1L
                // The end is tomorrow's date with hour, minute, second and millisecond cleared, computed
                // in the device's time zone.
                endTime = Calendar.getInstance().let {
                    it.add(Calendar.DATE, 1)
                    it.set(Calendar.HOUR_OF_DAY, 0)
                    it.set(Calendar.MINUTE, 0)
                    it.set(Calendar.SECOND, 0)
                    it.set(Calendar.MILLISECOND, 0)
                    //明天0点结束
                    it.timeInMillis
                }
            }
        }

        fun startLink(activity: FragmentActivity, pageInfo: DiyPageInfo) {
            activity.intent<CreatePromotionTaskActivity> {
                putExtra(EXTRA_TASK_TYPE, TASK_TYPE_LINK)
                putExtra(EXTRA_TASK_OBJECT, pageInfo)
            }.let {
                TaskHelper.launchAndTaskFinish(activity, activity.lifecycle,it)
            }
        }

    }

}
