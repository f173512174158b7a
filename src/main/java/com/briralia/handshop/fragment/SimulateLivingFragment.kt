/*
 * Plays a recorded stream in a live-room layout, shown as a countdown until the planned start and
 * then played in step with server time. It builds on LiveRecordFragment and overrides its hooks.
 * initView reads the LiveInfo argument, starts the websocket notice feed and chat, and arms a
 * timer that calls refresh at the planned start. Once the stream has started, refresh seeks the
 * player by the time elapsed since orgWatchedTime. Progress and end callbacks switch the VIP tip
 * and replay button, and onBackPressed returns the play status and first-watch time to the caller.
 */
package com.briralia.handshop.fragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.LiveRecordActivity
import com.briralia.handshop.dialog.LiveInputDialog
import com.briralia.handshop.helper.ClickEventTrackerHelper
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.helper.OnlineProductListHelper
import com.briralia.handshop.helper.VipHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.AppPageInfo
import com.briralia.handshop.modle.JsonObject
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.home.LiveInfo
import com.briralia.handshop.modle.home.liveIsStart
import com.briralia.handshop.modle.live.LiveChatInfo
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.service.WSHelper
import com.briralia.handshop.utils.AppUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.visible
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.MaxWidthLinearLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_simulate_living.*
import java.util.concurrent.TimeUnit

class SimulateLivingFragment : LiveRecordFragment() {

    /**
     * Read from the "liveInfo" parcelable argument in initView; a null value makes the start
     * check, the seek and the anchor override all skip.
     */
    private var liveInfo: LiveInfo? = null
    private var liveInputDialog: LiveInputDialog? = null
    /**
     * Set in onPlayEnd and read by onBackPressed to pick LIVE_CLOSE over LIVING in the result.
     */
    private var isPlayEnd = false
    /**
     * Progress threshold in seconds for the big VIP tip, recomputed whenever the base class
     * finishes computing allDuration.
     */
    private var showBigVipTipsDuration = 0
    /**
     * Filled from the loaded shop info; stays 0 until onLoadLiveInfoSuccess runs, so replay and
     * contact-merchant clicks before that pass 0.
     */
    private var mAnchorOrgId: Long = 0
    /**
     * Only reported back when the stream has no orgWatchedTime yet, meaning this viewing counts as
     * the first one.
     */
    private var tempFirstWatchedTime = 0L

    companion object {
        fun newInstance(): SimulateLivingFragment {
            return SimulateLivingFragment()
        }
    }

    override fun initView() {
        super.initView()
        player?.setRenderMode(0)
        val lp = content.findViewById<MaxWidthLinearLayout>(R.id.layoutAnchor).layoutParams as RelativeLayout.LayoutParams
        // Pushes the anchor bar down by the status bar height.
        lp.topMargin = StatusBarUtil.getStatusBarHeight(context)
        imgVipBig.isVisible = false
        btnPopularityNum.isVisible = false
        liveInfo = arguments?.getParcelable("liveInfo")
        val orgWatchedTime = liveInfo?.orgWatchedTime ?: 0L
        // On a first viewing, the local server-time stamp is taken at once so a result exists even
        // if the watched call fails; a successful call overwrites it with the time of the reply.
        if(orgWatchedTime <= 0){
            tempFirstWatchedTime = Config.serverTime()
            HttpApiService.createLifecycleRequest(HttpApiService.api.watched(AccountHelper.getUser().orgId, liveId), lifecycle)
                .subscribe(object : RequestObserver<JsonNode>(){
                    override fun onSucceed(data: JsonNode?) {
                        tempFirstWatchedTime = Config.serverTime()
                    }
                })
        }
        liveInputDialog = LiveInputDialog()
        if (AccountHelper.getOwnInfo().isOpenVip) imgVip.isVisible = false
        // A missing count shows as "0观看".
        tvAudience.text = "${liveInfo?.pepoleNum ?: 0}观看"
        getLiveAudienceInfo()
        // Notices pushed over the websocket for this live id are appended to the chat list for as
        // long as the lifecycle allows.
        WSHelper.getInstant().obtainLiveRoomNotice(liveId).lifecycleNor(lifecycle)
            .subscribe {
                chatAdapter.addData(it)
                chatAdapter.notifyDataSetChanged()
            }
        // Must run after liveInfo is read above, or the countdown never starts.
        checkLiveIsStart()
        liveInfo?.apply {
            AppPageInfo.setTopPageInfo(this@SimulateLivingFragment, hashMapOf<String, Any>("liveId" to id, "liveName" to name))

        }

    }

