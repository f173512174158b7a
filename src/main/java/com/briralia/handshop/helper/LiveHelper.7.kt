package com.briralia.handshop.helper

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.dialog.LiveShareDialog
import com.briralia.handshop.dialog.StaffChooseShopDialog
import com.briralia.handshop.ext.buildShareInfo
import com.briralia.handshop.ext.ob
import com.briralia.handshop.ext.observerMain
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.modle.OrgInfo
import com.briralia.handshop.modle.OwnInfo
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.activityplan.ActivityPlanDto
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.modle.live.ReqLiveCreate
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.lifecycleNor
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic

class LiveHelper {
    companion object {

        /**
         * 显示直播预热，未设置二维码时需要上传二维码
         */
        private fun checkOpenLiveWarmInfo(info: LiveShopInfo, it: Data<OwnInfo>): Observable<LiveShopInfo> {
            info.showLiveWarmUp = true
            // The warm-up is always shown, and the upload prompt only when the user's own QR code
            // is null or empty.
            info.showUploadCode = it.data.myQrCode.isNullOrEmpty()
            return Observable.just(info)
        }

        /**
         * 员工开启直播分享时，先确定店铺：只有一个店铺直接使用，多个店铺弹窗选择，然后走分享流程
         */
        fun platformShareCheckStaffChooseShop(
            act: FragmentActivity,
            liveId: Long,
            orgId: Long?,
            activityPlanDto: ActivityPlanDto? = null,
            taskCenterContentModel: TaskCenterContentModel? = null,
            isEnableLiveShare: Boolean = false
        ) {
            // Non-staff users, or staff with sharing disabled, go straight to fetching the live by
            // id.
            if (AccountHelper.isFromStaff() && isEnableLiveShare) {
                HttpApiService.createRequest(HttpApiService.api.getShareLiveToStaffOrg(liveId))
                    .compose(HttpApiService.schedulersTransformer())
                    .flatMap {
                        // One shop is used directly and several open a chooser. An empty or null
                        // list still emits 0L, so the observer always receives a value.
                        if (!DataUtil.listIsNull(it.data)) {
                            if (it.data.size == 1) {
                                Observable.just(it.data.first().id)
                            } else {
                                StaffChooseShopDialog(it.data).rxShow(act)
                            }
                        } else {
                            Observable.just(0L)
                        }
                    }.subscribe(
                        PlatformShareCheckStaffChooseShopObserver(
                            act,
                            liveId,
                            taskCenterContentModel,
                            orgId
                        )
                    )
            } else {
                platformShareDialogShow(
                    act,
                    liveId,
                    orgId,
                    taskCenterContentModel = taskCenterContentModel
                )
            }
        }

        /**
         * 不用管是任务中心，判断直播，就是获取到直播对象之后，调用这个方法就行
         */
        @JvmStatic
        @JvmOverloads
        fun platformShareDialogShow(
            activity: FragmentActivity?,
            liveShopInfo: LiveShopInfo?,
            orgId: Long? = null,
            orgInfo: OrgInfo? = null,
            activityPlanDto: ActivityPlanDto? = null,
            isShowMore: Boolean = false,
            taskModel: TaskCenterContentModel? = null,
            shareLiveWarmUp: Boolean = false,
            showLiveWarmUp: Boolean = false,
            showUploadCode: Boolean = false
        ): Observable<Boolean> {
            // Nothing is built or shared until the returned Observable is subscribed.
            return true.ob.observerMain().flatMap {
                // Copy the global boss and top org ids into this share's report data before the
                // share is built.
                val reportData = ShareInfo.getInstance().reportData
                val shareInfo = ShareMoreHelper.shareInfo()
                shareInfo.reportData.setBoss_org_id(reportData.boss_org_id)
                shareInfo.reportData.setTop_org_id(reportData.top_org_id)
                // A null live gives id 0. The image is the task poster when a task with a
                // non-empty poster is given, otherwise the live cover.
                shareInfo.setId(liveShopInfo?.id ?: 0L)
                    .setContentType(ShareMoreHelper.ContentType.LIVE_ROOM)
                    .setLiveShopInfo(liveShopInfo)
                    .setOrgId(orgId)
                    .setOrgInfo(orgInfo)
                    .setTaskModel(taskModel)
                    .setDesc(liveShopInfo?.name)
                    .setBossOrgId(ShareInfo.getInstance().reportData.boss_org_id)
                    .setTopOrgId(ShareInfo.getInstance().reportData.top_org_id)
                    .setActivityInfo(activityPlanDto)
                    .addImgMediaOfStr(
                        if (taskModel != null && !TextUtils.isEmpty(taskModel.task.posterImg)) listOf(
                            taskModel.task.posterImg
                        )
                        else listOf(liveShopInfo?.img)
                    )
                    .apply {
                        // liveShopInfo must be non-null here. Because this runs inside flatMap, a
                        // null fails the returned Observable with a NullPointerException instead
                        // of throwing at the call.
                        this.reportData.setTitle(liveShopInfo!!.name)
                            .setSub_buz_type(if (activityPlanDto != null) "live" else null)
                    }
                    .helper()
                    .startShare(activity)
                true.ob
            }
        }

        /**
         * 不用管是任务中心，判断直播，就是获取到直播对象之后，调用这个方法就行
         * 这个是不用调http的
         */
        @JvmStatic
        @JvmOverloads
        fun platformShareDialog(
            activity: FragmentActivity?,
            liveShopInfo: LiveShopInfo?,
            orgId: Long? = null,
            orgInfo: OrgInfo? = null,
            activityPlanDto: ActivityPlanDto? = null,
            isShowMore: Boolean = false,
            taskCenterContentModel: TaskCenterContentModel? = null,
            shareLiveWarmUp: Boolean = false,
            showLiveWarmUp: Boolean = false,
            showUploadCode: Boolean = false
        ): LiveShareDialog {
            // Builds the dialog from the given values without any network call, then copies the
            // display flags onto it.
            return LiveShareDialog().setLiveShopInfo(liveShopInfo)
                .setOrgId(orgId)
                .setOrgInfo(orgInfo)
                .setTaskModel(taskCenterContentModel)
                .setBossOrgId_2(ShareInfo.getInstance().reportData.boss_org_id)
                .setTopOrgId_2(ShareInfo.getInstance().reportData.top_org_id)
                .setActivityPlanDto(activityPlanDto).apply {
                    this.showMore = isShowMore
                    this.shareLiveWarmUp = shareLiveWarmUp
                    this.showLiveWarmUp = showLiveWarmUp
                    this.showUploadCode = showUploadCode
                }
        }


        /**
         * 根据liveId获取直播信息后再分享
         */
        @JvmStatic
        fun platformShareDialogShow(
            activity: FragmentActivity,
            liveId: Long,
            orgId: Long?,
            activityPlanDto: ActivityPlanDto? = null,
            taskCenterContentModel: TaskCenterContentModel? = null,
            bossOrgId: Long? = null,
            shareLiveWarmUp: Boolean = false
        ) {
            // Reset the shared share info first, so values from an earlier share do not carry into
            // this one.
            ShareMoreHelper.shareInfo().reset().run {
                // Activity plans take precedence over bossOrgId. In both combined branches,
                // combineLatest waits for the live info and the org info, then replaces nickName
                // with the fetched org's name before the share is built.
                when {
                    // 活动直播 需要获取活动发起人的信息
                    activityPlanDto != null -> Observable.combineLatest(
                        HttpApiService.api.getLiveShopInfo(liveId)
                            .compose(HttpApiService.schedulersDataTransformer()),
                        AccountHelper.getOrgInfo(activityPlanDto.activity.orgId),
                        { liveShopInfoData, orgInfo ->
                            ShareInfo.getInstance().setOrgInfo(orgInfo)
                            liveShopInfoData.data.nickName = orgInfo.orgName
                            liveShopInfoData.data
                        })
                    //加盟商分享
                    bossOrgId != null -> Observable.combineLatest(
                        HttpApiService.api.getLiveShopInfo(liveId).compose(HttpApiService.schedulersDataTransformer()),
                        AccountHelper.getOrgInfo(bossOrgId),
                        { liveShopInfoData, orgInfo ->
                            ShareInfo.getInstance().setOrgInfo(orgInfo)
                            // These global report ids are read back by platformShareDialogShow
                            // when it fills the share's report data, so they must be set before
                            // that call.
                            ShareInfo.getInstance().reportData.boss_org_id = bossOrgId
                            ShareInfo.getInstance().reportData.top_org_id = liveShopInfoData.data.orgId
                            liveShopInfoData.data.nickName = orgInfo.orgName
                            liveShopInfoData.data
                        })
                    else -> HttpApiService.api.getLiveShopInfo(liveId).compose(HttpApiService.schedulersDataTransformer())
                        .map { it.data }
                }
            }
                .flatMap { checkOpenLiveWarm(it) }
                .lifecycleNor(activity.lifecycle)
                .subscribe(
                    PlatformShareDialogShowObserver(
                        activity,
                        orgId,
                        activityPlanDto,
                        taskCenterContentModel,
                        shareLiveWarmUp
                    )
                )
        }

        /**
         * 直播分享
         */
        @JvmStatic
        fun liveShare(
            fragmentActivity: FragmentActivity,
            sourceLiveId: Long,
            sourceOrgid: Long,
            anchorName: String
        ): Observable<Boolean> {


            return HttpApiService.api.getSelfLiveBySourceLiveId(sourceLiveId)
                .compose(HttpApiService.schedulersDataTransformer())
                .flatMap {
                    // A missing response, missing data or zero id all give 0, and any value not
                    // above 0 counts as not yet shared.
                    val myLiveId = it?.data?.let { data ->
                        data.id.takeIf { id -> !DataUtil.isZero(id) } ?: 0L
                    } ?: 0L
                    liveShare(
                        fragmentActivity,
                        sourceLiveId,
                        myLiveId,
                        sourceOrgid,
                        anchorName,
                        myLiveId > 0L
                    )
                }

        }

        @JvmStatic
        private fun liveShare(
            fragmentActivity: FragmentActivity,
            sourceLiveId: Long,
            myLiveId: Long,
            sourceOrgid: Long,
            anchorName: String,
            isShared: Boolean
        ): Observable<Boolean> {
            return Observable.just(true)
                .flatMap {
                    // Already shared opens the user's own live room under the current user's org;
                    // otherwise the web page for the source live and source org opens.
                    if (isShared) {
                        //我的直播间Id
                        toLive(fragmentActivity, myLiveId, AccountHelper.getUser().orgId)
                            .map { true }
                    } else {
                        WebActivity.start(
                            fragmentActivity,
                            WebUrlHelper.getOnKeyLiveShare(sourceLiveId, sourceOrgid),
                            true
                        )
                        Observable.just(true)
                    }
                }
        }

        /**
         * 恢复直播
         */
        @JvmStatic
        fun resumeLive(liveId: Long, liveType: Int?): Observable<HttpResult<JsonNode>> {
            // Resuming sends a create request carrying the existing live id. The request is
            // returned unsubscribed, so the caller must subscribe for it to run.
            return HttpApiService.api.liveCreate(
                ReqLiveCreate.newInstance().setLiveId_2(liveId).setLiveType_2(liveType)
            )
        }

        /**
         * 分享直播间到微信
         */
        @JvmStatic
        fun shareLive2Wechat(liveShopInfo: LiveShopInfo) {
            liveShopInfo.run {
                // Status is turned into a closed flag before the live fields are passed on.
                shareLive2Wechat(
                    orgId,
                    nickName,
                    id,
                    name,
                    img,
                    liveType,
                    openLiveTime,
                    LiveShopInfo.isLiveClose(status)
                )
            }
        }

        /**
         * 分享直播间到微信
         */
        @JvmStatic
        private fun shareLive2Wechat(
            orgId: Long,
            orgName: String?,
            liveId: Long,
            title: String?,
            thumbUrl: String?,
            liveType: Int,
            startTime: Long?,
            isClosed: Boolean
        ) {
            val liveName = orgName + "的直播间..."
            // A null or non-positive start time gives an empty suffix. Otherwise trimIndent keeps
            // a leading line break, so the time sits on its own line: orgName + "的直播间..." +
            // "\n开播时间：MM-dd HH:mm".
            val liveStartTimeTxt = startTime?.takeIf { it > 0L }?.let {
                SimpleDateFormat(
                    "MM-dd HH:mm",
                    Locale.getDefault()
                ).format(Date(it))
            }?.let {
                """
                    
                    开播时间：$it
                    """.trimIndent()
            }.orEmpty()
            val desc = liveName + liveStartTimeTxt

            // A new share id is created on every call, so each share is recorded separately.
            ShareMoreHelper.shareInfo().buildShareInfo(
                ActionStatisticsHelper.createShareId(),
                ShareMoreHelper.ContentType.LIVE,
                liveId, orgId,
                shareChannel = "3",
                shareInfoCallback = ShareLive2WechatCallback(
                    desc = desc,
                    title = title,
                    thumbUrl = thumbUrl
                )
            )
        }

    }
}
