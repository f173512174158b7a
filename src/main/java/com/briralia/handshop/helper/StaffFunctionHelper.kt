/*
 * Routes a staff member from a task target to the screen, web page or share flow that fulfils it.
 * takeTask first sends manual targets to review submission, then dispatches on the enum derived
 * from targetType, then on the target's type constant, and finally hands targets that carry
 * business ids to staffSharePromote, which dispatches on buzType. A single Bundle holding the
 * target and the optional task model is built up front and passed to the screens that take
 * arguments. Each branch returns once it has launched its destination, and the Rx-based paths bind
 * their subscriptions to the activity lifecycle through lifecycleNor.
 */
package com.briralia.handshop.helper

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.activity.NotificationActivity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.blast_store.view.AddStoreVideoPartFragment
import com.briralia.handshop.blast_store.view.staff_promote.BlastStoreListDialog
import com.briralia.handshop.blast_store.view.staff_promote.BlastStoreQRcodeDialog
import com.briralia.handshop.business_school.staff_course.StaffCourseFra
import com.briralia.handshop.dialog.SharePolymericDialog
import com.briralia.handshop.dialog.tips.VerseTipsDialog
import com.briralia.handshop.douyin_followed.ui.plan.PlanDetail
import com.briralia.handshop.fragment.BossLiveTabFragment
import com.briralia.handshop.fragment.MyCustomerFragment
import com.briralia.handshop.fragment.PromoteNewTaskEntranceFragment
import com.briralia.handshop.fragment.PromoteProductsFra
import com.briralia.handshop.fragment.StaffPromoteMomentFragment
import com.briralia.handshop.fragment.TaskSubmitForReviewFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.Res.GoodsInfoData
import com.briralia.handshop.modle.SelectContentInfo
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.toInt
import com.briralia.handshop.release_moment.view.ReleaseDynamicComposeFra
import com.briralia.handshop.task.SubTaskInfo
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.task.task_target.model.TargetType
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.template_plaza.TemplatePlazaFra
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.startWithSampleAct
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Stateless singleton: every call works only on its arguments and the current user from
 * AccountHelper.
 */
object StaffFunctionHelper {