    private fun checkLiveIsStart(){
        liveInfo?.apply {
            // Timer delay is the time left to the planned start plus one second, so refresh sees
            // liveIsStart() true; a start 5 minutes away gives 300000 + 1000 = 301000 ms.
            if (!liveIsStart()){
                layoutForeStatus.visibility = View.VISIBLE
                tvForeDes.text = "${TimeUtil.getDateDesc(planStartTime)}开播，请耐心等待"
                // Refresh once the planned start time has passed
                Observable.timer(planStartTime - Config.serverTime() + 1000, TimeUnit.MILLISECONDS)
                    .compose(HttpApiService.schedulersTransformer()).lifecycleNor(lifecycle)
                    .subscribe(object : BaseObserver<Long>() {
                        override fun fire(data: Long?) {
                            super.fire(data)
                            refresh()
                        }
                    })
            }

        }
    }

    private fun getLiveAudienceInfo() {
        // Each success replaces the head-list adapter with a new UserAdapter over the returned
        // users.
        HttpApiService.createLifecycleRequest(HttpApiService.api.getLiveUserList(liveId, 2, 1, 10),
            lifecycle)
            .subscribe(object : RequestObserver<MutableList<UserInfo>>() {
                override fun onSucceed(data: MutableList<UserInfo>?) {
                    recyUserHeadList.adapter = UserAdapter(data)
                }

            })
    }

    @OnClick(R.id.etChat,
        R.id.btnRecordPlay,
        R.id.imgVip,
        R.id.imgVipBig,
        R.id.imgHot,
        R.id.btnService
        , R.id.imgLiveClose
        , R.id.imgHead)
    fun onClick(view: View) {
        when (view.id) {
            R.id.etChat -> {
                ClickEventTrackerHelper.onEvent("live_comment")
                showInputDialog(null, null)
            }
            R.id.btnRecordPlay -> {
                // Hands the anchor id and live id to the record screen, then closes this one
                // through the same result path as the close button.
                LiveRecordActivity.start(activity, mAnchorOrgId, liveId, true)
                onBackPressed()
            }
            R.id.imgVipBig,
            R.id.imgVip -> {
                ClickEventTrackerHelper.onEvent("live_pay_vip")
                VipHelper.buyVip()
            }
            R.id.imgHot -> {
                ClickEventTrackerHelper.onEvent("live_fabulous")
                flowLikeView.showItem()
            }
            R.id.btnService -> {
                OnlineProductListHelper.contactMerchant(requireActivity(), mAnchorOrgId)
            }
            R.id.imgLiveClose -> {
                onBackPressed()
            }
            R.id.imgHead -> {
                ClickEventTrackerHelper.onEvent("live_upstream_avatar")
            }
        }

    }

    fun onBackPressed() {
        ClickEventTrackerHelper.onEvent("live_close")
        val intent = Intent()
        val orgWatchedTime = liveInfo?.orgWatchedTime ?: 0L
        // Same rule as initView: the first-watch stamp is sent only when the stream had no earlier
        // watched time.
        if(orgWatchedTime <= 0){
            intent.putExtra("tempFirstWatchedTime", tempFirstWatchedTime)
        }
        // The caller receives the enum ordinal, not the enum itself.
        intent.putExtra("STATUS", if (isPlayEnd) LiveHelper.LiveStatus.LIVE_CLOSE.ordinal else LiveHelper.LiveStatus.LIVING.ordinal)
        setResult(Activity.RESULT_OK, intent)
        close()
    }


    private fun showInputDialog(msgContent: String?, toUserId: String?) {
        // The dialog emits the typed text; on the main thread it is cleared and dismissed, then
        // wrapped in a LiveChatInfo with the current user as sender and source type 1. msgContent
        // pre-fills the dialog, and a null toUserId means no addressee, as in the etChat click.
        liveInputDialog?.setContent(msgContent)
            ?.showAction(activity)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doOnNext {
                liveInputDialog?.clearEt()?.dismiss()
            }
            ?.flatMap {
                Observable.just(
                    LiveChatInfo.newInstance()
                        .setUserId(AccountHelper.getUser().orgId.toString())
                        .setLiveId(liveId)
                        .setOrgId(AccountHelper.getUser().orgId)
                        .setSourceType(1)
                        .setContent(it.toString())
                        .setNickName(AccountHelper.getUser().orgName)
                        .setToUserId(toUserId)
                )
            }.run {
                HttpApiService.createLifecycleNor<LiveChatInfo>(this, lifecycle).subscribe(object :
                    BaseObserver<LiveChatInfo>(context, false, true) {
                    override fun fire(msg: LiveChatInfo?) {
                        super.fire(msg)
                        msg?.apply {
                            chatAdapter.addData(this)
                            chatAdapter.notifyDataSetChanged()
                            // New messages go to the head of the chat adapter, so scrolling to
                            // position 0 shows the newest.
                            this@SimulateLivingFragment.content.findViewById<RecyclerView>(R.id.recyChat)?.scrollToPosition(0)
                        }

                    }

                    override fun onError(errorNo: Int, message: String) {
                        super.onError(errorNo, message)
                    }
                })
            }
    }

