package com.briralia.handshop.helper

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.MApplication
import com.briralia.handshop.activity.LiveAnchorCloseAct
import com.briralia.handshop.activity.LiveAudienceCloseAct
import com.briralia.handshop.activity.LiveRecordActivity
import com.briralia.handshop.activity.LiveSettingAct
import com.briralia.handshop.dialog.LiveStyleDialog
import com.briralia.handshop.dialog.VipUpgradeDialog
import com.briralia.handshop.ext.ob
import com.briralia.handshop.ext.observerMain
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.http.HttpResultFunc
import com.briralia.handshop.live.entity.CustomerServiceDto
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.permission.PemissionClassify
import com.briralia.handshop.permission.PermissionActivity
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.composeNor
import com.briralia.handshop.utils.judge
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.schedulers.Schedulers

class LiveHelper {
    enum class Type {
        ANCHOR, SHARE_ANCHOR, AUDIENCE, SHARE_AUDIENCE
    }

    enum class LiveStatus {
        EMPTY,//没有数据
        TO_LIVE,// 未开播
        LIVING,//直播中
        LIVE_PAUSE,//直播暂停
        LIVE_CLOSE,//直播关闭
        LIVE_CANCEL;//直播取消

        companion object {
            @JvmStatic
            fun getStatus(liveStatus: Int): LiveStatus {
                // Index 0 (EMPTY) and out-of-range values both fall back to TO_LIVE. For example,
                // 2 gives LIVING, while 0 and 6 give TO_LIVE. The server ints map to ordinals, so
                // reordering the constants changes the mapping.
                return if (liveStatus > 0 && liveStatus < values().size) {
                    values()[liveStatus]
                } else TO_LIVE
            }
        }
    }