    /**
     * Decides where a tapped task target leads. A targetType match wins over the type match, and
     * the type match wins over the generic fallback, because each branch returns before the next
     * dispatch runs.
     */
    fun takeTask(
        fragmentActivity: FragmentActivity,
        taskCenterContentModel: TaskCenterContentModel? = null,
        taskTarget: TaskTarget,
        subTaskInfo: SubTaskInfo? = null
    ) {
        // Manual targets need the task model, and the !! throws if the caller passed none.
        if (taskTarget.isManual) {
            TaskSubmitForReviewFragment.start(fragmentActivity,taskCenterContentModel!!,taskTarget)
            return
        }
        // The bundle is the argument set for PromoteProductsFra, the live tab and
        // PromoteNewTaskEntranceFragment. TASK_INFO and orgId are present only when a task model
        // was supplied.
        val bundle = Bundle()
        bundle.putParcelable("TASK_TARGET", taskTarget)
        taskCenterContentModel?.let {
            bundle.putParcelable("TASK_INFO", it)
            bundle.putLong("orgId", it.bossOrgId)
        }
        Log.e("dsnx", "---targetType-----${TargetType.valueOf(taskTarget.targetType)}")
        val targetType = TargetType.valueOf(taskTarget.targetType)
        // Only the listed target types are handled here. Any other value falls through the empty
        // else to the type-based dispatch below.
        when(targetType){
            TargetType.TARGET_TYPE_MOMENT->{StaffPromoteMomentFragment.start(fragmentActivity);return}
            TargetType.TARGET_TYPE_LIVE->{
                BossLiveTabFragment::class.java.startWithSampleAct(activity = fragmentActivity)
                return
            }
            TargetType.TARGET_TYPE_CHAT_COUNT -> {//智能沟通列表
                NotificationActivity.start(fragmentActivity)
                return
            }
            // Both client-count targets open the same clue page with fixed arguments and no
            // organisation id, unlike the customer-follow branch further down.
            TargetType.TARGET_TYPE_CLIENT_COUNT, TargetType.TARGET_TYPE_NEW_CLIENT_COUNT -> {//新客
                WebActivity.start(
                    fragmentActivity,
                    WebUrlHelper.getClueUrl(null, null, 1, true, 1),
                    true
                )
                return
            }
            TargetType.TARGET_TYPE_INVITE_STAFF_COUNT -> {//我的客户
                MyCustomerFragment.start(fragmentActivity)
                return
            }
            // All sales- and order-related targets share the product promotion screen and receive
            // the full bundle, so that screen can read TASK_TARGET and TASK_INFO.
            TargetType.TARGET_TYPE_PRODUCT_SALES_COUNT,
                TargetType.TARGET_TYPE_PRODUCT_SALES_AMOUNT,
                TargetType.TARGET_TYPE_PRODUCT,
                TargetType.TARGET_TYPE_ORDER_COUNT,
                TargetType.TARGET_TYPE_SALES_AMOUNT->{
                PromoteProductsFra.start(fragmentActivity, arguments = bundle)
                return
            }
            TargetType.TARGET_TYPE_LIVE_PEOPLE_COUNT,
                TargetType.TARGET_TYPE_LIVE_ORDER_COUNT,
                TargetType.TARGET_TYPE_LIVE_ORDER_AMOUNT->{
                BossLiveTabFragment::class.java.startWithSampleAct(fragmentActivity, bundle = bundle)
                return
            }
            // Course study-time targets open the course screen without the bundle, so no task
            // context reaches it.
            TargetType.TARGET_TYPE_LIVE_LESSON_STUDY_TIME,
                TargetType.TARGET_TYPE_VIDEO_LESSON_STUDY_TIME->{
                StaffCourseFra::class.java.startCommon(
                    fragmentActivity,
                )
                return
            }
            else -> {
            }
        }
        // Resets cycleNum on the caller's model, then puts it again under TASK_INFO. Putting under
        // the same key replaces the earlier entry, so the bundle refers to the model after the
        // reset.
        taskCenterContentModel?.task?.cycleNum = 0
        taskCenterContentModel?.let { bundle.putParcelable("TASK_INFO", it) }
        // Second dispatch, keyed on the target's type constant rather than on targetType.
        when (taskTarget.type) {
            TaskTarget.TARGETTYPE_TICTOK_VIDEO //抖音短视频
            -> {
                // The tips dialog runs first, and navigation happens only in its callback. With no
                // business id the user goes to the template plaza; otherwise the id string is
                // parsed as a Long plan id.
                VerseTipsDialog.DouYinShootTips(fragmentActivity) {
                    if (taskTarget.buzIdList.isNullOrEmpty()) {
                        TemplatePlazaFra::class.java.startCommon(
                            fragmentActivity,
                            title = "模板广场"
                        )
                    } else {
                        PlanDetail.start(fragmentActivity, taskTarget.buzIdList!!.toLong())
                    }
                }
                return
            }
            TaskTarget.TARGETTYPE_BDYL
            -> {
                // Nothing opens if the sub-task info or its target list is null, or if no quota
                // code matches below.
                subTaskInfo?.let { subTaskInfo ->
                    subTaskInfo.targetList?.let { targetList ->
                        var showGoodsShareDialog = fun() {
                            // Both dialog launchers fall back to org id 0 when there is no task
                            // model.
                            BlastStoreListDialog.staffRandomVideoList(
                                fragmentActivity,
                                taskCenterContentModel?.bossOrgId
                                    ?: 0,
                                isCourse = 1
                            )
                        }
                        var qrcodeShareDialog = fun() {
                            BlastStoreQRcodeDialog.start(
                                fragmentActivity,
                                taskCenterContentModel?.bossOrgId
                                    ?: 0,
                                isTaskEnter = true
                            )
                        }
                        var needStore = false
                        var needQrCode = false

                        // needStore uses substring matching while needQrCode needs an exact match.
                        // So "11_1" sets only needQrCode, "11_2" or "11_3" set only needStore, and
                        // a list holding "11_1" and "11_3" sets both.
                        for (subTargetItem in targetList) {
                            if (subTargetItem.quotaCode.contains("11_2")
                                || subTargetItem.quotaCode.contains("11_3")
                            ) {
                                needStore = true
                            }
                            if (subTargetItem.quotaCode == "11_1") {
                                needQrCode = true
                            }
                        }
                        // When both are needed, the user picks one in ReleaseTiktokViewDialog. An
                        // emitted 0 opens the QR-code dialog, and any other value opens the store
                        // video list.
                        if (needStore && needQrCode) {
                            var releaseTiktokViewDialog = ReleaseTiktokViewDialog()
                            releaseTiktokViewDialog.dataShow(fragmentActivity.supportFragmentManager)
                                .lifecycleNor(fragmentActivity.lifecycle)
                                .subscribe {
                                    if (it == 0) {
                                        qrcodeShareDialog.invoke()
                                    } else {
                                        showGoodsShareDialog.invoke()
                                    }
                                }
                        } else if (needStore) {
                            showGoodsShareDialog.invoke()
                        } else if (needQrCode) {
                            qrcodeShareDialog.invoke()
                        }
                    }
                }
                return
            }
            TaskTarget.TARGETTYPE_INVITE
            -> {
                // The invite page opens only after the expiration check emits. The org id falls
                // back to the current user's org when there is no task model.
                ShareMoreHelper.checkStaffExpiration(
                    fragmentActivity,
                    taskCenterContentModel?.bossOrgId ?: AccountHelper.getUser().orgId
                )
                    .lifecycleNor(fragmentActivity.lifecycle)
                    .subscribe {
                    // The role type comes from the logged-in user, while the org id passed to the
                    // URL stays null without a task model.
                    WebActivity.start(
                        fragmentActivity,
                        WebUrlHelper.getTeamInviteMemberUrl(taskCenterContentModel?.bossOrgId, null, AccountHelper.getUser().roleType),
                        "邀请组员"
                    )
                }
                return
            }
            TaskTarget.TARGETTYPE_PUBLIC_MATERIAL //转发类型
            -> {
                // Forwarding needs a material id; without one this branch does nothing but still
                // returns.
                taskTarget.buzIdList?.let {
                    // The photo name stays empty unless the sub-task content is a
                    // SelectContentInfo, in which case the second element of its imgAndTitle pair
                    // is used.
                    var title: Any? = ""
                    subTaskInfo?.let { subTaskItemData ->
                        subTaskItemData.content?.let { subTaskInfo ->
                            if (subTaskInfo is SelectContentInfo) {
                                title = subTaskInfo.imgAndTitle.second
                            }
                        }
                    }

                    // Missing task fields fall back to defaults here: header flag 1, status 1,
                    // daily cycle. The quota code is converted with the imported toInt extension
                    // to pick the tab.
                    AddStoreVideoPartFragment.start(
                        fragmentActivity,
                        photoId = it.toLong(),
                        bossOrgId = taskTarget.bossOrgId,
                        topOrgId = taskTarget.topOrgId,
                        startTime = taskCenterContentModel?.task?.startTime,
                        endTime = taskCenterContentModel?.task?.endTime,
                        sourceType = VideoData.SourceType.SOURCE_FROM_STAFF_TASK.sourceType,
                        taskId = taskCenterContentModel?.task?.id,
                        tabType = taskTarget.quotaCode.toInt(),
                        headFlag = taskCenterContentModel?.task?.isShowHeaderLabel?.toInt()
                            ?: 1,
                        photoName = title as String? ?: "",
                        taskStatus = (taskCenterContentModel?.task?.status ?: 1),
                        cycle = (taskCenterContentModel?.task?.cycle ?: CreateTaskIFace.TaskCycle.CYCLE_DAY.value),
                        title = ""
                    ).subscribe()

                }
                return
            }
            TaskTarget.TARGETTYPE_CUSTOMER_FOLLOW //客户跟进
            -> {
                // Same clue page as the client-count targets, but scoped to the task's boss org id
                // when one is known.
                WebActivity.start(
                    fragmentActivity,
                    WebUrlHelper.getClueUrl(
                        null,
                        null,
                        1,
                        true,
                        1,
                        taskCenterContentModel?.bossOrgId
                    ),
                    true
                )
                return
            }
            TaskTarget.TARGETTYPE_RELEASE_MOMENT -> {//发布动态
                // The returned Observable is subscribed with an observer that ignores every event,
                // including errors. Only the launch itself matters here.
                ReleaseDynamicComposeFra.start(
                    fragmentActivity,
                    orgId = taskCenterContentModel?.bossOrgId ?: 0L,
                    isTask = true
                )
                    .lifecycleNor(fragmentActivity.lifecycle)
                    .subscribe(object : Observer<Any?> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(t: Any) {
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    })
                return
            }
            else -> {
                // The generic fallback goes to the new-task entrance when there is no business id,
                // and otherwise to the share flow for that id.
                val buzIdList = taskTarget.buzIdList
                if (buzIdList.isNullOrEmpty()) {
                    PromoteNewTaskEntranceFragment.start(
                        fragmentActivity,
                        args = bundle
                    )
                } else {
                    staffSharePromote(
                        taskTarget, taskCenterContentModel,
                        fragmentActivity
                    )
                }
                return
            }
        }
    }

