package com.briralia.handshop.helper

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

import butterknife.BindView
import butterknife.OnClick
import butterknife.Optional

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.R
import com.briralia.handshop.ext.ob
import com.briralia.handshop.ext.observerIO
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.modle.live.LiveChatInfo
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.judge
import com.briralia.handshop.view.RoundButton

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic

class LiveHelper {

    var fragmentActivity: FragmentActivity? = null
    var type: Type? = null
    var liveGoodsDialog: LiveGoodsDialog? = null
    private var coverView: ViewGroup? = null

    var currentLiveShopInfo: LiveShopInfo? = null

    /**
     * Returns this so configuration can be chained.
     */
    @JvmOverloads
    fun init(activity: FragmentActivity?, type: Type?, dialog: LiveGoodsDialog? = null): LiveHelper {
        this.fragmentActivity = activity
        this.type = type
        this.liveGoodsDialog = dialog
        return this
    }

    @JvmOverloads
    fun liveShopInfoIsEmpty(liveInfo: LiveShopInfo? = null) =
            (liveInfo ?: currentLiveShopInfo)?.live == null

    @JvmOverloads
    fun obtainLiveShopInfo(isShowLoading: Boolean = true): Observable<HttpResult<LiveShopInfo>> =
        HttpApiService.api.getLiveShopInfo(currentLiveShopInfo?.live?.liveId ?: 0L)

    @JvmOverloads
    fun showLiveTimeSettingDialog(
        startTime: Long? = null,
        title: String? = null,
        minTime: Long = 0L
    ): Observable<Long> =
        LiveTimeSettingDialog(startTime, title, minTime).rxShow(fragmentActivity)

    /**
     * Builds a new Function on each call.
     */
    fun liveParseHistoryChatInfo() = Function<LiveChatInfo, LiveChatInfo> { value ->
        value.parseHistoryChatInfo()
    }

    @JvmOverloads
    fun initCover(group: ViewGroup?, info: LiveShopInfo? = null, lifecycleOwner: LifecycleOwner) =
        also {
            // A null info keeps the previously held currentLiveShopInfo instead of clearing it.
            info?.also {
                currentLiveShopInfo = it
            }
            // coverView is assigned before setCoverInfo runs, so that call sees the new group.
            coverView = group
            setCoverInfo()
        }

    enum class ActType {
        SINGLE, BOTH
    }

    class EventData {
        companion object {
            @JvmStatic
            @JvmOverloads
            fun newInstance(type: EventType?, content: Any? = null): EventData {
                // Setters return the instance, so both fields are filled in one chain.
                return EventData().apply {
                    setContent(content)
                    setType(type)
                }
            }
        }

        private var content: Any? = null
        private var type: EventType? = null

        fun getType() = type
        fun getContent() = content

        fun setType(type: EventType?) = also { this.type = type }
        fun setContent(content: Any?) = also { this.content = content }
    }

    enum class EventType {
        GOOD_NUM_UPDATE, FANS_IS_FOLLOW,
        BRO_LIVE_START_PULL, BRO_LIVE_START_OBS, BRO_LIVE_DELAY_SHOW,
        PLAY_VIDEO
    }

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
                // Only indices 1..size-1 are accepted, so EMPTY is never returned: 2 gives OBS,
                // while 0, negatives and 3 or more fall back to NOR.
                return if (pushType > 0 && pushType < values().size) values()[pushType] else NOR
            }
        }
    }

    enum class LiveStatus {
        EMPTY, TO_LIVE, LIVING, LIVE_PAUSE, LIVE_CLOSE, LIVE_CANCEL;

        companion object {
            @JvmStatic
            fun getStatus(liveStatus: Int): LiveStatus {
                // Like PushType, EMPTY (0) and out-of-range values map to TO_LIVE: 2 gives LIVING,
                // 0 or 6 gives TO_LIVE.
                if (liveStatus > 0 && liveStatus < values().size) {
                    return values()[liveStatus]
                } else return TO_LIVE
            }
        }
    }

    /**
     * 直播方式
     */
    enum class LiveType(var type: Int) {
        /**
         * Codes are explicit and not contiguous (no 6), so map by type, never by ordinal.
         */
        NOR(1), TIMING(2), LIVE_RECORD(3), LIVE_RECORD_TIMING(4), LIVE_RECORD_REPLAY(5), LIVE_LESSON_TIMING(
            7
        ),
        LIVE_LESSON(8), LIVE_LOOP_RECORD_REPLAY(9)
    }

    @Deprecated("弃用")
    enum class LiveBeginType(var type: Int) {
        NOR(1), RECORD(2)
    }

    /**
     * Wraps the raw string as chat info and tags it with the fixed chat type given here.
     */
    class ChatFun(private val type: LiveChatInfo.ChatType) : Function<String, LiveChatInfo> {
        override fun apply(content: String): LiveChatInfo {
            return LiveChatInfo.from(content).setChatType(type)
        }

    }

    enum class Type {
        ANCHOR,
        SHARE_ANCHOR,
        AUDIENCE,
        SHARE_AUDIENCE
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

    companion object {
        /**
         * Stored key is "LiveHelperSP_CAMERA_IS_FONT"; renaming the class changes it and orphans
         * saved values.
         */
        val SP_CAMERA_IS_FONT = "${LiveHelper::class.java.simpleName}SP_CAMERA_IS_FONT"

        @JvmStatic
        fun createLive(fragmentActivity: FragmentActivity, anchorOrgId: Long): Observable<FragmentActivity> =
            toLive(fragmentActivity, anchorOrgId = anchorOrgId, isCreate = true)

        @JvmStatic
        fun createDouYinLive(fragmentActivity: FragmentActivity, anchorOrgId: Long): Observable<FragmentActivity> =
            toLive(fragmentActivity, anchorOrgId = anchorOrgId, isCreate = true, isDouYinLive = true)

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
            // anchorOrgId must be non-zero; a zero id ends the stream with an AppException before
            // any request is made.
            return Observable.just(true)
                .filter {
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
                        // A null or zero liveId is treated as absent, so the server supplies one
                        // for this anchor.
                        httpLiveId(anchorOrgId)
                    } else {
                        Observable.just(liveId ?: 0L)
                    }
                }
                .flatMap { returnLiveId ->
                    val source = Observable.just(true)
                    // With no live id, the VIP check runs without shop info; otherwise the info is
                    // loaded first and passed to verifyVip.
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
    }

}
