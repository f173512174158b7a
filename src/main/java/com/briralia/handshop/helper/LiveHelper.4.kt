package com.briralia.handshop.helper

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.briralia.handshop.R
import com.briralia.handshop.dialog.LiveShareDialog
import com.briralia.handshop.ext.doMain
import com.briralia.handshop.ext.safeGet
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.modle.LiveUserComment
import com.briralia.handshop.modle.OrgInfo
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.activityplan.ActivityPlanDto
import com.briralia.handshop.modle.intValue
import com.briralia.handshop.modle.live.LiveChatInfo
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.modle.req.GetLiveCommentListReq
import com.briralia.handshop.utils.composeNor
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat

class LiveHelper @JvmOverloads constructor(
    activity: FragmentActivity? = null,
    val lifecycle: Lifecycle = ProcessLifecycleOwner.get().lifecycle
) {
    enum class Type {
        ANCHOR,//主播
        SHARE_ANCHOR,//联合主播
        AUDIENCE,//观众
        SHARE_AUDIENCE//分享观众
    }
    private var liveId = 0L

    var recordDispose: Disposable? = null

    /**
     * Paging cursor: the id of the last loaded comment, or null to load from the start.
     */
    private var recordMaxId: String? = null
    fun getRecordMaxId(): String? = recordMaxId

    /**已加载的录播聊天记录的结束时间**/
    var recordChatEndTime = 0L
    private var isAtALL = 2

    var recordSize = 0//加载记录的聊天条数
    private val recordChatList = arrayListOf<LiveUserComment>()//录播的聊天信息

    //回放结束
    fun replayToEnd(activity: FragmentActivity) {
        closeAct()
            .lifecycleNor(activity.lifecycle)
            .subscribe(ReplayToEndObserver(activity))
    }

    fun replayCheck2End(activity: FragmentActivity) {
        if (isRecordReplayEnd) {
            doMain { replayToEnd(activity) }
        }
    }

    //清除缓存录播数据
    @Synchronized
    fun clearRecord() {
        recordMaxId = null
        // Resetting the end time to 0 lets the next obtainRecordChat pass the duration check
        // again.
        recordChatEndTime = 0
        recordChatList.clear()
        // The disposable is not nulled here; the isDisposed check in obtainRecordChat skips it.
        recordDispose?.dispose()
    }

    @Synchronized
    fun obtainRecordChat(maxId: String? = recordMaxId, lifecycle: Lifecycle?) {
        //直播的时间
        val duration = liveShopInfo.newStartTime + liveShopInfo.videoTotalDuration
        //只有总的记录事件大于记录事件的情况下才去请求
        if (duration >= recordChatEndTime) {
            //取消上一次还未结束的请求
            if (recordDispose?.isDisposed == false) {
                recordDispose?.dispose()
                recordDispose = null
            }
            var dispose: Disposable? = null
            // With a null lifecycle no request is made, and recordDispose ends up null.
            lifecycle?.also {//生命周期
                dispose = HttpApiService.api.liveUserCommentList(
                    GetLiveCommentListReq(
                        liveShopInfo.id,
                        maxId = maxId,
                        pageSize = recordSize,
                        relativeTime = 0L,
                        type = true.intValue,
                        atAll = isAtALL,
                        sort = 2
                    )
                ).lifecycleRequest(it).subscribe { data ->
                    recordDispose = null
                    // A null result changes neither the cursor nor the end time, so the next
                    // progress tick requests the same page again.
                    data?.data?.also { list ->
                        if (list.isEmpty()) {
                            //没有数据，说明已经没有下一页
                            recordChatEndTime = liveShopInfo.newStartTime + liveShopInfo.videoTotalDuration + 1
                        } else {
                            val liveUserComment = list.safeGet(list.lastIndex)
                            liveUserComment?.also { lastPage ->
                                if (lastPage.id == recordMaxId) {
                                    // The server returned the same last id as the previous page,
                                    // so the cursor did not move; this is treated as the end, in
                                    // the same way as an empty page.
                                    recordChatEndTime = liveShopInfo.newStartTime + liveShopInfo.videoTotalDuration + 1
                                } else {
                                    // The cursor advances to the last comment of this page, and
                                    // the loaded range now reaches that comment's relativeTime.
                                    recordMaxId = lastPage.id
                                    recordChatEndTime = lastPage.relativeTime
                                }
                            }
                            recordChatList.addAll(list)
                        }
                    }
                }
            }
            recordDispose = dispose
        }
    }

    //取出当前进度这一秒内的录播聊天，并从缓存中移除
    fun getChatShowList(progress: Int, lifecycle: Lifecycle?)
            : List<LiveUserComment> {
        //过滤出这一秒内的聊天内容
        val removeList = recordChatList.filter {
            // Keeps comments whose relativeTime is in [(progress - 1) * 1000, progress * 1000],
            // both ends inclusive. For progress = 5 that is 4000..5000 ms. They are removed right
            // after, so a comment at exactly 4000 is shown once, at progress 4.
            !(it.relativeTime > (progress * 1000) ||
                    it.relativeTime < (progress - 1) * 1000)
        }
        recordChatList.removeAll(removeList)

        //距离已加载记录的结束时间不足1分钟时，就开始去请求下一页
        if (progress * 1000 >= (recordChatEndTime - 60 * 1000)) {
            // With no maxId given, this continues from recordMaxId, the last comment id already
            // loaded.
            obtainRecordChat(lifecycle = lifecycle)
        }
        return removeList
    }

    fun getChatShowListToChat(progress: Int, lifecycle: Lifecycle?)
            : List<LiveChatInfo> {
        return getChatShowList(progress, lifecycle)
            .mapNotNull { it.toLiveChat() }
            .map { liveParseHistoryChatInfo().apply(it) }
    }

    /***
     * 直播间是否被删除
     */
    fun isLiveDelete(liveId: Long = this.liveId): Observable<Boolean> {
        return HttpApiService.api
            .getLiveShopInfo(liveId)
            .composeNor()
            .map { it.msg == "直播间不存在" }
    }

    private fun parseHistoryChatInfo(value: LiveChatInfo): LiveChatInfo {
        // The message is rewritten as type 4, sent under the assistant's name, with the mention
        // put in front of the content.
        if (value.notifyType == 31) {//@提醒消息改由直播助手展示
            // userId "0" targets everyone. For content "hi" that gives "@all,hi"; otherwise
            // atNickName is used, falling back to nickName.
            value.content = "@${(value.userId == "0").judge("all", value.atNickName ?: value.nickName)},${value.content}"
            value.nickName = "直播助手"
            value.notifyType = 4
        }
        return value
    }

    companion object {
        /**
         * Shared instance, with no activity and the process-wide lifecycle.
         */
        val instance: LiveHelper by lazy { LiveHelper() }

        /**
         * 判断主播
         */
        @JvmStatic
        fun isAnchor(anchorOrgId: Long): Boolean {
            // The current account is the anchor only when its org id equals anchorOrgId.
            return AccountHelper.getOrgId() == anchorOrgId
        }

        /**
         * 判断观众
         */
        @JvmStatic
        fun isAudience(type: Type): Boolean {
            return type == Type.AUDIENCE || type == Type.SHARE_AUDIENCE
        }

        /****
         *  创建直播资源
         ***/
        @JvmStatic
        fun createLive(fragmentActivity: FragmentActivity, anchorOrgId: Long): Observable<FragmentActivity> {
            return doAsObservable(fragmentActivity) {
                if (isAnchor(anchorOrgId)) {
                    fragmentActivity.transitionToLiving(false)
                    AnalyzeLogHelper.instance.logLiveOpenLive()
                } else {
                    fragmentActivity.transitionToOpen(anchorOrgId = anchorOrgId)
                }
            }
        }

        /**
         * 创建抖音直播资源
         */
        @JvmStatic
        fun createDouYinLive(fragmentActivity: FragmentActivity, anchorOrgId: Long): Observable<FragmentActivity> {
            return doAsObservable(fragmentActivity) {
                if (isAnchor(anchorOrgId)) {
                    fragmentActivity.transitionToLiving(false)
                    AnalyzeLogHelper.instance.logLiveOpenLive()
                } else {
                    fragmentActivity.transitionToOpen(anchorOrgId = anchorOrgId, isDouYin = true)
                }
            }
        }

        @JvmStatic
        fun closePush(liveId: Long) {
            // 0 means there is no live id, so no end request is sent.
            if (liveId != 0L) {
                HttpApiService.api.endPlay(StreamReq(liveId)).request()
            }
        }

        @JvmStatic
        fun checkOBS(activity: FragmentActivity, liveId: Long): Observable<Boolean> {
            val isAccess = true
            return noneFunIsAccess(activity, isAccess = isAccess) { true }
        }

        @JvmStatic
        @JvmOverloads
        fun getLivingLiveId(anchorOrgId: Long = AccountHelper.getOrgId()): Observable<Long> {
            return HttpApiService.api
                .getLivingLiveId(anchorOrgId)
                .composeNor()
                .map { it.data ?: 0L }
        }

        /**
         * 列表分享只分享一个码，跳转到H5直播
         */
        @JvmStatic
        fun liveShareH5(activity: FragmentActivity, liveShopInfo: LiveShopInfo) {
            // Sharing is skipped when the live has no id or no name.
            if (liveShopInfo.id == 0L || liveShopInfo.name == null) return
            UriHelper.doLiveShareCode(activity, liveShopInfo.id.toString(), liveShopInfo.orgId, 0)
        }

        @JvmStatic
        fun getGoodNumDes(size: Int, type: Type?, tvContent: TextView): String? {
            when (type) {
                Type.ANCHOR,
                Type.SHARE_ANCHOR,
                -> {
                    // Only anchor types with at most 2 items get a visibility note; every other
                    // case returns null.
                    if (size <= 2) {
                        return "仅对${com.briralia.handshop.utils.TextUtils.formatRoleName(tvContent.text)}可见"
                    }
                }
                else -> {

                }
            }
            return null
        }

        @JvmStatic
        fun obtainLiveShopInfo(liveId: Long): Observable<HttpResult<LiveShopInfo>> {
            return HttpApiService.api
                .getLiveShopInfo(liveId)
                .composeNor()
        }

        @JvmStatic
        @JvmOverloads
        fun platformShareDialogShow(
            activity: FragmentActivity,
            liveId: Long,
            orgId: Long?,
            activityPlanDto: ActivityPlanDto? = null,
            taskCenterContentModel: TaskCenterContentModel? = null,
            bossOrgId: Long? = null,
            shareLiveWarmUp: Boolean = false
        ) {
            obtainLiveShopInfo(liveId)
                .subscribe {
                    it.data?.also { info ->
                        platformShareDialog(
                            activity,
                            info,
                            bossOrgId ?: orgId,
                            null,
                            activityPlanDto,
                            false,
                            taskCenterContentModel,
                            shareLiveWarmUp
                        ).showAllowingStateLoss()
                    }
                }
        }

        @JvmStatic
        @JvmOverloads
        fun platformShareDialogShow(
            activity: FragmentActivity,
            liveShopInfo: LiveShopInfo,
            orgId: Long? = null,
            orgInfo: OrgInfo? = null,
            activityPlanDto: ActivityPlanDto? = null,
            isShowMore: Boolean = false,
            taskModel: TaskCenterContentModel? = null,
            shareLiveWarmUp: Boolean = false,
            showLiveWarmUp: Boolean = false,
            showUploadCode: Boolean = false
        ): Observable<Boolean> {
            return platformShareDialog(
                activity,
                liveShopInfo,
                orgId,
                orgInfo,
                activityPlanDto,
                isShowMore,
                taskModel,
                shareLiveWarmUp,
                showLiveWarmUp,
                showUploadCode
            ).showAllowingStateLoss()
        }

        @JvmStatic
        @JvmOverloads
        fun platformShareDialog(
            activity: FragmentActivity,
            liveShopInfo: LiveShopInfo,
            orgId: Long? = null,
            orgInfo: OrgInfo? = null,
            activityPlanDto: ActivityPlanDto? = null,
            isShowMore: Boolean = false,
            taskCenterContentModel: TaskCenterContentModel? = null,
            shareLiveWarmUp: Boolean = false,
            showLiveWarmUp: Boolean = false,
            showUploadCode: Boolean = false
        ): LiveShareDialog {
            return LiveShareDialog
                .show(activity, liveShopInfo, orgInfo ?: OrgInfo(), orgId, activityPlanDto)
                .setShowMore(isShowMore)
                .setTaskTag(taskCenterContentModel)
                .setShareLiveWarmUp(shareLiveWarmUp)
                .setShowLiveWarmUp(showLiveWarmUp)
                .setShowUploadCode(showUploadCode)
        }

        /**
         * 按时间输出 格式HH:mm
         */
        @JvmStatic
        fun logTime(data: String?): String {
            return if (data.isNullOrEmpty()) {
                ""
            } else {
                try {
                    // Takes "HH:mm:ss" and drops the seconds, e.g. "14:05:30" gives "14:05". A
                    // null, empty or unparseable input gives "".
                    val date = SimpleDateFormat("HH:mm:ss").parse(data)
                    SimpleDateFormat("HH:mm").format(date)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    ""
                }
            }
        }

        /**
         * 常用分享
         */
        @JvmStatic
        fun liveShare(
            fragmentActivity: FragmentActivity, sourceLiveId: Long,
            sourceOrgid: Long, anchorName: String?
        ): Observable<Boolean> {
            // The public overload always shares with myLiveId 0 and isShared false.
            return liveShare(fragmentActivity, sourceLiveId, 0, sourceOrgid, anchorName, false)
        }

        /**
         * 常用分享
         */
        @JvmStatic
        private fun liveShare(
            fragmentActivity: FragmentActivity, sourceLiveId: Long,
            myLiveId: Long, sourceOrgid: Long,
            anchorName: String?, isShared: Boolean
        ): Observable<Boolean> {
            return doAsObservable(fragmentActivity) {
                HttpApiService.api
                    .shareImg(LiveShareReq(sourceLiveId, myLiveId, sourceOrgid))
                    .composeNor()
                    .concatMap { shareImg ->
                        liveShareDialog(fragmentActivity, shareImg, anchorName, sourceOrgid, isShared)
                    }
            }
        }

        private fun liveShareDialog(
            fragmentActivity: FragmentActivity, shareImg: HttpResult<WechatShareImg>,
            anchorName: String?, sourceOrgid: Long,
            isShared: Boolean
        ): Observable<Boolean> {
            return Observable.create { emitter: ObservableEmitter<Boolean> ->
                val isInvite = AccountHelper.getOrgId() != sourceOrgid
                LiveShareDialog
                    .show(fragmentActivity, shareImg, anchorName, isInvite, isShared)
                    .setLiveShareListener(object :
                        LiveShareDialog.LiveShareListener {
                        override fun onUploadInvoiceLink(isNoInvoice: Boolean): Observable<String> {
                            val wechatShareImg =
                                shareImg.data ?: return Observable.just(
                                    ContextHolder.getCtx().getString(R.string.hint_request_failure)
                                )
                            return Observable.just(if (isNoInvoice) wechatShareImg.unInvoiceUrl else wechatShareImg.invoiceUrl)
                        }

                        override fun onShareFinish(shareType: Int) {
                            // Only these two share types emit true. Other types emit nothing, and
                            // this Observable is never completed here.
                            if (shareType == LiveShareDialog.FRIENDS || shareType == LiveShareDialog.FRIENDS_COLLECT) {
                                emitter.onNext(true)
                            }
                        }

                        override fun onError(e: Throwable) {
                            emitter.onError(e)
                        }
                    })
            }
        }
    }
}
