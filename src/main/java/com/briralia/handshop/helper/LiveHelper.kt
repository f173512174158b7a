/*
 * Central helper for a live room. The companion holds static flows: check permissions, VIP status
 * and other devices before opening the live settings screen, build share dialogs and look up live
 * ids. Each instance holds one room's state, centred on liveShopInfo, a LiveData-backed property
 * whose observer copies a non-zero id into liveId and refreshes the cover views bound through
 * CoverVH. Setting screens call init, then initCover or butterBind. Clicks then flow through
 * onViewClicked into dialogs whose results are written back into liveShopInfo and, for created
 * rooms, sent with modifyLiveRecord. Replay playback pulls paged chat records with
 * obtainRecordChat and drains them second by second with getChatShowList.
 */
package com.briralia.handshop.helper

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Optional
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.activity.LiveAnchorCloseAct
import com.briralia.handshop.activity.LiveAudienceCloseAct
import com.briralia.handshop.activity.LiveRecordActivity
import com.briralia.handshop.activity.LiveSettingAct
import com.briralia.handshop.activity.RelativeDynamicFra
import com.briralia.handshop.activity.RelativeProductActivity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.databinding.ItemLiveSettingCoverBinding
import com.briralia.handshop.dialog.LiveCoverSettingDialog
import com.briralia.handshop.dialog.LiveEditInputDialog
import com.briralia.handshop.dialog.LiveGoodsDialog
import com.briralia.handshop.dialog.LiveShareDialog
import com.briralia.handshop.dialog.LiveStyleDialog
import com.briralia.handshop.dialog.LiveUserDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.dialog.StaffChooseShopDialog
import com.briralia.handshop.dialog.VipUpgradeDialog
import com.briralia.handshop.dialog.LiveGoodDTO
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.ext.buildShareInfo
import com.briralia.handshop.ext.doMain
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.getLiveDataDelegate
import com.briralia.handshop.ext.ob
import com.briralia.handshop.ext.observerIO
import com.briralia.handshop.ext.observerMain
import com.briralia.handshop.ext.safeGet
import com.briralia.handshop.fragment.RealTimeCommentFragment
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.http.HttpResultFunc
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.live.entity.CustomerServiceDto
import com.briralia.handshop.modle.LiveUserComment
import com.briralia.handshop.modle.OrgInfo
import com.briralia.handshop.modle.OwnInfo
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.activityplan.ActivityPlanDto
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.modle.intValue
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.live.LiveChatInfo
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.modle.live.ReqLiveCreate
import com.briralia.handshop.modle.req.GetLiveCommentListReq
import com.briralia.handshop.modle.req.LiveRomSetting
import com.briralia.handshop.modle.req.ReqTaskList
import com.briralia.handshop.permission.PemissionClassify
import com.briralia.handshop.permission.PermissionActivity
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.composeNor
import com.briralia.handshop.utils.getJsonObject
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.view.RoundButton
import com.briralia.handshop.view.date.LiveDatePicker
import com.briralia.handshop.vm.liveData.LiveDataProperty
import com.fasterxml.jackson.databind.JsonNode
import com.zhihu.matisse.Matisse
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * Each instance is tied to one FragmentActivity and one viewer role. The defaults take the
 * application's current top activity cast to FragmentActivity, the audience role and the process
 * lifecycle, which is what the shared lazy instance uses. The activity and type are not kept as
 * properties; the second init block passes them to init.
 */