    /**
     * Shows each audience avatar as a 30 by 30 thumbnail, with a placeholder drawable while
     * loading or on failure.
     */
    class UserAdapter @JvmOverloads constructor(data: MutableList<UserInfo>? = null) :
        BaseQuickAdapter<UserInfo, BaseViewHolder>(R.layout.layout_live_head, data) {
        override fun convert(helper: BaseViewHolder, item: UserInfo?) {
            item?.apply {
                ImageProxy.loadOssTumbnail(avatarImg,
                    helper.getView<ImageView>(R.id.imgHead),
                    intArrayOf(30, 30),
                    R.drawable.ic_default_color)
            }
        }

    }

    data class UserInfo(val avatarImg: String = "") : JsonObject

    /**
     * The threshold depends on allDuration, so it is recomputed only after the base class has set
     * that value.
     */
    override fun mathAllDurationCompl() {
        super.mathAllDurationCompl()
        showBigVipTipsDuration = mathShowBigVipTipsDuration(allDuration)
    }

    override fun showAnchorInfo(liveShopInfo: LiveShopInfo) {
        // Timed lesson streams show the anchor from liveInfo, falling back to the app name and app
        // logo when empty. Every other type uses the shop info through the base class.
        if (this.liveInfo?.liveType == LiveHelper.LiveType.LIVE_LESSON_TIMING.type) {
            tvAnchorName?.apply {
                text = this@SimulateLivingFragment.liveInfo?.run {
                    if (TextUtils.isEmpty(nickName)) {
                        AppUtil.getAppName(this@SimulateLivingFragment.context)
                    } else nickName
                }
            }
            imgHead?.apply {
                val headImgUrl = this@SimulateLivingFragment.liveInfo?.avatarImg
                if (TextUtils.isEmpty(headImgUrl)) {
                    imgHead.setImageResource(R.mipmap.app_logo)
                } else {
                    ImageProxy.load(headImgUrl, imgHead, R.drawable.ic_default_color)
                }
            }
        } else {
            super.showAnchorInfo(liveShopInfo)
        }


    }

    override fun onLoadLiveInfoSuccess(liveInfo: LiveShopInfo) {
        super.onLoadLiveInfoSuccess(liveInfo)
        mAnchorOrgId = liveInfo.orgId
    }

    private fun mathShowBigVipTipsDuration(videoDuration: Int): Int {
        // Playback progress (seconds) from which the big VIP tip replaces the small one
        var showBigVipTipsDuration = 0
        // Worked values: 5400 s gives 5400 − 1200 = 4200; exactly 3600 fails the first test and
        // gives 3600 − 600 = 3000; 2700 gives 2100; 600 gives 540; 60 gives 0 through the else
        // branch, as does anything under 60.
        when {
            videoDuration > 60 * 60 -> {
                showBigVipTipsDuration = videoDuration - 20 * 60
            }
            videoDuration > 30 * 60 -> {
                showBigVipTipsDuration = videoDuration - 10 * 60
            }
            videoDuration < 60 -> {
                showBigVipTipsDuration = 0
            }
            else -> {
                showBigVipTipsDuration = videoDuration - 60
            }
        }
        return showBigVipTipsDuration
    }

    override fun onProgressChanged(progress: Int) {
        super.onProgressChanged(progress)
        // The swap runs only when Config.isYouShiApp() is true. Requiring imgVip to be visible
        // makes it happen once, and never for VIP owners, whose small tip was hidden in initView.
        if (Config.isYouShiApp()){
            if (progress >= this.showBigVipTipsDuration && imgVip.isVisible) {
                imgVip.visibility = View.GONE
                imgVipBig.visibility = View.VISIBLE
            }
        }

    }

    override fun onPlayEnd() {
        super.onPlayEnd()
        // isPlayEnd is set after stopping, so a later back press reports LIVE_CLOSE.
        stopPlay()
        isPlayEnd = true
        tvLiveEnd.isVisible = true
        // For timed lessons the replay button appears only when enableLessonVideo is true. For
        // other types, or with no liveInfo, it is always shown.
        btnRecordPlay.visibility = liveInfo?.takeIf {
            it.liveType == LiveHelper.LiveType.LIVE_LESSON_TIMING.type
        }?.let {
            it.enableLessonVideo.isTrue().visible
        }?: true.visible
    }

    override fun layoutId(): Int {
        return R.layout.fragment_simulate_living
    }

    override fun refresh() {
        // Before the planned start this does nothing, so the base reload and the seek never run
        // early.
        if (liveInfo?.liveIsStart() == true) {
            super.refresh()
            val orgWatchedTime = liveInfo?.orgWatchedTime ?: 0L
            if (orgWatchedTime > 0) {
                // Seeks to whole seconds since orgWatchedTime; a stamp 90500 ms before server time
                // gives seekTo(90).
                seekTo(((Config.serverTime() - orgWatchedTime) / 1000).toInt())
            }
            // Hides the countdown overlay once the timer-driven refresh finds the stream started.
            if (layoutForeStatus.isVisible) {
                layoutForeStatus.visibility = View.GONE
            }
        }
    }

}
