package com.briralia.handshop.helper

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.ext.ShareInfoCallback
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.activityplan.ActivityPlanDto
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.share.tool.ShareTools
import com.briralia.handshop.utils.lifecycleNor
import com.fasterxml.jackson.databind.JsonNode
import io.reactivex.Observable

/**
 * Runs [block] with [activity] when the returned stream is subscribed, then emits the activity.
 */
fun doAsObservable(activity: FragmentActivity, block: () -> Unit): Observable<FragmentActivity> =
    Observable.fromCallable {
        block()
        activity
    }

/**
 * The signed-in anchor goes into their own live room: a new one when [isCreate], else the one the
 * server has for them.
 */
fun FragmentActivity.transitionToLiving(isCreate: Boolean) {
    LiveHelper.toLive(this, null, AccountHelper.getUser().orgId, isCreate = isCreate)
        .lifecycleNor(lifecycle)
        .subscribe(object : BaseObserver<FragmentActivity>(this, true, true) {})
}

/**
 * Opens the live room of the anchor [anchorOrgId] (a Douyin live when [isDouYin]).
 */
fun FragmentActivity.transitionToOpen(anchorOrgId: Long, isDouYin: Boolean = false) {
    LiveHelper.toLive(this, null, anchorOrgId, isDouYinLive = isDouYin)
        .lifecycleNor(lifecycle)
        .subscribe(object : BaseObserver<FragmentActivity>(this, true, true) {})
}

/**
 * Receives the live (with its warm-up flags checked) and opens its share.
 */
class PlatformShareDialogShowObserver(
    private val activity: FragmentActivity,
    private val orgId: Long?,
    private val activityPlanDto: ActivityPlanDto?,
    private val taskCenterContentModel: TaskCenterContentModel?,
    private val shareLiveWarmUp: Boolean
) : BaseObserver<LiveShopInfo>(activity) {
    override fun fire(info: LiveShopInfo) {
        super.fire(info)
        LiveHelper.platformShareDialogShow(
            activity, info, orgId,
            activityPlanDto = activityPlanDto,
            taskModel = taskCenterContentModel,
            shareLiveWarmUp = shareLiveWarmUp,
            showLiveWarmUp = info.isShowLiveWarmUp,
            showUploadCode = info.isShowUploadCode
        ).lifecycleNor(activity.lifecycle).subscribe(object : BaseObserver<Boolean>(activity) {})
    }
}

/**
 * Receives the shop a staff member shares the live for (0 when there is none) and shares the live
 * for that shop.
 */
class PlatformShareCheckStaffChooseShopObserver(
    private val activity: FragmentActivity,
    private val liveId: Long,
    private val taskCenterContentModel: TaskCenterContentModel?,
    private val orgId: Long?
) : BaseObserver<Long?>(activity) {
    override fun fire(shopOrgId: Long?) {
        super.fire(shopOrgId)
        LiveHelper.platformShareDialogShow(
            activity, liveId, orgId,
            taskCenterContentModel = taskCenterContentModel,
            bossOrgId = shopOrgId?.takeIf { it > 0L }
        )
    }
}

/**
 * Shares the live room built by buildShareInfo as a mini program card to a WeChat chat.
 */
class ShareLive2WechatCallback(
    private val desc: String?,
    private val title: String?,
    private val thumbUrl: String?
) : ShareInfoCallback {
    override fun onShareInfo(shareInfo: ShareInfo) {
        shareInfo.setDesc(desc).setTopTitle(title).setXcxCover(thumbUrl)
        val activity = com.briralia.handshop.MApplication.getInstance().topAct as? FragmentActivity ?: return
        ShareTools.send(activity, ShareMoreHelper.Type.APPLETS)
            .lifecycleNor(activity.lifecycle)
            .subscribe(object : BaseObserver<Boolean>(activity) {})
    }
}

/**
 * After a live's setting was changed on the server, shows it in the cover views.
 */
class LiveModifySubscriber(
    private val liveHelper: LiveHelper,
    activity: FragmentActivity?
) : BaseObserver<com.briralia.handshop.http.HttpResult<JsonNode>>(activity) {
    override fun fire(value: com.briralia.handshop.http.HttpResult<JsonNode>) {
        super.fire(value)
        liveHelper.refreshLiveConfig()
    }
}

/**
 * Receives the picked end of the live's activity time: keeps it (with the start picked before it)
 * and shows both.
 */
class ActEndTimeSubscriber(
    private val liveHelper: LiveHelper,
    activity: FragmentActivity?
) : BaseObserver<Long>(activity) {
    override fun fire(endTime: Long) {
        super.fire(endTime)
        if (liveHelper.actType == LiveHelper.ActType.BOTH && liveHelper.curStartTime != null) {
            liveHelper.liveShopInfo.activityStartTime = liveHelper.curStartTime
        }
        liveHelper.curEndTime = endTime
        liveHelper.liveShopInfo.activityEndTime = endTime
        liveHelper.refreshLiveConfig()
    }
}

/**
 * When a replayed recording has played to its end: the live screen closes.
 */
class ReplayToEndObserver(private val activity: FragmentActivity) : BaseObserver<Boolean>() {
    override fun fire(value: Boolean) {
        super.fire(value)
        if (!activity.isFinishing) activity.finish()
    }
}