class LiveHelper @JvmOverloads constructor(
    activity: FragmentActivity? = MApplication.getInstance().topAct as FragmentActivity,
    type: Type = Type.AUDIENCE,
    val lifecycle: Lifecycle = ProcessLifecycleOwner.get().lifecycle
) {


    /**
     * SINGLE lets the start and end time buttons each open their own picker. BOTH makes either
     * button begin with the start picker and continue into the end picker, as onViewClicked and
     * selActStartTime branch on it.
     */
    enum class ActType {
        SINGLE,
        BOTH
    }

    /**
     * isAudience groups the two audience values and isLocalAllAnchor the two anchor values;
     * readyToLiveOrClose relies on this split to pick the close screen and the device check.
     */
    enum class Type {
        ANCHOR,//主播端
        SHARE_ANCHOR,//主播端转播模式
        AUDIENCE,//观看端
        SHARE_AUDIENCE,//观看端转播模式
    }

    /**
     * type is the numeric code stored in LiveShopInfo.liveType; planStartTimeLiveData compares
     * against NOR.type to decide which stored plan time to use.
     */
    enum class LiveType(var type: Int) {
        NOR(1),
        TIMING(2),
        LIVE_RECORD(3),
        LIVE_RECORD_TIMING(4),
        LIVE_RECORD_REPLAY(5),
        LIVE_LESSON_TIMING(7),
        LIVE_LESSON(8),
        LIVE_LOOP_RECORD_REPLAY(9)
    }

    /**
     * Ordinals line up with the integer status on LiveShopInfo, which is compared against values
     * such as LIVING.ordinal and TO_LIVE.ordinal.
     */
    enum class LiveStatus {
        EMPTY, TO_LIVE, LIVING, LIVE_PAUSE, LIVE_CLOSE, LIVE_CANCEL;

        companion object {
            @JvmStatic
            fun getStatus(liveStatus: Int): LiveStatus {
                // Only 1 to 5 map directly, e.g. 2 gives LIVING and 4 gives LIVE_CLOSE; 0,
                // negatives and 6 or above all fall back to TO_LIVE, so EMPTY is never returned
                // here.
                if (liveStatus > 0 && liveStatus < values().size) {
                    return values()[liveStatus]
                } else return TO_LIVE
            }
        }
    }

    companion object {
        val SP_CAMERA_IS_FONT = "${LiveHelper::class.java.simpleName}SP_CAMERA_IS_FONT"

        /**
         * Lazily built shared helper using every constructor default, so it binds to whichever
         * activity is on top when it is first read.
         */
        val instance: LiveHelper by lazy { LiveHelper() }

        /**
         * True only when the logged-in user's org id equals the anchor's and the account is not a
         * staff login; staff acting for the same org are treated as non-owners.
         */
        @JvmStatic
        fun isAnchor(anchorOrgId: Long) = DataUtil.equals(AccountHelper.getUser().orgId, anchorOrgId) && !AccountHelper.isFromStaff()

        @JvmStatic
        fun isAudience(type: Type?): Boolean {
            return type === Type.AUDIENCE || type === Type.SHARE_AUDIENCE
        }

        /****
         *  创建直播资源
         ***/
        @JvmStatic
        fun createLive(fragmentActivity: FragmentActivity, anchorOrgId: Long): Observable<FragmentActivity> {
            // For the owner the activity goes straight into the living transition and an open-live
            // event is logged; anyone else goes through the open transition for that anchor org.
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
            // Same split as createLive, but non-owners also pass the isDouYin flag to the open
            // transition.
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
            // Sends the close request without observing its result.
            HttpApiService.api.closePush(liveId).compose(HttpApiService.schedulersDataTransformer()).subscribe()
        }

        //OBS 正在推流时弹窗提示，并且不再往下发射
        @JvmStatic
        fun checkOBS(activity: FragmentActivity?, liveId: Long): Observable<Boolean> {
            // Maps the OBS push state to a single pushing flag. The server and stream name must be
            // non-empty and cbStatus must be 1. expireTime is multiplied by 1000 before being
            // compared with Config.serverTime(): an expireTime of 100 becomes 100000, and that
            // must not be earlier than server time.
            return HttpApiService.api.liveGetObsPush(liveId, 1)
                .compose(HttpApiService.schedulersDataTransformer())
                .map { value ->
                    val expireTime = value.data.expireTime * 1000
                    !TextUtils.isEmpty(value.data.server) && !TextUtils.isEmpty(value.data.steamName)
                            && expireTime >= Config.serverTime() && value.data.cbStatus == 1
                }
                .flatMap { pushing ->
                    if (pushing) {
                        // While pushing, a confirm dialog is shown and its result is filtered out,
                        // so the returned Observable emits nothing and downstream steps never run;
                        // otherwise true is emitted once.
                        SimpleDialog.buildConfirmDialog(
                            "OBS正在推流中，请在OBS点击\n停止推流”后，再切换其他直播内容",
                            "知道了", activity
                        ).setGravity(Gravity.CENTER).rxShow(activity)
                            .filter { false }
                    } else {
                        Observable.just(true)
                    }
                }
        }

        /**
         * 获取当前正在直播的直播间id
         * @param anchorOrgId 机构id
         */
        @JvmStatic
        @JvmOverloads
        fun getLivingLiveId(anchorOrgId: Long = AccountHelper.getUser().orgId)
                : Observable<Long> {
            // Yields the id field of the returned JSON, or 0 when the data is null or has no id,
            // so callers can treat 0 as not found.
            return HttpApiService.api.getLiveInfo(anchorOrgId, 1).map { liveShopInfoHttpResult ->
                liveShopInfoHttpResult.data?.takeIf { it.has("id") }?.get("id")?.asLong() ?: 0
            }
        }

        //直接h5 分享
        @JvmStatic
        fun liveShareH5(activity: FragmentActivity?, liveShopInfo: LiveShopInfo) {
            // Builds a WEB-sourced poster share of content type LIVE with the live's cover image
            // and a description prefixed by the anchor nickname, then starts it directly without
            // any request.
            ShareMoreHelper.shareInfo().setId(liveShopInfo.id)
                .setLiveShopInfo(liveShopInfo)
                .setDesc(liveShopInfo.nickName + "开播啦，邀请你一起转播卖货")
                .setContentType(ShareMoreHelper.ContentType.LIVE)
                .addImgMediaOfStr(listOf(liveShopInfo.img))
                .setTopTitle("邀请转播")
                .setType(ShareMoreHelper.Type.POSTER.setSourceType(ShareMoreHelper.SourceType.WEB))
                .helper().startShare(activity)
        }

        //商品数量描述：无商品时主播端显示“带货”，超过99显示“99+”
        @JvmStatic
        fun getGoodNumDes(size: Int, type: Type?, tvContent: TextView): String {
            // Text size is reset to 12sp on every call, so a view previously shrunk to 10sp for
            // the anchor placeholder returns to normal. Examples: size 0 with an audience or null
            // type gives "0"; size 0 with ANCHOR or SHARE_ANCHOR gives the placeholder at 10sp; 42
            // gives "42"; 150 gives "99+".
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            val des = if (size <= 0) {
                if (type != Type.ANCHOR && type != Type.SHARE_ANCHOR) {
                    "0"
                } else {
                    tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                    "带货"
                }
            } else if (size <= 99) {
                size.toString()
            } else {
                "99+"
            }
            tvContent.text = des
            return des
        }

        @JvmStatic
        fun obtainLiveShopInfo(liveId: Long): Observable<HttpResult<LiveShopInfo>> {
            // Hops to the IO scheduler before the request is made, so the call is issued off the
            // calling thread whatever thread subscribes.
            return Observable.just(true).observeOn(Schedulers.io())
                .flatMap { HttpApiService.api.getLiveShopInfo(liveId) }
        }

        /**
         * 根据liveId获取直播信息后再分享
         */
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
            // Resets the shared share info, then picks one of three sources. With an activity
            // plan, the live is combined with the activity's org info and that org's name replaces
            // the nickname. With a boss org, boss and top org ids are also recorded in ShareInfo's
            // report data. Otherwise the live is used alone. combineLatest emits only once both
            // requests have emitted. The result then passes checkOpenLiveWarm, is tied to the
            // activity lifecycle and goes to PlatformShareDialogShowObserver.
            ShareMoreHelper.shareInfo().reset().run {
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
                            // top_org_id is the live's own org and boss_org_id the requested boss
                            // org; the object-based platformShareDialogShow and
                            // platformShareDialog copy both from this singleton.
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
            // Runs on the main thread. It copies boss and top org ids from the ShareInfo
            // singleton's report data into the fresh ShareMoreHelper info, fills in the live as
            // LIVE_ROOM content, starts sharing and emits true. The image comes from the task when
            // a task model with a non-empty posterImg is given, otherwise from the live cover.
            return true.ob.observerMain().flatMap {
                val reportData = ShareInfo.getInstance().reportData
                val shareInfo = ShareMoreHelper.shareInfo()
                shareInfo.reportData.setBoss_org_id(reportData.boss_org_id)
                shareInfo.reportData.setTop_org_id(reportData.top_org_id)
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
                        // liveShopInfo is force-unwrapped here, so a null live makes this flatMap
                        // emit an error instead of true; sub_buz_type is set to live only when an
                        // activity plan is present.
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
            // Builds and configures a LiveShareDialog without showing it or making any request,
            // leaving display to the caller. Boss and top org ids come from the ShareInfo
            // singleton, as filled by the boss-org branch of the liveId-based
            // platformShareDialogShow.
            return LiveShareDialog().setLiveShopInfo(liveShopInfo)
                .setOrgId(orgId)
                .setOrgInfo(orgInfo)
                .setTaskModel(taskCenterContentModel)
                .setBossOrgId(ShareInfo.getInstance().reportData.boss_org_id)
                .setTopOrgId(ShareInfo.getInstance().reportData.top_org_id)
                .setActivityPlanDto(activityPlanDto).apply {
                    this.showMore = isShowMore
                    this.shareLiveWarmUp = shareLiveWarmUp
                    this.showLiveWarmUp = showLiveWarmUp
                    this.showUploadCode = showUploadCode
                }
        }


        /**
         * 按时间输出 格式HH:mm
         */
        @JvmStatic
        fun logTime(data: String?): String {
            // Reformats a time-of-day string: "09:05:30" becomes "09:05". Null, empty or
            // unparsable input yields an empty string; a parse error is only printed.
            return if (data.isNullOrEmpty()) {
                ""
            } else {
                try {
                    val date = SimpleDateFormat("HH:mm:ss").parse(data)
                    SimpleDateFormat("HH:mm").format(date)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    ""
                }
            }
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


            // Asks the server for the caller's own relay of sourceLiveId; a missing result or an
            // id of zero gives myLiveId 0, which marks the source as not yet shared.
            return HttpApiService.api.getSelfLiveBySourceLiveId(sourceLiveId)
                .compose(HttpApiService.schedulersDataTransformer())
                .flatMap {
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
            // When already shared, opens the caller's own live through toLive with the current org
            // as anchor and emits true. Otherwise it opens the one-key share web page for the
            // source live and emits true at once.
            return Observable.just(true)
                .flatMap {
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
        @JvmStatic
        @JvmOverloads
        fun toLive(
            fragmentActivity: FragmentActivity,
            liveId: Long? = null,
            anchorOrgId: Long,
            isCreate: Boolean = false,
            isShowShare: Boolean = false,
            bossOrgId: Long = 0L,
            lessonId: Long = 0L,
            showRelay: Boolean = true,
            isDouYinLive: Boolean = false,
            args: Bundle? = null
        ): Observable<FragmentActivity> {
            // Pipeline: reject a zero anchor org, and run the audio and camera permission flow on
            // the main thread when the anchor is the current user. Resolve the live id on IO,
            // asking the server when none was given. Verify VIP, fetching live info when an id
            // exists. Finally hand off to readyToLive as ANCHOR with EMPTY status for isCreate or
            // TO_LIVE otherwise.
            return Observable.just(true)
                .filter {
                    // Throwing inside filter turns a zero anchor org into an onError carrying this
                    // message instead of an empty stream.
                    if (DataUtil.isZero(anchorOrgId)) {
                        throw AppException("获取主播信息失败，请重试")
                    }
                    true
                }
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    //主播是当前用户时需校验开播权限
                    (anchorOrgId == AccountHelper.getUser().orgId).judge(judgePermission(fragmentActivity), true.ob)
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    //没有直播id时先向服务端获取
                    if (DataUtil.isZero(liveId)) {
                        httpLiveId(anchorOrgId)
                    } else {
                        Observable.just(liveId ?: 0L)
                    }
                }
                .flatMap { returnLiveId ->
                    val source = Observable.just(true)
                    // With no live id, verifyVip() either passes a fresh Data() on, or shows the
                    // VIP path and completes empty so nothing below runs. With an id, the fetched
                    // info goes through verifyVip, which accepts any non-null argument without a
                    // VIP check.
                    if (DataUtil.isZero(returnLiveId)) {
                        source.observeOn(AndroidSchedulers.mainThread())
                            .flatMap { verifyVip() }
                    } else {
                        source.observerIO()
                            .flatMap { HttpApiService.api.getLiveShopInfo(returnLiveId) }
                            .composeData()
                            .flatMap { verifyVip(it) }
                            .observeOn(Schedulers.io())
                            .flatMap { liveShopInfoHttpResult -> Observable.just(liveShopInfoHttpResult) }
                    }
                }
                .compose(HttpApiService.schedulersTransformer())
                .flatMap { value ->
                    readyToLive(
                        fragmentActivity, value.data, anchorOrgId, Type.ANCHOR,
                        if (isCreate) LiveStatus.EMPTY else LiveStatus.TO_LIVE,
                        isShowShare, bossOrgId, lessonId, showRelay, isDouYinLive, args
                    )
                }
        }
        private fun resumeSharedLive(liveShopInfoHttpResult: Any): ObservableSource<*> {
            val result = liveShopInfoHttpResult as Data<*>
            val info: LiveShopInfo? = result.data as LiveShopInfo?
            if (info != null) {
                if (info.isShareAnchor && info.status == LiveStatus.LIVING.ordinal) {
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
            var status: LiveStatus = LiveStatus.LIVING
            var type: Type = Type.SHARE_AUDIENCE
            if (result.data != null) {
                val info = result.data as LiveShopInfo?
                if (info == null) return null
                if (info.status > 0 && info.status < LiveStatus.values().size) {
                    status = LiveStatus.values()[info.status]
                }
                type = if (info.isShareAnchor) Type.SHARE_ANCHOR else if (info.isAnchor) Type.ANCHOR
                else if (info.isShareLive) type
                else Type.AUDIENCE
                return readyToLive(context, result.data as LiveShopInfo?, anchorOrgId, type, status, isShowShare, bossOrgId, lessonId, showRelay, isDouYinLive, args)
            } else {
                if (!allowCreate) throw AppException("直播间不存在")
                return readyToLive(context, LiveShopInfo().also { it.id = 0 }, anchorOrgId, Type.ANCHOR, status, isShowShare, bossOrgId, 0, true, isDouYinLive, null)
            }
        }

        /**
         * 获取直播id
         */
        private fun httpLiveId(anchorOrgId: Long): Observable<Long> {
            // Asks the server for the anchor org's current live and reduces the reply with
            // liveIdOf, giving 0 when there is none.
            return HttpApiService.api.getLiveInfo(anchorOrgId, 1).map { jsonNodeData -> liveIdOf(jsonNodeData) }
        }

        private fun liveIdOf(jsonNodeData: HttpResult<*>): Long {
            // Returns the id field when the data is a JSON node containing id, otherwise 0; a
            // non-null data is cast to JsonNode.
            return if (jsonNodeData.data != null && (jsonNodeData.data as JsonNode).has("id")) {
                (jsonNodeData.data as JsonNode).get("id")?.asLong() ?: 0
            } else {
                0L
            }
        }

        @JvmStatic
        @JvmOverloads
        private fun readyToLive(context: FragmentActivity, liveShopInfo: LiveShopInfo?, anchorOrgId: Long, type: Type, status: LiveStatus, isShowShare: Boolean,
                                bossOrgId: Long, lessonId: Long = 0, showRelay: Boolean = true, isDouYinLive: Boolean, args: Bundle? = null): Observable<FragmentActivity> {
            // A null info maps to liveId 0, which later steps treat as a room still to be created.
            val liveId = if (null == liveShopInfo) 0L else liveShopInfo.id
            return Observable.just(true).flatMap {
                readyToLiveOrClose(status, type, context, anchorOrgId, liveId,
                        liveShopInfo, lessonId, isShowShare, bossOrgId, showRelay, args, it)
            }
        }

        /**
         * Decides where to send the user. A closed live seen from an anchor-side type opens the
         * anchor close screen. Otherwise the owner (same org, not staff) may not use AUDIENCE, and
         * for other types must pass the living-record device check before the settings screen.
         * Everyone else goes straight to the settings screen.
         */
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
            // Final step shared by both branches: for a new room (liveId 0) the style dialog runs
            // first and its Data is passed on, otherwise a new empty Data is passed;
            // LiveSettingAct then opens with it, flagging the anchor role only for Type.ANCHOR.
            fun toLiveOB(): Observable<FragmentActivity> =
                // liveId等于0，是新创建的，先选择直播样式
                    (liveId == 0L).judge(liveStyleSelect(activity), Data<LiveShopInfo>().ob).flatMap { data ->
                        LiveSettingAct.start(activity, type, anchorOrgId, liveId, isShowShare, bossOrgId,
                                type == Type.ANCHOR, lessonId, showRelay, data.data, args)
                    }
            // 当前账号是主播本人
            return if (anchorOrgId == AccountHelper.getUser().orgId && !AccountHelper.isFromStaff()) {
                when (type!!) {
                    Type.AUDIENCE -> {
                        throw AppException("不能观看自己的直播")
                    }
                    else -> {
                        // queryRecord runs on IO, sending the live id only for all-record-replay
                        // lives and null otherwise; checkAnotherDevice inspects the reply before
                        // toLiveOB is called.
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
            // Null data lets the flow continue; a non-null value that DataUtil.isYes rejects
            // throws, ending the flow with the other-device message.
            if (result.data != null)
                if (!DataUtil.isYes(result.data as Int?))
                    throw AppException("该账号正在另一个设备直播中，需暂停另外一个设备的直播，才可开启该设备的视频直播")
            return toLiveOB()
        }

        private fun liveStyleSelect(fragmentActivity: FragmentActivity): Observable<Data<LiveShopInfo>> {
            // Switches to the main thread before showing the style dialog; its Observable result
            // becomes the data handed to LiveSettingAct.
            return true.ob.observerMain().flatMap { showLiveStyle(fragmentActivity, it) }
        }

        private fun showLiveStyle(fragmentActivity: FragmentActivity, granted: Boolean): ObservableSource<Data<LiveShopInfo>> {
            return LiveStyleDialog().rxShowLiveStyle(fragmentActivity)
        }

        /**
         * 判断权限
         */
        private fun judgePermission(fragmentActivity: FragmentActivity): Observable<Boolean> {
            // Requests record-audio first and asks for camera only after audio is granted. A false
            // from either step makes requireRecordGranted throw, so the caller sees an error
            // rather than false.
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
        fun verifyVip(liveShopInfo: Data<LiveShopInfo>? = null): Observable<Data<LiveShopInfo>> {
            val ownInfo = AccountHelper.getOwnInfo()
            // Passes without checks when fetched live info is supplied, or when the own info has
            // both isOpenVip and isCanLiveVip. Otherwise it opens the VIP page on the top activity
            // when staffPaySwitch is on, or the upgrade dialog flagged for live. It then returns
            // an empty Observable, so the caller's chain completes without reaching readyToLive.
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
                return Observable.empty()
            }
        }

        /**
         * 直播预热另外的校验
         */
        fun checkOpenLiveWarm(info: LiveShopInfo): Observable<LiveShopInfo> {
            // Extra checks run only for staff logins on a live still in TO_LIVE status; any other
            // case passes the info through unchanged. The chain goes checkOpenActivity, then the
            // abbr setting, then possibly the own info, each step setting warm-up flags on the
            // same info object.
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
            // A true activity flag continues to the abbr setting lookup; false passes the info
            // through with no flags set.
            return if ((result.data as Int?).isTrue()) {
                HttpApiService.createRequest(HttpApiService.api.getAbbrSettingByLiveId(info.id))
                        .compose(HttpApiService.schedulersTransformer())
                        .flatMap { result -> checkAbbrSetting(info, result) }
            } else {
                Observable.just(info)
            }
        }

        private fun checkAbbrSetting(info: LiveShopInfo, result: Data<*>): ObservableSource<LiveShopInfo> {
            // No setting and abbrSettingType 1 both turn the warm-up popup on and code upload off;
            // any other type fetches the user's own info to decide.
            return if (null != result.data) {
                if ((result.data as CustomerServiceDto).abbrSettingType == 1) {
                    //自动弹出预热窗口，关闭上传直播码
                    info.isShowLiveWarmUp = true
                    info.isShowUploadCode = false
                    Observable.just(info)
                } else {
                    HttpApiService.createRequest(HttpApiService.api.queryOwnInfo())
                        .compose(HttpApiService.schedulersTransformer())
                        .flatMap { result -> checkOpenLiveWarmInfo(info, result) }
                }
            } else {
                info.isShowLiveWarmUp = true
                info.isShowUploadCode = false
                Observable.just(info)
            }
        }


        /**
         * 显示直播预热，未设置二维码时需要上传二维码
         */
        private fun checkOpenLiveWarmInfo(info: LiveShopInfo, it: Data<OwnInfo>): Observable<LiveShopInfo> {
            // Warm-up is shown, and code upload is requested only when the user has no myQrCode: a
            // null or empty code sets showUploadCode to true.
            info.showLiveWarmUp = true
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
            // Staff sharing with live share enabled first resolve which shop to share for. A
            // single shop id is used directly, several open StaffChooseShopDialog, and an empty
            // list yields 0. The result goes to PlatformShareCheckStaffChooseShopObserver. Anyone
            // else goes straight to platformShareDialogShow with the given org.
            if (AccountHelper.isFromStaff() && isEnableLiveShare) {
                HttpApiService.createRequest(HttpApiService.api.getShareLiveToStaffOrg(liveId))
                    .compose(HttpApiService.schedulersTransformer())
                    .flatMap {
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
         * 恢复直播
         */
        @JvmStatic
        fun resumeLive(liveId: Long, liveType: Int?): Observable<HttpResult<JsonNode>> {
            // Resuming posts a live-create request carrying the existing liveId and the optional
            // liveType.
            return HttpApiService.api.liveCreate(
                ReqLiveCreate.newInstance().setLiveId(liveId).setLiveType(liveType)
            )
        }

        /**
         * 分享直播间到微信
         */
        @JvmStatic
        fun shareLive2Wechat(liveShopInfo: LiveShopInfo) {
            // Unpacks the live and marks it closed through LiveShopInfo.isLiveClose(status) before
            // building the share.
            liveShopInfo.run {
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
            // The description is the org name plus a fixed suffix. When startTime is positive,
            // trimIndent on the raw string leaves a leading line break followed by the time label,
            // formatted MM-dd HH:mm in the default locale. A null or non-positive start time adds
            // nothing.
            val liveName = orgName + "的直播间..."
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

            // Builds the share with a fresh share id, channel code "3" and a callback holding the
            // description, title and cover URL.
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

        @Throws(Exception::class)
        @JvmStatic
        fun verifyVip () = verifyVip(null)

    }

    /**
     * Set only through init; several handlers return early when it is null.
     */
    internal var fragmentActivity: FragmentActivity? = null

    /**
     * Sent as atAll in each replay comment page request.
     */
    private var isAtALL = 2

    var liveGoodsDialog: LiveGoodsDialog? = null
        private set

    /**
     * The setter keeps the goods dialog's liveId in step with the helper's, including when the
     * liveShopInfo observer assigns it.
     */
    var liveId = 0L
        set(value) {
            field = value
            liveGoodsDialog?.liveId = value
        }

    val liveUserDialog = LiveUserDialog()

    /**
     * LiveData wrapper around the current room; the liveShopInfo property delegates reads and
     * writes to it, and the first init block observes it.
     */
    val liveShopInfoLiveData = getLiveDataDelegate(LiveShopInfo())

    var liveShopInfo by liveShopInfoLiveData

    /**
     * A single instance that obtainLiveRomSetting overwrites, so callers receive the same object
     * each time.
     */
    val liveRomSetting = LiveRomSetting()

    /**
     * Role given to init; every isLocal* check reads it.
     */
    private var localType: Type? = null

    /**
     * actType
     */
    internal var actType: ActType = ActType.SINGLE

    var curStatus = LiveStatus.LIVING

    val showRecordLiveData = getLiveDataDelegate(false)

    val orgInfoLD = getLiveDataDelegate(OrgInfo())

    /**
     * The first lambda takes a newly set time, stores it as norPlanTime for NOR lives or
     * recordPlanTime for any other type, and returns it unchanged. The second derives the current
     * value: for an uncreated or soon-starting live it uses planStartTime, or the per-type stored
     * plan time when that is 0; for other lives it uses startTime. Example: a NOR live not yet
     * created, with planStartTime 0, reads back norPlanTime.
     */
    val planStartTimeLiveData = LiveDataProperty(0L, { v ->
        if (liveShopInfo.liveType == LiveType.NOR.type) liveShopInfo.norPlanTime = v else liveShopInfo.recordPlanTime = v
        v
    }, {
        if (liveShopInfo.isUnCreate() || liveShopInfo.liveWillStart()) {
            if (liveShopInfo.planStartTime == 0L) {
                if (liveShopInfo.liveType == LiveType.NOR.type) liveShopInfo.norPlanTime else liveShopInfo.recordPlanTime
            } else {
                liveShopInfo.planStartTime
            }
        } else {
            liveShopInfo.startTime
        }
    })

    /**
     * timingTime reads and writes through planStartTimeLiveData, so the assignment in
     * showTimeDialog lands in the per-type plan time.
     */
    var timingTime by planStartTimeLiveData

    init {
        // Registered with observeForever, so no lifecycle removes it. Each info with a non-zero id
        // updates liveId, and the cover views are refreshed on every change.
        liveShopInfoLiveData.observeForever { info ->
            if (!liveShopInfoIsEmpty(info)) {
                liveId = info.id
            }
            refreshLiveConfig()
        }
    }


    /**
     * Stays 0 until obtainLiveShopInfo or a caller sets it; obtainAnchorOrgId loads the live
     * whenever it is not positive.
     */
    var anchorOrgId: Long = 0

    var localTimingTime = 0L

    /**
     * Fallback goods list used only when no goods dialog is set; getLocalProductInfos prefers the
     * dialog's list.
     */
    private val localProductInfos: ArrayList<OnlineProductInfo> = ArrayList()

    /** The goods the live's assistants added, and the assistant's own goods (LiveAssistantGoodsFragment marks them added). */
    val helpAddGoodsList: ArrayList<LiveGoodDTO> = ArrayList()
    val assistGoodsList: ArrayList<LiveGoodDTO> = ArrayList()

    private var coverVH: CoverVH? = null

    var originEnableVedio = 0

    /**
     * Copied from isEnableShareLive on each network load in obtainLiveShopInfo.
     */
    private var isNetCheckValue: Boolean = false

    /**
     * Page size for replay comment requests.
     */
    private var recordSize = 100

    /**
     * Id of the last comment on the newest loaded page, sent as maxId for the next page;
     * clearRecord resets it.
     */
    private var recordMaxId: String? = null

    /**
     * Pending comment page request, disposed when a new page is requested or the cache is cleared.
     */
    private var recordDispose: Disposable? = null

    /**
     * Loaded replay comments not yet shown; getChatShowList removes entries as playback passes
     * them.
     */
    private val recordChatList: ArrayList<LiveUserComment> = ArrayList()

    /**
     * relativeTime of the last loaded comment, or one past the replay end once paging has
     * finished; 0 means nothing has been loaded.
     */
    private var recordChatEndTime = 0L

    var curEndTime = 0L

    var curStartTime: Long? = null

    init {
        // Applies the constructor's activity and type through the same init that callers use to
        // rebind the helper later.
        init(activity, type)
    }

    fun isLocalAllAudience() = isAudience(localType)

    fun isLocalAnchor(): Boolean = localType == Type.ANCHOR

    fun isLocalShareAnchor(): Boolean = localType == Type.SHARE_ANCHOR

    fun isLocalAllAnchor(): Boolean = isLocalAnchor() || isLocalShareAnchor()

    /**
     * Returns the cached liveId when positive, or for all-record-replay lives. Otherwise it
     * fetches the anchor org's live on IO, stores its id in liveId and emits it. A null data
     * leaves liveId unchanged, and optLong gives 0 when the JSON lacks id.
     */
    fun obtainLiveId(): Observable<Long> {
        return Observable.just(true)
                .observeOn(Schedulers.io())
                .flatMap {
                    if (liveId <= 0 && !liveShopInfo.isAllRecordReplay()) {
                        HttpApiService.api.getLiveInfo(anchorOrgId, 1)
                                .compose(HttpApiService.schedulersDataTransformer())
                                .map {
                                    if (it.data != null) {
                                        liveId = JSONObject(it.data.toString()).optLong("id")
                                    }
                                    liveId
                                }
                    } else {
                        Observable.just(liveId)
                    }
                }
    }

    /**
     * Callbacks set by the hosting screen: closePushOB and closeAct call onClosePush, and
     * pasuseLive calls onPauseLive.
     */
    var onClosePush: ((LiveHelper) -> Unit)? = null

    var onPauseLive: ((LiveHelper) -> Unit)? = null

    fun getCoverImgPath(): String? {
        // Prefers the uploaded cover as a full URL; before upload (img empty) the locally picked
        // path is used.
        return if (TextUtils.isEmpty(liveShopInfo.img)) liveShopInfo.localPath else ImageProxy.makeHttpUrl(liveShopInfo.img)
    }

    fun getXcxCardImgPath(): String? {
        return if (TextUtils.isEmpty(liveShopInfo.xcxCardUrl)) liveShopInfo.localXcxCardPath else ImageProxy.makeHttpUrl(liveShopInfo.xcxCardUrl)
    }

    @JvmOverloads
    fun liveShopInfoIsEmpty(liveShopInfo: LiveShopInfo? = this.liveShopInfo) = DataUtil.isZero((liveShopInfo ?: this.liveShopInfo).id)

    @JvmOverloads
    fun initCover(viewGroup: ViewGroup?, liveShopInfo: LiveShopInfo? = this.liveShopInfo, lifecycleOwner: LifecycleOwner): LiveHelper {
        viewGroup?.run {
            coverVH = CoverVH()
            ButterKnife.bind(coverVH!!, viewGroup)

            val layoutSettingCover: RelativeLayout? = findViewById(R.id.layoutSettingCover)
            layoutSettingCover?.getBinder<ItemLiveSettingCoverBinding>()?.apply {
                setLiveHelper(this@LiveHelper)
                this.lifecycleOwner = lifecycleOwner
            }
        }

        liveShopInfo?.let { this@LiveHelper.liveShopInfo = it }
        return this@LiveHelper
    }

    /**
     * Like initCover but without the data-binding layout, and the info is required.
     */
    fun butterBind(viewGroup: ViewGroup?, liveShopInfo: LiveShopInfo): LiveHelper {
        viewGroup?.run {
            coverVH = CoverVH()
            ButterKnife.bind(coverVH!!, viewGroup)
        }
        this@LiveHelper.liveShopInfo = liveShopInfo
        return this@LiveHelper
    }

    fun showActTime(): LiveHelper {
        coverVH?.run {
            ViewUtils.setVisible(layoutActTime, true)
        }
        return this@LiveHelper
    }

    fun uploadCover(context: Context): Observable<String> {
        // Three cases. With no remote image but a local path, the file is uploaded and img becomes
        // the OSS base URL plus the returned key. With neither, the choose-cover error is thrown.
        // An existing img is emitted as is, without another upload.
        return Observable.just(true)
                .flatMap {
                    if (TextUtils.isEmpty(liveShopInfo.img) && !TextUtils.isEmpty(liveShopInfo.localPath)) {
                        FileUploadHelper.startUploadFile(context, liveShopInfo.localPath)
                                .map { img ->
                                    liveShopInfo.img = Config.ossBaseUrl + img
                                    liveShopInfo.img
                                }
                    } else if (TextUtils.isEmpty(liveShopInfo.img)) throw AppException("请选择封面")
                    else Observable.just(liveShopInfo.img)
                }
    }

    fun showEditLiveNameDialog(): Observable<String> {
        return LiveEditInputDialog(fragmentActivity, "修改直播间标题", liveShopInfo.name).rxShow()
    }

    /**
     * 设置直播名称
     */
    fun editLiveName() {
        // Needs an attached activity; without one nothing happens. An uncreated room only updates
        // the local name. A created room sends modifyLiveRecord with just liveId and name, and
        // updates the local name only after the request succeeds, so a failed request keeps the
        // old title.
        val lifecycle = fragmentActivity?.lifecycle ?: return
        lifecycleNor(showEditLiveNameDialog(), lifecycle).subscribe(object : BaseObserver<String>() {
            override fun fire(value: String) {
                super.fire(value)
                if (liveShopInfo.isUnCreate) {
                    liveName = value
                    refreshLiveConfig()
                } else {
                    lifecycleRequest(modifyLiveRecord(LiveRomSetting().apply {
                        setLiveId(this@LiveHelper.liveId)
                        setName(value)
                    }), lifecycle).baseSub(object : BaseObserver<JsonNode>(fragmentActivity) {
                        override fun fire(data: JsonNode?) {
                            super.fire(data)
                            liveName = value
                            refreshLiveConfig()
                        }
                    })
                }
            }
        })
    }

    /**
     * 预告直播时间
     */
    @JvmOverloads
    fun showLiveTimeSettingDialog(
        selTime: Long? = timingTime,
        title: String? = "预告直播时间",
        timeRange: Long = 30 * 24 * 60 * 60 * 1000L
    ): Observable<Long> {
        // The valid window runs from one minute after server time for timeRange milliseconds.
        // Example: with server time T and the default 30 days, a selTime of 0, below T+60000 or
        // above T+60000+30 days opens the picker at T+60000; a selTime inside the window opens
        // there. The filter also drops a pick already behind server time, with a toast, so nothing
        // is emitted for it.
        val systemTime = Config.serverTime() + DateUtils.MINUTE_IN_MILLIS
        val timingTime = if (selTime != null && selTime > 0) selTime else systemTime
        val maxTimingTime = systemTime + timeRange
        val selectTime = if (timingTime >= systemTime && timingTime <= maxTimingTime) timingTime else systemTime
        return LiveDatePicker.showDatePickerSpecific(
            fragmentActivity,
            selectTime,
            systemTime,
            maxTimingTime,
            title,
            "yyyy-MM-dd HH:mm"
        ).filter {
            if (it < Config.serverTime()) {
                ViewUtils.showToast("不能小于当前时间")
                return@filter false
            } else
                return@filter true
        }
    }

    /**
     * 显示定时时间
     */
    fun showTimeDialog(timeCallBack: (() -> Unit)? = null) {
        // Stores the picked time through timingTime, refreshes the cover views, then runs the
        // optional callback; nothing happens without an activity.
        val lifecycle = fragmentActivity?.lifecycle ?: return
        lifecycleNor(
            showLiveTimeSettingDialog(),
            lifecycle
        ).subscribe(object : BaseObserver<Long>() {
            override fun fire(value: Long) {
                this@LiveHelper.timingTime = value
                refreshLiveConfig()
                timeCallBack?.invoke()
            }
        })
    }

    /**
     * 获取直播信息，直播未创建或需要重新加载时从网络获取
     */
    @JvmOverloads
    fun obtainLiveShopInfo(reload: Boolean = false): Observable<HttpResult<LiveShopInfo>> {
        val ob = HttpResult<LiveShopInfo>().apply {
            data = liveShopInfo
        }.ob
        // The condition reads (liveId > 0 && unCreate) || reload, because && binds tighter. When
        // it holds, the live is fetched and anchorOrgId, isNetCheckValue and liveShopInfo are
        // updated as a side effect. Otherwise the current info is wrapped in a new HttpResult
        // without a request.
        return (liveId > 0 && liveShopInfo.isUnCreate || reload).judge(
            Companion.obtainLiveShopInfo(liveId).composeNor()
                .doOnNext { liveShopInfoHttpResult ->
                    liveShopInfoHttpResult.data?.let {
                        anchorOrgId = it.orgId
                        isNetCheckValue = it.isEnableShareLive
                        liveShopInfo = it
                    }
                },
            ob,
        )
    }

    /**
     * 获取主播机构id，未获取过时先加载直播信息
     */
    fun obtainAnchorOrgId(): Observable<Long> {
        return Observable.just(true)
            .flatMap {
                // Loads the live only when no anchor org is known; either way the resolved id is
                // pushed into the goods dialog.
                if (anchorOrgId <= 0) {
                    obtainLiveShopInfo().map { anchorOrgId }
                } else {
                    Observable.just(anchorOrgId)
                }
            }
            .doOnNext { liveGoodsDialog?.setAnchorOrgId(anchorOrgId) }
    }

    @JvmOverloads
    fun init(
        fragmentActivity: FragmentActivity?,
        type: Type?,
        liveGoodsDialog: LiveGoodsDialog? = this.liveGoodsDialog ?: LiveGoodsDialog(this)
    ): LiveHelper {
        this.fragmentActivity = fragmentActivity
        localType = type
        this.liveGoodsDialog = liveGoodsDialog
        liveGoodsDialog?.setType(type)
        return this
    }

    /**
     * 刷新直播间设置信息
     */
    fun refreshLiveConfig() {
        // Nothing to update until initCover or butterBind has bound CoverVH. The cover loads only
        // when getCoverImgPath is non-empty, and the name is set only when non-null.
        if (coverVH == null) {
            return
        }
        if (!TextUtils.isEmpty(getCoverImgPath())) {
            coverVH?.imgCover?.let {
                ImageProxy.load(getCoverImgPath(), coverVH?.imgCover, R.drawable.ic_default_color)
            }
        }
        if (liveName != null) {
            coverVH?.tvLiveName?.text = liveName
        }
        if (coverVH?.tvActStartTime != null) {
            coverVH?.tvActStartTime?.text = obtainActStartTime()
        }
        if (coverVH?.tvActEndTime != null) {
            coverVH?.tvActEndTime?.text = obtainActEndTime()
        }
    }

    fun obtainActTime(): String {
        // Shows the range only when both times are set, otherwise the not-set label.
        return if (liveShopInfo.activityStartTime != null && liveShopInfo.activityEndTime != null) {
            "${obtainActStartTime()}-${obtainActEndTime()}"
        } else
            "未设置"
    }

    fun obtainActStartTime(): String {
        // Formats as yyyy-MM-dd HH:mm in the default locale; a null start gives the not-set label.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        val activityStartTime = liveShopInfo.activityStartTime
        val startDate = activityStartTime?.let {
            Date(it)
        }
        return startDate?.let {
            formatter.format(it)
        } ?: "未设置"
    }

    fun obtainActEndTime(): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        val activityEndTime = liveShopInfo.activityEndTime
        val endDate = activityEndTime?.let {
            Date(it)
        }
        return endDate?.let {
            formatter.format(it)
        } ?: " 未设置"
    }

    fun getDefaultActStartTime(liveShopInfo: LiveShopInfo): Long {
        // Falls back to planStartTime when positive, otherwise to the current server time.
        return liveShopInfo.activityStartTime ?: (liveShopInfo.planStartTime <= 0).judge(
            Config.serverTime(),
            liveShopInfo.planStartTime
        )
    }

    fun getDefaultActEndTime(liveShopInfo: LiveShopInfo): Long {
        // Falls back to TimeUtil's end of the day containing the default start time, plus 1 ms.
        return liveShopInfo.activityEndTime
            ?: (TimeUtil.getThisDayStartAndEndTime(
            getDefaultActStartTime(
                liveShopInfo
            )
        ).endTime + 1L)
    }

    /**
     * 添加商品
     */
    fun startAddGoodsOB(): Observable<Boolean> {
        // Captures liveId before opening the picker. A room still at id 0 has its local list
        // cleared and refilled with the returned items. A created room merges them through
        // DataUtil.arrayNotRepeatAdd. A result without data leaves the list unchanged, and true is
        // always emitted.
        val liveId = this.liveId
        return RelativeProductActivity
            .start(
                fragmentActivity,
                liveId,
                liveGoodsDialog?.getLocalInfos()
            )
            .map {
                if (it?.data != null) {
                    val productInfo = it.data.getSerializableExtra("data") as? List<OnlineProductInfo>
                    if (DataUtil.isZero(this@LiveHelper.liveId)) {
                        getLocalProductInfos().clear()
                    }
                    DataUtil.arrayNotRepeatAdd(getLocalProductInfos(), productInfo)
                }
                return@map true
            }
    }

    /**
     * 返回本地产品信息
     */
    fun getLocalProductInfos(): ArrayList<OnlineProductInfo> {
        return liveGoodsDialog?.getLocalInfos() ?: localProductInfos
    }

    /**
     * 直播创建参数
     */
    fun obtainLiveRomSettingOB(): Observable<LiveRomSetting> {
        // checkActTime throws inside filter, so an end time not after the start becomes an onError
        // before any setting is built.
        return Observable.just(true)
            .filter {
                checkActTime(liveShopInfo.activityStartTime, liveShopInfo.activityEndTime)
                return@filter true
            }
            .map {
                return@map obtainLiveRomSetting()
            }
    }

    private fun obtainLiveRomSetting(): LiveRomSetting {
        // Copies the current liveShopInfo fields into the shared liveRomSetting and returns that
        // same object; extendText is trimmed, and a null extendText stays null.
        return liveRomSetting.apply {
            setLiveId(this@LiveHelper.liveId)
                .setCoverPath(this@LiveHelper.coverPath)
                .setName(this@LiveHelper.liveName)
                .setIsShare(liveShopInfo.isShare)
                .setActivityStartTime(liveShopInfo.activityStartTime)
                .setActivityEndTime(liveShopInfo.activityEndTime)
            enableVideo = liveShopInfo.enableVedio
            watchThreshold = liveShopInfo.watchThreshold
            livePwd = liveShopInfo.livePwd
            payAmount = liveShopInfo.payAmount
            tryTime = liveShopInfo.tryTime
            virtualAudience = liveShopInfo.virtualAudience
            enableIntroduce = liveShopInfo.enableIntroduce
            introduceFont = liveShopInfo.introduceFont
            introduceBg = liveShopInfo.introduceBg
            commissionScale = liveShopInfo.commissionScale
            secondCommissionScale = liveShopInfo.secondCommissionScale
            enableLiveShare = liveShopInfo.enableLiveShare
            noticeFont = liveShopInfo.noticeFont
            enableNotice = liveShopInfo.enableNotice
            extendText = liveShopInfo.extendText?.trim()?.toString()
        }
    }

    /**
     * Cover and name are views onto liveShopInfo rather than separate state.
     */
    var coverPath: String?
        get() {
            return liveShopInfo.img
        }
        set(value) {
            liveShopInfo.img = value
        }

    var liveName: String?
        get() {
            return liveShopInfo.name
        }
        set(value) {
            // A null name is stored as an empty string.
            liveShopInfo.name = value.orEmpty()
        }

    /**
     * Uploads the cover first when needed, writes the resulting URL into the given setting, then
     * sends the modify request on IO. editLiveName passes a setting with id and name; the cover
     * click passes none.
     */
    fun modifyLiveRecord(liveRomSetting: LiveRomSetting? = null)
            = uploadCover(fragmentActivity as Context)
            .doOnNext { liveRomSetting?.coverPath = it }
            .observeOn(Schedulers.io())
            .flatMap { HttpApiService.api.modifyLiveRecord(liveRomSetting) }

    fun changeCover(): Observable<String> {
        // Picks one image. Its path goes to localPath and img is cleared, so getCoverImgPath shows
        // the local file and uploadCover uploads it later. An empty selection becomes an
        // AppException with an empty message.
        return ImagePickHelper.pickImage(fragmentActivity, false, 1, 0)
                .flatMap {
                    val path = it.data?.let { Matisse.obtainPathResult(it) }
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
        // Same flow for the applet card image, using localXcxCardPath and xcxCardUrl.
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
                // After a cover change, an uncreated room only refreshes its views; a created room
                // uploads and saves it at once through modifyLiveRecord, with LiveModifySubscriber
                // handling the result.
                fragmentActivity?.lifecycle?.let { lifecycle ->
                    changeCover().lifecycleNor(lifecycle).subscribe(object : BaseObserver<String>() {
                        override fun fire(cover: String) {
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
            // In BOTH mode the end button also starts from the start picker, which then leads into
            // the end picker.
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

        // Returns early without an activity or when the item has no live info. Most ids open a web
        // page for this live; the task buttons first fetch the brand task list and open the detail
        // of its first task.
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
                platformShareCheckStaffChooseShop(fragmentActivity, liveInfo.id, liveInfo.orgId, taskCenterContentModel = taskCenterContentModel, isEnableLiveShare = liveInfo.isEnableLiveShare)
            }
            R.id.btnSeeTask, R.id.tvTaskDes -> {
                HttpApiService.createLifecycleRequest(HttpApiService.api.brandTaskList(ReqTaskList().apply {
                    loginOrgId = AccountHelper.getUser().orgId
                    id = allMomentInfo.taskInfo.id
                }), fragmentActivity.lifecycle).subscribe(object : RequestObserver<JsonNode>() {
                    override fun onSucceed(data: JsonNode?) {
                        data?.let {
                                // brandTaskList is read from the reply's JSON and parsed into task
                                // models; an empty list opens nothing.
                                val mList = JacksonUtil.readCollectionValue(it.toString().getJsonObject().optString("brandTaskList")
                                        .toString(), ArrayList::class.java,
                                                TaskCenterContentModel::class.java) as ArrayList<TaskCenterContentModel>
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
        // SINGLE mode saves the picked start, already recorded in curStartTime by
        // showSetActStartTime, and refreshes. BOTH mode keeps it only in curStartTime and moves on
        // to the end picker.
        HttpApiService.createLifecycleNor(showSetActStartTime(), fragmentActivity?.lifecycle).subscribe {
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

    fun setActType(actType: ActType): LiveHelper {
        this.actType = actType
        return this
    }

    /**
     * The 2592000000 ms range equals the default 30 * 24 * 60 * 60 * 1000 window of
     * showLiveTimeSettingDialog; the pick is only remembered in curStartTime here.
     */
    fun showSetActStartTime() = showLiveTimeSettingDialog(liveShopInfo.activityStartTime, "设置活动开始时间", 2592000000L)
            .doOnNext { curStartTime = it }

    fun showSetActEndTime() = showLiveTimeSettingDialog(liveShopInfo.activityEndTime, "设置活动结束时间", 2592000000L)
            .filter {
                // An end not after curStartTime throws, ending the stream with an error rather
                // than filtering the value out.
                checkActTime(curStartTime, it)
                true
            }

    private fun checkActTime(startTime: Long?, endTime: Long?) {
        // Skipped when either side is null or zero. Example: start 5000 with end 5000 or 4000
        // throws; start 5000 with end 6000 passes.
        if (!DataUtil.isZero(startTime) && !DataUtil.isZero(endTime)) {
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
        // A null data reads as false; onClosePush runs in doFinally, so it fires whether the
        // request succeeds, fails or is disposed.
        return HttpApiService.api.closePush(liveId).map { it.data as Boolean? ?: false }.doFinally { onClosePush?.invoke(this) }
                .subscribeOn(Schedulers.io())
    }

    fun closeAct(): Observable<Boolean> {
        // Emits true once and runs onClosePush without any request.
        return true.ob.doOnNext { onClosePush?.invoke(this) }
    }

    fun isRecordReplayEnd(): Boolean {
        // Ended when an all-record-replay live, seen by an anchor or share anchor, has
        // newStartTime plus videoTotalDuration at or before server time.
        return liveShopInfo.isAllRecordReplay() && (liveShopInfo.isAnchor || liveShopInfo.isShareAnchor) && (liveShopInfo.newStartTime + liveShopInfo.videoTotalDuration) <= Config.serverTime()
    }

    fun getRecordMaxId(): String? = recordMaxId

    //回放结束
    fun replayToEnd(activity: FragmentActivity) {
        closeAct()
            .lifecycleNor(activity.lifecycle)
            .subscribe(ReplayToEndObserver(activity))
    }

    fun replayCheck2End(activity: FragmentActivity) {
        if (isRecordReplayEnd()) {
            // Calls replayToEnd inside doMain only when isRecordReplayEnd holds.
            doMain { replayToEnd(activity) }
        }
    }

    //清除缓存录播数据
    @Synchronized
    fun clearRecord() {
        // Synchronized with obtainRecordChat so a reset cannot interleave with request setup;
        // disposing drops a pending page whose reply would otherwise refill the cache.
        recordMaxId = null
        recordChatEndTime = 0
        recordChatList.clear()
        recordDispose?.dispose()
    }

    /**
     * Requests a page only while the replay end (newStartTime plus videoTotalDuration) is not
     * below recordChatEndTime. It cancels any pending page and asks for recordSize comments after
     * maxId. An empty page, or a last id equal to recordMaxId, sets recordChatEndTime one past the
     * replay end, which stops further paging. Otherwise the last comment's id and relativeTime
     * become the next cursor. A null lifecycle makes no request and clears recordDispose.
     */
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
                    data?.data?.also { list ->
                        if (list.isEmpty()) {
                            //没有数据，说明已经没有下一页
                            recordChatEndTime = liveShopInfo.newStartTime + liveShopInfo.videoTotalDuration + 1
                        } else {
                            val liveUserComment = list.safeGet(list.lastIndex)
                            liveUserComment?.also { lastPage ->
                                if (lastPage.id == recordMaxId) {
                                    recordChatEndTime = liveShopInfo.newStartTime + liveShopInfo.videoTotalDuration + 1
                                } else {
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
            // Keeps comments whose relativeTime lies in the closed range (progress - 1) * 1000 to
            // progress * 1000. Example: progress 5 takes 4000 to 5000 inclusive. They are then
            // removed from the cache, so each is returned only once.
            !(it.relativeTime > (progress * 1000) ||
                    it.relativeTime < (progress - 1) * 1000)
        }
        recordChatList.removeAll(removeList)

        //距离已加载记录的结束时间不足1分钟时，就开始去请求下一页
        if (progress * 1000 >= (recordChatEndTime - 60 * 1000)) {
            obtainRecordChat(lifecycle = lifecycle)
        }
        return removeList
    }

    fun getChatShowListToChat(progress: Int, lifecycle: Lifecycle?)
            : List<LiveChatInfo> {
        // Comments that do not convert to chat are dropped, and each remaining one is rewritten by
        // parseHistoryChatInfo.
        return getChatShowList(progress, lifecycle)
            .mapNotNull { it.toLiveChat() }
            .map { liveParseHistoryChatInfo().apply(it) }
    }

    /***
     * 直播间是否被删除
     */
    fun isLiveDelete(liveId: Long = this.liveId): Observable<Boolean> {
        // Relies on the server returning exactly this message for a missing room; any other reply,
        // including a successful one, gives false.
        return HttpApiService.api
            .getLiveShopInfo(liveId)
            .composeNor()
            .map { it.msg == "直播间不存在" }
    }

    private fun parseHistoryChatInfo(value: LiveChatInfo): LiveChatInfo {
        if (value.notifyType == 31) {//@提醒消息改由直播助手展示
            // Example: userId "0" with content "hi" becomes "@all,hi"; otherwise the @ target is
            // atNickName, falling back to nickName. The message then appears under a fixed sender
            // name as notifyType 4.
            value.content = "@${(value.userId == "0").judge("all", value.atNickName ?: value.nickName)},${value.content}"
            value.nickName = "直播助手"
            value.notifyType = 4
        }
        return value
    }

    var type: Type? = null

    private var coverView: ViewGroup? = null

    var currentLiveShopInfo: LiveShopInfo? = null

    /**
     * Wraps parseHistoryChatInfo as an RxJava Function so it can be passed to map.
     */
    fun liveParseHistoryChatInfo() = Function<LiveChatInfo, LiveChatInfo> { value ->
        parseHistoryChatInfo(value)
    }

    /**
     * Payload for live events: type picks the EventType and content carries an optional value.
     */
    class EventData {
        companion object {
            @JvmStatic
            @JvmOverloads
            fun newInstance(type: EventType?, content: Any? = null): EventData {
                return EventData().also {
                    it.content = content
                    it.type = type
                }
            }
        }

        var content: Any? = null
        var type: EventType? = null
    }

    enum class EventType {
        GOOD_NUM_UPDATE, FANS_IS_FOLLOW,
        BRO_LIVE_START_PULL, BRO_LIVE_START_OBS, BRO_LIVE_DELAY_SHOW,
        PLAY_VIDEO
    }

    /**
     * Shared key names and fixed OBS status texts.
     */
    object Constants {
        const val LIVE_SHOP_INFO = "LIVE_SHOP_INFO"
        const val LIVE_ID = "LIVE_ID"
        const val LIVE_ORIGIN_ID = "LIVE_ORIGIN_ID"
        const val OBS_SYNC_DES = "结束后将自动切换成自己的视频直播"
        const val OBS_SYNC_TITLE = "正在同步OBS直播"

        const val OBS_FAIL_DES = "请在OBS点击“开始推流”进行推流连接"
        const val OBS_FAIL_TITLE = "暂无OBS推流信号"
    }

    enum class PushType {
        EMPTY, NOR, OBS;

        companion object {
            fun getPushType(pushType: Int): PushType {
                // Example: 2 gives OBS; 0, negatives and values of 3 or more give NOR, so EMPTY is
                // never returned.
                return if (pushType > 0 && pushType < values().size) values()[pushType] else NOR
            }
        }
    }

    @Deprecated("弃用")
    enum class LiveBeginType(var type: Int) {
        NOR(1), RECORD(2)
    }

    /**
     * Turns a raw string into LiveChatInfo through LiveChatInfo.from and tags it with the chat
     * type given at construction, for use as an RxJava map function.
     */
    class ChatFun(private val type: LiveChatInfo.ChatType) : Function<String, LiveChatInfo> {
        override fun apply(content: String): LiveChatInfo {
            return LiveChatInfo.from(content).setChatType(type)
        }

    }

    inner class CoverVH {

        @BindView(R.id.tvLiveName)
        lateinit var tvLiveName: TextView

        @BindView(com.briralia.beautiful.R.id.tvLiveTime)
        lateinit var tvLiveTime: TextView

        @BindView(R.id.tvActEndTime)
        lateinit var tvActEndTime: RoundButton

        @BindView(R.id.tvActStartTime)
        lateinit var tvActStartTime: RoundButton


        //封面
        @BindView(com.briralia.beautiful.R.id.imgCover)
        lateinit var imgCover: ImageView

        //更换封面
        @BindView(com.briralia.beautiful.R.id.tvChangeCover)
        lateinit var tvChangeCover: TextView

        @BindView(R.id.imgEditLiveName)
        lateinit var imgEditLiveName: ImageView

        @BindView(R.id.imgEditLiveTime)
        lateinit var imgEditLiveTime: ImageView

        //时间布局
        @BindView(R.id.layoutActTime)
        lateinit var layoutActTime: ViewGroup

        //分隔线
        @BindView(R.id.lineSettingTop)
        lateinit var lineSettingTop: View

        //分享开播
        @BindView(com.briralia.beautiful.R.id.checkShare)
        lateinit var checkShare: CheckBox

        @Optional
        @OnClick(
            R.id.tvActStartTime, R.id.tvActEndTime,
            R.id.tvChangeCover, R.id.imgEditLiveName,
            R.id.imgEditLiveTime, R.id.checkShare
        )
        fun onViewClicked(view: View) {
            this@LiveHelper.onViewClicked(view)
        }


    }

}
