/*
 * Turns a live-broadcast status into fragment UI and side effects, and is called as a (Boolean) ->
 * Unit taking reInit. invoke records the status on the fragment's liveHelper, then branches on
 * status and viewer role (audience, anchor, share anchor). Each branch sets title text, a
 * description string and two visibility flags, and some start network requests or playback
 * instead. A shared tail then applies those flags to the fore-status views and finally stores the
 * status as liveHelper.curStatus, so a branch that returns early leaves curStatus at its previous
 * value. The LIVING branch reads curStatus before that write, so it sees the prior status.
 */
package com.briralia.handshop.activity

import android.view.View
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.HttpResultFunc
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.composeNor
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.view.LiveForeTimeView
import io.reactivex.Observable

/** 根据直播状态刷新界面 */
internal class LiveSettingFragmentRefreshUi(
    private val liveStatus: LiveHelper.LiveStatus?, private val fragment: LiveSettingFragment,
    private val des: String?, private val curLiveShopInfo: LiveShopInfo?) :
    (Boolean) -> Unit {

    /**
     * reInit only matters for LIVE_CLOSE, where true hands off to fragment.reInitWait and skips
     * every UI update below.
     */
    override fun invoke(reInit: Boolean) {
        // A null liveStatus makes the whole call a no-op, including the curStatus write at the
        // end.
        liveStatus?.let { status ->

            var ui_des: String? = des

            // The enum ordinal is what gets stored, so the order of LiveHelper.LiveStatus must
            // match the numeric status kept in LiveShopInfo; the pause branch compares fetched
            // data the same way.
            fragment.liveHelper.liveShopInfo.status = status.ordinal

            // If the layout lacks tvForeTitle the refresh stops here; the status written above
            // stays, but curStatus and the views are untouched.
            if (fragment.requireView().findViewById<TextView>(R.id.tvForeTitle) == null) {
                return@let
            }

            fragment.liveHelper.liveShopInfo.status = status.ordinal

            // Only LIVING marks the floating helper as living and every other status clears it; a
            // null floatLiveHelper skips this.
            fragment.floatLiveHelper?.living = status == LiveHelper.LiveStatus.LIVING

            var isShowFore: Boolean = false
            var isShowFun: Boolean = false

            // Each branch sets ui_des, isShowFore and isShowFun for the shared tail, and branches
            // that return skip the tail entirely.
            when (status) {
                LiveHelper.LiveStatus.TO_LIVE -> {
                    //待开播

                    if (fragment.localType == LiveHelper.Type.SHARE_ANCHOR) {
                        fragment.requireView().findViewById<TextView>(R.id.tvForeTitle)?.text =
                            "共享的直播未开始"

                        // Share anchors always get a start-time description, even when timingTime
                        // is not positive.
                        ui_des = "${TimeUtil.getDateDesc(fragment.liveHelper.timingTime)}开播"
                    } else {
                        // timingTime <= 0 means no scheduled start, so the description is cleared
                        // and tvForeDes ends up hidden; a positive value shows the formatted start
                        // time.
                        if (fragment.liveHelper.timingTime <= 0) {
                            //未定时 未开始
                            fragment.requireView().findViewById<TextView>(R.id.tvForeTitle)?.text =
                                "直播还未开始，请耐心等待"
                            ui_des = null
                        } else {
                            //有定时开播时间 将要开始
                            fragment.requireView().findViewById<TextView>(R.id.tvForeTitle)?.text =
                                "直播还未开始，请耐心等待"

                            ui_des =
                                "${TimeUtil.getDateDesc(fragment.liveHelper.timingTime)}开播，请耐心等待"
                        }
                    }
                    isShowFore = true

                    isShowFun = false
                }

                LiveHelper.LiveStatus.LIVE_PAUSE -> {
                    //中断
                    if (LiveHelper.isAudience(fragment.localType)) {
                        fragment.requireView().findViewById<TextView>(R.id.tvForeTitle)?.text =
                            "直播已暂停,请稍等片刻"
                        fragment.stopPlay()
                    } else {
                        //分享
                        if (fragment.localType == LiveHelper.Type.SHARE_ANCHOR) {
                            // With no lifecycleRegistry nothing is requested, yet the branch still
                            // returns below, so the views keep their previous state.
                            fragment.lifecycleRegistry?.let {
                                // Two steps: fetch this room's info, then fetch the source live's
                                // info by sourceLiveId, so the decision rests on the shared
                                // source's status rather than the local one.
                                fragment.liveHelper.obtainLiveShopInfo()
                                    .flatMap {
                                        HttpApiService.api.getLiveShopInfo((it.data as LiveShopInfo).sourceLiveId)
                                            .composeNor()
                                    }
                                    .lifecycleRequest(it)
                                    .subscribe {
                                        // Compared by ordinal because LiveShopInfo.status holds
                                        // the enum ordinal.
                                        if ((it.data as LiveShopInfo).status == LiveHelper.LiveStatus.LIVE_PAUSE.ordinal) {
                                            // This callback sets the views itself because invoke
                                            // has already returned and the shared tail will not
                                            // run for this pass.
                                            fragment.requireView()
                                                .findViewById<TextView>(R.id.tvForeTitle)?.text =
                                                "共享的直播已暂停/中断"

                                            fragment.requireView()
                                                .findViewById<LiveForeTimeView>(R.id.tvForeDes)?.text =
                                                ""
                                            ViewUtils.setVisible(
                                                fragment.requireView()
                                                    .findViewById<View>(R.id.layoutForeStatus),
                                                true
                                            )
                                            ViewUtils.setVisible(
                                                fragment.requireView()
                                                    .findViewById<View>(R.id.viewPreview),
                                                true
                                            )

                                            ViewUtils.setVisible(
                                                fragment.requireView()
                                                    .findViewById<View>(R.id.tvForeDes),
                                                false
                                            )
                                            ViewUtils.setVisible(
                                                fragment.requireView()
                                                    .findViewById<View>(R.id.tvForeFun),
                                                false
                                            )

                                            ViewUtils.setVisible(
                                                fragment.requireView()
                                                    .findViewById<View>(R.id.tvForeFunClose),
                                                false
                                            )
                                            fragment.stopPlay()
                                        } else {
                                            // The source is not paused, so the local LIVE_PAUSE
                                            // status goes to the anchor handling instead.
                                            fragment.anchorHandleLiveStatus(status)
                                        }
                                    }
                            }
                            // Non-local return from invoke, since let is inline; curStatus is not
                            // updated for share anchors on pause.
                            return
                        } else {
                            // An anchor on pause stops pushing, falls back to camera preview and
                            // delegates to anchorHandleLiveStatus, again bypassing the tail.
                            if (fragment.localType == LiveHelper.Type.ANCHOR) {
                                fragment.stopPush()
                                //开启摄像头采集
                                fragment.startCameraPreview()
                                fragment.anchorHandleLiveStatus(status)
                                return
                            }
                        }
                    }
                    // Reached by audiences and by any role that is neither share anchor nor
                    // anchor.
                    ui_des = null
                    isShowFore = true
                    isShowFun = false
                }

                LiveHelper.LiveStatus.LIVING -> {
                    //直播中
                    isShowFore = false
                    isShowFun = false
                    // curStatus still holds the previous status here, so going from LIVE_CLOSE
                    // straight to LIVING triggers a re-init with the living live id of the
                    // anchor's org.
                    if (fragment.liveHelper.curStatus == LiveHelper.LiveStatus.LIVE_CLOSE) {
                        HttpApiService.createLifecycleNor(
                            LiveHelper.getLivingLiveId(fragment.liveHelper.anchorOrgId),
                            fragment.lifecycleRegistry
                        )
                            .subscribe {
                                fragment.reInitWait(fragment.liveHelper.anchorOrgId, it, "")
                            }
                        ui_des = null
                    } else {
                        // All-anchor rooms that replay a recording, their own or the source's,
                        // play the record instead of a live stream.
                        if (fragment.liveHelper.liveShopInfo.isAllAnchor() && (fragment.liveHelper.liveShopInfo.isAllRecordReplay() || fragment.liveHelper.liveShopInfo.sourceIsRecordPlay())) {
                            fragment.lifecycleRegistry?.let { lifecycleRegistry ->
                                (if (curLiveShopInfo != null) {
                                    Observable.just(curLiveShopInfo)
                                        .doOnNext {
                                            fragment.liveHelper.liveShopInfo = it
                                        }
                                } else {
                                    fragment.liveHelper.obtainLiveShopInfo().composeData().map {
                                        it.data
                                    }
                                }).lifecycleNor(lifecycleRegistry)
                                    .subscribe {
                                        // Record chat is loaded alongside playback, bound to the
                                        // same lifecycle.
                                        fragment.liveHelper.obtainRecordChat(lifecycle = lifecycleRegistry)
                                        fragment.playRecord(it)
                                    }
                            }
                            ui_des = null
                        } else {
                            // A non-empty des keeps the fore panel visible with an empty title and
                            // the des text below it, for example des "x" gives isShowFore true;
                            // null or empty leaves the panel hidden.
                            if (ui_des.isNullOrEmpty()) {
                                ui_des = null
                            } else {
                                fragment.requireView().findViewById<TextView>(R.id.tvForeTitle)?.text =
                                    ""
                                isShowFore = true
                            }


                            // Refreshes the shop info with the true argument and hands the
                            // unwrapped result to RefreshObserver, tied to the fragment's own
                            // lifecycle rather than lifecycleRegistry.
                            fragment.liveHelper.obtainLiveShopInfo(true)
                                .map(HttpResultFunc())
                                .lifecycleNor(fragment.lifecycle)
                                .subscribe(RefreshObserver(fragment))
                            fragment.audienceConfig()
                        }
                    }
                }

                LiveHelper.LiveStatus.LIVE_CLOSE -> {
                    //直播已结束
                    if (LiveHelper.isAudience(fragment.localType)) {
                        // Audiences re-init with 0 as the first argument, where anchors pass
                        // anchorOrgId.
                        if (reInit) {
                            fragment.reInitWait(0, fragment.liveHelper.liveId, "")
                            return
                        }
                        fragment.requireView().findViewById<TextView>(R.id.tvForeTitle)?.text =
                            "直播已结束"

                        ViewUtils.setVisible(fragment.requireView().findViewById<View>(R.id.imgShareIcon), false)
                        fragment.stopPlay()

                        //显示回放
                        isShowFun =
                            if (fragment.liveHelper.liveShopInfo.isLessonType() && fragment.liveHelper.liveShopInfo.enableLessonVideo.isTrue()
                                || !fragment.liveHelper.liveShopInfo.isLessonType() && fragment.liveHelper.liveShopInfo.enableVedio.isTrue()
                            ) {
                                fragment.requireView().findViewById<TextView>(R.id.tvForeFun)?.text =
                                    fragment.STR_FUN_RECORD
                                true
                            } else {
                                false
                            }

                        fragment.liveExplainDialog?.dismiss()
                    } else {
                        if (fragment.localType == LiveHelper.Type.SHARE_ANCHOR) {
                            fragment.requireView().findViewById<TextView>(R.id.tvForeTitle)?.text =
                                "共享的直播已结束"
                            fragment.stopPlay()
                        } else {
                            if (reInit) {
                                fragment.reInitWait(
                                    fragment.liveHelper.anchorOrgId,
                                    fragment.liveHelper.liveId,
                                    ""
                                )
                                return
                            }
                            // The emitted value is dropped by the empty callback; the call runs
                            // bound to fragment.lifecycle.
                            fragment.liveHelper.closeAct().lifecycleNor(fragment.lifecycle)
                                .subscribe {

                                }
                        }
                    }
                    // Every close path that does not return shows the fore panel without a
                    // description.
                    ui_des = null
                    isShowFore = true
                }

                else -> {
                    // Any other status hides the whole fore panel and the function button.
                    ui_des = null
                    isShowFore = false
                    isShowFun = false
                }

            }

            // Visibility follows ui_des, but the text is only replaced when non-empty, so a hidden
            // tvForeDes may keep old text.
            ViewUtils.setVisible(
                fragment.requireView().findViewById<View>(R.id.tvForeDes),
                !ui_des.isNullOrEmpty()
            )

            if (!ui_des.isNullOrEmpty()) {
                fragment.requireView().findViewById<LiveForeTimeView>(R.id.tvForeDes)?.text = ui_des
            }

            if (isShowFore) {
                fragment.updateNetStatus("")
            }


            // layoutForeStatus and viewPreview share the isShowFore flag.
            ViewUtils.setVisible(fragment.requireView().findViewById<View>(R.id.layoutForeStatus), isShowFore)
            ViewUtils.setVisible(fragment.requireView().findViewById<View>(R.id.viewPreview), isShowFore)

            ViewUtils.setVisible(fragment.requireView().findViewById<View>(R.id.tvForeFun), isShowFun)

            // The close button and the net status label are hidden on every pass through the tail.
            ViewUtils.setVisible(fragment.requireView().findViewById<View>(R.id.tvForeFunClose), false)

            ViewUtils.setVisible(fragment.requireView().findViewById<View>(R.id.tvNetStatus), false)
            fragment.updateNetStatus("")
            // Written last, so the next invoke's LIVING check sees this status as the previous
            // one.
            fragment.liveHelper.curStatus = status
        }
    }

}