    /**
     * JvmStatic lets Java callers invoke this as a static method on StaffFunctionHelper.
     */
    @JvmStatic
    fun staffSharePromote(
        taskTarget: TaskTarget,
        taskCenterContentModel: TaskCenterContentModel? = null,
        activity: FragmentActivity
    ) {
        // buzType values other than the ones listed here fall through without opening anything.
        when (taskTarget.buzType) {
            TaskTarget.BUZ_TYPE_VIDEO_MOMENT//视频动态
            , TaskTarget.BUZ_TYPE_IMAGE_MOMENT //图文动态
            , TaskTarget.BUZ_TYPE_ARTICLE_MOMENT //图文
            -> {
                // Moment shares require a business id, and the !! throws without one. The share
                // info is fetched for the moment, tagged with the task model and shown in the
                // polymeric share dialog.
                val momentId = taskTarget.buzIdList!!.toLong()
                val bossOrgId = taskCenterContentModel?.bossOrgId
                ShareMomentHelper.shareMoment(momentId, bossOrgId)
                    .lifecycleNor(activity.lifecycle)
                    .subscribe({ shareInfo ->
                        shareInfo
                            .setTaskModel(taskCenterContentModel)
                            .helper()
                            .startShare(activity, SharePolymericDialog())
                    })
            }
            TaskTarget.BUZ_TYPE_LIVE -> {
                // The live id comes from buzIdList, the org id is left null, and only the boss org
                // id and task model are forwarded.
                LiveHelper.platformShareDialogShow(
                    activity,
                    taskTarget.buzIdList!!.toLong(),
                    orgId = null,
                    bossOrgId = taskCenterContentModel?.bossOrgId,
                    taskCenterContentModel = taskCenterContentModel
                )
            }
            TaskTarget.BUZ_TYPE_PRODUCT -> {
                // buzIdList holds the goods id here, despite the variable name taskId.
                val taskId = taskTarget.buzIdList?.toLong()
                // For top-level tasks the goods id is looked up through synGoodsDetail for the
                // boss org and replaced by the synced goods id. Otherwise the listed id is used as
                // is. The !! inside cannot see null, because isTopBool is true only when the model
                // exists.
                val isTopBool = taskCenterContentModel?.task?.isTopBool == true
                (if (isTopBool) HttpApiService.api.synGoodsDetail(
                    taskId,
                    null,
                    null,
                    taskCenterContentModel!!.bossOrgId
                )
                    .compose(HttpApiService.schedulersParseDataTransformer(GoodsInfoData())).map {
                        it.data.goods.id
                    } else Observable.just(taskId))
                    .lifecycleNor(activity.lifecycle)
                    .subscribe {
                        // Receives whichever goods id the chosen source emitted and opens the
                        // goods share dialog for it.
                        ShareGoodsHelper.showGoodsShareDialog(
                            activity,
                            it,
                            taskCenterContentModel?.bossOrgId
                        )
                    }

            }
            TaskTarget.BUZ_TYPE_ACTIVITY -> {
            }

        }
    }
}