    companion object {
        @JvmStatic
        fun isAnchor(anchorOrgId: Long) = DataUtil.equals(AccountHelper.getUser().orgId, anchorOrgId) && !AccountHelper.isFromStaff()

        private fun resumeSharedLive(liveShopInfoHttpResult: Any): ObservableSource<*> {
            val result = liveShopInfoHttpResult as Data<*>
            val info: LiveShopInfo? = result.data as LiveShopInfo?
            if (info != null) {
                if (info.isShareAnchor && info.status == LiveStatus.LIVING.ordinal) {
                    // Only a shared anchor whose live is LIVING resumes it. The resume response is
                    // dropped and the original Data is emitted, so callers still receive the
                    // LiveShopInfo.
                    return resumeLive(info.id, null).map(HttpResultFunc<JsonNode>()).map { result }
                }
            }
            return Observable.just(result)
        }

        /**
         *  可否新建直播，进入直播设置/直播回放
         */
        private fun toLiveFromResult(
                allowCreate: Boolean,
                context: FragmentActivity,
                anchorOrgId: Long,
                isShowShare: Boolean,
                bossOrgId: Long,
                isDouYinLive: Boolean,
                lessonId: Long,
                showRelay: Boolean,
                args: Bundle?,
                result: Data<*>
        ): ObservableSource<*>? {
            // Defaults to LIVING, not TO_LIVE as in getStatus, so a status of 0 or one out of
            // range is treated as live here.
            var status: LiveStatus = LiveStatus.LIVING
            var type: Type = Type.SHARE_AUDIENCE
            if (result.data != null) {
                val info = result.data as LiveShopInfo?
                if (info == null) return null
                if (info.status > 0 && info.status < LiveStatus.values().size) {
                    status = LiveStatus.values()[info.status]
                }
                // The share-anchor check comes before the anchor check. A shared live that is
                // neither keeps the SHARE_AUDIENCE default.
                type = if (info.isShareAnchor) Type.SHARE_ANCHOR else if (info.isAnchor) Type.ANCHOR
                else if (info.isShareLive) type
                else Type.AUDIENCE
                return readyToLive(context, result.data as LiveShopInfo?, anchorOrgId, type, status, isShowShare, bossOrgId, lessonId, showRelay, isDouYinLive, args)
            } else {
                if (!allowCreate) throw AppException("直播间不存在")
                // No room yet, so only creators get past this point. A blank info with id 0 is
                // sent as ANCHOR with lessonId 0, showRelay true and no args. The id of 0 makes
                // toLiveOB show the style dialog first.
                return readyToLive(context, LiveShopInfo().also { it.id = 0 }, anchorOrgId, Type.ANCHOR, status, isShowShare, bossOrgId, 0, true, isDouYinLive, null)
            }
        }

        /**
         * 获取直播id
         */
        private fun httpLiveId(anchorOrgId: Long): Observable<Long> {
            return HttpApiService.api.getLiveInfo(anchorOrgId, 1).map { jsonNodeData -> liveIdOf(jsonNodeData) }
        }

        private fun liveIdOf(jsonNodeData: HttpResult<*>): Long {
            // Missing data or a missing "id" field yields 0, the same value used for a
            // not-yet-created live.
            return if (jsonNodeData.data != null && (jsonNodeData.data as JsonNode).has("id")) {
                (jsonNodeData.data as JsonNode).get("id")?.asLong() ?: 0
            } else {
                0L
            }
        }

        @JvmStatic
        fun isAudience(type: Type): Boolean {
            return type === Type.AUDIENCE || type === Type.SHARE_AUDIENCE
        }

        @JvmStatic
        @JvmOverloads
        private fun readyToLive(context: FragmentActivity, liveShopInfo: LiveShopInfo?, anchorOrgId: Long, type: Type, status: LiveStatus, isShowShare: Boolean,
                                bossOrgId: Long, lessonId: Long = 0, showRelay: Boolean = true, isDouYinLive: Boolean, args: Bundle? = null): Observable<FragmentActivity> {
            val liveId = if (null == liveShopInfo) 0L else liveShopInfo.id
            // Wrapped in flatMap so that no activity starts and nothing throws until the caller
            // subscribes.
            return Observable.just(true).flatMap {
                readyToLiveOrClose(status, type, context, anchorOrgId, liveId,
                        liveShopInfo, lessonId, isShowShare, bossOrgId, showRelay, args, it)
            }
        }

        private fun readyToLiveOrClose(status: LiveStatus, type: Type, activity: FragmentActivity, anchorOrgId: Long, liveId: Long, info: LiveShopInfo?, lessonId: Long, isShowShare: Boolean, bossOrgId: Long,
                                       showRelay: Boolean, args: Bundle?, granted: Boolean): ObservableSource<FragmentActivity> {
            // 直播关闭 && 不是观众
            if (status === LiveStatus.LIVE_CLOSE && !LiveHelper.isAudience(type)) {
                return if (type === Type.ANCHOR || type === Type.SHARE_ANCHOR) {
                    LiveAnchorCloseAct.start(activity, anchorOrgId, liveId)
                } else {
                    if (null != info && info.haveVideo()) {
                        LiveRecordActivity.start(activity, anchorOrgId, liveId, lessonId)
                    } else LiveAudienceCloseAct.start(activity, liveId)
                }
            }
            // For an existing live the style step is skipped and an empty Data is passed, so
            // settings receive null style data.
            fun toLiveOB(): Observable<FragmentActivity> =
                // liveId等于0，是新创建的，先选择直播样式
                    (liveId == 0L).judge(liveStyleSelect(activity), Data<LiveShopInfo>(null).ob).flatMap { data ->
                        LiveSettingAct.start(activity, type, anchorOrgId, liveId, isShowShare, bossOrgId,
                                type == Type.ANCHOR, lessonId, showRelay, data.data, args)
                    }
            // 当前账号是主播本人
            return if (anchorOrgId == AccountHelper.getUser().orgId && !AccountHelper.isFromStaff()) {
                // The anchor's own account may not watch as AUDIENCE. Every other type must pass
                // the other-device check before settings open.
                when (type!!) {
                    Type.AUDIENCE -> {
                        throw AppException("不能观看自己的直播")
                    }
                    else -> {
                        // The query is observed on the io scheduler, so the request is made off
                        // the caller's thread.
                        Observable.just(true).observeOn(Schedulers.io()).flatMap { queryRecord(info, it) }
                                // 校验是否有另一个设备直播中
                                .composeNor()
                                .flatMap { checkAnotherDevice(::toLiveOB, it) }
                    }
                }
            } else {
                //观众不用校验是否有另一个设备直播
                toLiveOB()
            }
        }

        /**
         * 查询直播中的记录
         */
        private fun queryRecord(info: LiveShopInfo?, granted: Boolean) =
                HttpApiService.api.queryLivingRecord(if (info?.isAllRecordReplay() == true) info.id else null)

        /**
         * 校验是否有另一个设备直播中
         */
        private fun checkAnotherDevice(toLiveOB: () -> Observable<FragmentActivity>, result: HttpResult<*>): ObservableSource<FragmentActivity> {
            // No data lets the live proceed. Any value that is not "yes" blocks it.
            if (result.data != null)
                if (!DataUtil.isYes(result.data as Int?))
                    throw AppException("该账号正在另一个设备直播中，需暂停另外一个设备的直播，才可开启该设备的视频直播")
            return toLiveOB()
        }

        private fun liveStyleSelect(fragmentActivity: FragmentActivity): Observable<Data<LiveShopInfo>> {
            return true.ob.observerMain().flatMap { showLiveStyle(fragmentActivity, it) }
        }

        private fun showLiveStyle(fragmentActivity: FragmentActivity, granted: Boolean): ObservableSource<Data<LiveShopInfo>> {
            return LiveStyleDialog().rxShowLiveStyle(fragmentActivity)
        }

        /**
         * 判断权限
         */
        private fun judgePermission(fragmentActivity: FragmentActivity): Observable<Boolean> {
            // The camera is requested only after record-audio is granted. A denial at either step
            // ends in the exception below.
            return PermissionActivity.start(fragmentActivity, PemissionClassify.recordAudio()).flatMap { requestCameraIfGranted(fragmentActivity, it) }.map(::requireRecordGranted)
        }

        private fun requestCameraIfGranted(fragmentActivity: FragmentActivity, granted: Boolean): ObservableSource<Boolean> {
            return if (granted) {
                PermissionActivity.start(fragmentActivity, PemissionClassify.camera())
            } else {
                Observable.just(granted)
            }
        }

        private fun requireRecordGranted(granted: Boolean): Boolean {
            if (!granted) throw AppException("请授予权限进行直播")
            return true
        }


        /**
         * 判断vip权限
         */

        @JvmStatic
        @JvmOverloads
        fun verifyVip(liveShopInfo: Data<LiveShopInfo>? = null): Observable<Data<LiveShopInfo>> {
            val ownInfo = AccountHelper.getOwnInfo()
            // A caller-supplied result skips the VIP check. Without one, both isOpenVip and
            // isCanLiveVip are required, and the result is an empty Data.
            if (liveShopInfo != null || (ownInfo.isOpenVip && ownInfo.isCanLiveVip)) {
                return Observable.just(liveShopInfo ?: Data())
            } else {
                if (AccountHelper.getGlobleDisplayInfo().staffPaySwitch.isTrue()) {
                    VipHelper.toStart(
                        MApplication.getInstance().topAct as FragmentActivity,
                        1,
                    )
                } else {
                    VipUpgradeDialog()
                        .setToLive(true)
                        .show(MApplication.getInstance().topAct as FragmentActivity)
                }
                // Completes without emitting, so the rest of the chain never runs after the
                // upgrade page or dialog is shown.
                return Observable.empty()
            }
        }

        /**
         * 直播预热另外的校验
         */
        fun checkOpenLiveWarm(info: LiveShopInfo): Observable<LiveShopInfo> {
            // Only staff accounts on a live that has not started are checked for warm-up.
            // Everything else passes through unchanged.
            return if (AccountHelper.isFromStaff() && info.status == LiveStatus.TO_LIVE.ordinal) {
                HttpApiService.createRequest(HttpApiService.api.checkOpenActivity(info.id))
                        .compose(HttpApiService.schedulersTransformer())
                        .flatMap { result -> checkOpenLiveWarmActivity(info, result) }
            } else {
                Observable.just(info)
            }
        }

        /**
         * 检查是否有开启直播预热活动
         */
        private fun checkOpenLiveWarmActivity(info: LiveShopInfo, result: Data<*>): ObservableSource<LiveShopInfo> {
            return if ((result.data as Int?).isTrue()) {
                HttpApiService.createRequest(HttpApiService.api.getAbbrSettingByLiveId(info.id))
                        .compose(HttpApiService.schedulersTransformer())
                        .flatMap { result -> checkAbbrSetting(info, result) }
            } else {
                Observable.just(info)
            }
        }

        private fun checkAbbrSetting(info: LiveShopInfo, result: Data<*>): ObservableSource<LiveShopInfo> {
            return if (null != result.data) {
                // Type 1 turns on the warm-up popup and hides the live code upload. A missing
                // setting below gives the same result.
                if ((result.data as CustomerServiceDto).abbrSettingType == 1) {
                    //自动弹出预热窗口，关闭上传直播码
                    info.isShowLiveWarmUp = true
                    info.isShowUploadCode = false
                    Observable.just(info)
                } else {
                    // Any other setting type defers the decision to the account's own info.
                    HttpApiService.createRequest(HttpApiService.api.queryOwnInfo())
                        .compose(HttpApiService.schedulersTransformer())
                        .flatMap { result -> checkOpenLiveWarmOwnInfo(info, result) }
                }
            } else {
                info.isShowLiveWarmUp = true
                info.isShowUploadCode = false
                Observable.just(info)
            }
        }

    }

}
