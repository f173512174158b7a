package com.briralia.handshop.helper

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.R
import com.briralia.handshop.activity.RelativeDynamicFra
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.dialog.LiveCoverSettingDialog
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.ext.ob
import com.briralia.handshop.fragment.RealTimeCommentFragment
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.modle.req.LiveRomSetting
import com.briralia.handshop.modle.req.ReqTaskList
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.getJsonObject
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.zhihu.matisse.Matisse
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class LiveHelper {
    var onClosePush: ((LiveHelper) -> Unit)? = null
    internal var fragmentActivity: FragmentActivity? = null
    private var liveId: Long = 0
    var onPauseLive: ((LiveHelper) -> Unit)? = null

    /**
     * actType
     */
    internal var actType: ActType = ActType.SINGLE

    enum class ActType {
        SINGLE/*单独设置 */, BOTH/*一起设置*/
    }


    /**
     * The uploaded cover is written into liveRomSetting before the request is built. With a null
     * setting, the doOnNext does nothing and the request receives null.
     */
    fun modifyLiveRecord(liveRomSetting: LiveRomSetting? = null)
            = uploadCover(fragmentActivity as Context)
            .doOnNext { liveRomSetting?.coverPath = it }
            .observeOn(Schedulers.io())
            .flatMap { HttpApiService.api.modifyLiveRecord(liveRomSetting) }


    fun changeCover(): Observable<String> {
        return ImagePickHelper.pickImage(fragmentActivity, false, 1, 0)
                .flatMap {
                    val path = it.data?.let { Matisse.obtainPathResult(it) }
                    // The local path replaces the remote image, so img is cleared. An empty or
                    // cancelled pick ends in an error with an empty message, so no success
                    // callback runs.
                    if (path != null && !DataUtil.listIsNull(path)) {
                        liveShopInfo.localPath = path[0]
                        liveShopInfo.img = null
                        Observable.just(liveShopInfo.localPath)
                    } else {
                        Observable.error<String>(AppException(""))
                    }
                }
    }
    fun changeAppletCover(): Observable<String> {
        return ImagePickHelper.pickImage(fragmentActivity, false, 1, 0)
                .flatMap {
                    val path = it.data?.let { Matisse.obtainPathResult(it) }
                    if (path != null && !DataUtil.listIsNull(path)) {
                        liveShopInfo.localXcxCardPath = path[0]
                        liveShopInfo.xcxCardUrl = null
                        Observable.just(liveShopInfo.localXcxCardPath)
                    } else {
                        Observable.error<String>(AppException(""))
                    }
                }
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tvChangeCover -> {
                fragmentActivity?.lifecycle?.let { lifecycle ->
                    changeCover().lifecycleNor(lifecycle).subscribe(object : BaseObserver<String>() {
                        override fun fire(cover: String) {
                            // A live that is not yet created only refreshes the local config. An
                            // existing one sends the modification to the server.
                            if (liveShopInfo.isUnCreate) {
                                refreshLiveConfig()
                            } else {
                                baseSub(modifyLiveRecord().lifecycleRequest(lifecycle), LiveModifySubscriber(this@LiveHelper, fragmentActivity))
                            }
                        }
                    })
                }
            }
            R.id.imgEditLiveName -> editLiveName()
            R.id.imgEditLiveTime -> showTimeDialog()
            R.id.tvActStartTime -> {
                selActStartTime()
            }
            R.id.imgEditThreshold -> {
                liveSettingDialogShow(view)
            }
            // In BOTH mode, tapping the end time restarts from the start time, so the pair is
            // always picked in order.
            R.id.tvActEndTime -> if (actType == ActType.SINGLE) selActEndTime() else selActStartTime()

        }
    }

    fun liveSettingDialogShow(view: View) {
        LiveCoverSettingDialog(this).show(fragmentActivity)
    }

    /**
     * live item view click
     */
    fun onLiveListViewClick(view: View, allMomentInfo: AllMomentInfo, taskCenterContentModel: TaskCenterContentModel? = null) {

        // Nothing happens without an attached activity or live info.
        val fragmentActivity = fragmentActivity ?: return
        val liveInfo = allMomentInfo.dynamicInfo?.liveInfo ?: return
        when (view.id) {
            R.id.tvNewAudience, R.id.tvOldAudience, R.id.tvOrderCustomer -> {
                WebActivity.start(fragmentActivity, WebUrlHelper.getLiveAudienceUrl(liveInfo.id, liveInfo.isClose.getIntValue()), "直播观众")
            }
            R.id.tvSpreadOrder -> {
                WebActivity.start(fragmentActivity, WebUrlHelper.getStaffSaleOrderList(allMomentInfo.dynamicInfo.liveInfo.id), "推广订单")
            }
            R.id.btnComment -> RealTimeCommentFragment.start(fragmentActivity, liveInfo.id, liveInfo.liveType, liveInfo.orgId)
            R.id.btnRelativeMoment -> RelativeDynamicFra.staffStartPromoteHeader(view.context as FragmentActivity, liveInfo).subscribe()
            R.id.btnShare -> {
                platformShareCheckStaffChooseShop(fragmentActivity, liveInfo.id, liveInfo.orgId, taskCenterContentModel = taskCenterContentModel, enableShare = liveInfo.isEnableLiveShare)
            }
            R.id.btnSeeTask, R.id.tvTaskDes -> {
                HttpApiService.createLifecycleRequest(HttpApiService.api.brandTaskList(ReqTaskList().apply {
                    loginOrgId = AccountHelper.getUser().orgId
                    id = allMomentInfo.taskInfo.id
                }), fragmentActivity.lifecycle).subscribe(object : RequestObserver<JsonNode>() {
                    override fun onSucceed(data: JsonNode?) {
                        data?.let {
                                val mList = JacksonUtil.readCollectionValue(it.toString().getJsonObject().optString("brandTaskList")
                                        .toString(), ArrayList::class.java,
                                                TaskCenterContentModel::class.java) as ArrayList<TaskCenterContentModel>
                            // Only the first returned task is opened. An empty list does nothing.
                            if (!DataUtil.listIsNull(mList)){
                                val taskCenterContentModel=mList[0]
                                WebActivity.start(this@LiveHelper.fragmentActivity, WebUrlHelper.getTaskDetailUrl(taskCenterContentModel.task.id, AccountHelper.getUser().orgId, taskCenterContentModel.bossOrgId), true)
                            }
                        }
                    }
                })
            }
            R.id.btnViewer -> {
                WebActivity.start(fragmentActivity, WebUrlHelper.getLiveAudienceUrl(liveInfo.id, liveInfo.isClose.getIntValue()), "直播观众")
            }

        }
    }

    private fun selActStartTime() {
        HttpApiService.createLifecycleNor(showSetActStartTime(), fragmentActivity?.lifecycle).subscribe {
            // In SINGLE mode only the start is committed and the config refreshed. In BOTH mode
            // the start stays in curStartTime until the end is picked.
            if (actType == ActType.SINGLE) {
                liveShopInfo.activityStartTime = curStartTime
                refreshLiveConfig()
            } else {
                selActEndTime()
            }
        }
    }

    private fun selActEndTime() {
        HttpApiService.createLifecycleNor(showSetActEndTime(), fragmentActivity?.lifecycle)
                .subscribe(ActEndTimeSubscriber(this, fragmentActivity))
    }

    /**
     * Returns this so the call can be chained.
     */
    fun setActType(actType: ActType): LiveHelper {
        this.actType = actType
        return this
    }

    var curStartTime: Long? = null
    /**
     * 2592000000 ms equals 30 days. The chosen start is held in curStartTime because the end-time
     * check needs it before the start is written to liveShopInfo.
     */
    fun showSetActStartTime() = showLiveTimeSettingDialog(liveShopInfo.activityStartTime, "设置活动开始时间", 2592000000L)
            .doOnNext { curStartTime = it }

    /**
     * The filter never drops a value. An invalid end time instead leaves through the exception
     * thrown by checkActTime and reaches the subscriber as an error.
     */
    fun showSetActEndTime() = showLiveTimeSettingDialog(liveShopInfo.activityEndTime, "设置活动结束时间", 2592000000L)
            .filter {
                checkActTime(curStartTime, it)
                true
            }


    private fun checkActTime(startTime: Long?, endTime: Long?) {
        if (!DataUtil.isZero(startTime) && !DataUtil.isZero(endTime)) {
            // Any non-positive or zero start skips the check, so an end time is only rejected when
            // a start exists. With start 1000 and end 1000 this throws, since the end must be
            // strictly later.
            if ((startTime ?: 0L) > 0L && (endTime ?: 0L) <= (startTime ?: 0L)) {
                throw AppException("结束时间必须大于开始时间")
            }
        }
    }


    fun reportCommentEvent(orgIdVis: Long?) {
        ActionStatisticsHelper.reportEvent(liveId, "live", 3, null, null, orgIdVis)
    }

    /**
     * 暂停直播
     */
    fun pasuseLive() {
        onPauseLive?.invoke(this)
    }


    fun closePushOB(): Observable<Boolean> {
        // doFinally fires onClosePush on success, error or disposal alike. A null data field maps
        // to false.
        return HttpApiService.api.closePush(liveId).map { it.data as Boolean? ?: false }.doFinally { onClosePush?.invoke(this) }
                .subscribeOn(Schedulers.io())
    }

    fun closeAct(): Observable<Boolean> {
        // Emits true at once and fires onClosePush without any server call.
        return true.ob.doOnNext { onClosePush?.invoke(this) }
    }

    fun isRecordReplayEnd(): Boolean {
        // With newStartTime 1000 and videoTotalDuration 500, this is true once Config.serverTime()
        // reaches 1500, and only for an anchor or share anchor of an all-record replay.
        return liveShopInfo.isAllRecordReplay() && (liveShopInfo.isAnchor || liveShopInfo.isShareAnchor) && (liveShopInfo.newStartTime + liveShopInfo.videoTotalDuration) <= Config.serverTime()
    }


}
