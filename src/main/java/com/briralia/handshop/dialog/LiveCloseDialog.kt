/*
 * A bottom sheet for ending or pausing a live broadcast. Its texts and enabled state follow
 * liveHelper's liveShopInfo, so pause is blocked during recorded replay or relayed broadcasts.
 * Pause forwards to liveHelper and closes. Stop opens ConfirmCloseLiveDialog, and only on a
 * positive answer records the "live_end" event and closes the push stream.
 */
package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.briralia.handshop.AliyunLog
import com.briralia.handshop.R
import com.briralia.handshop.helper.ClickEventTrackerHelper
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.listener.ClickProxy
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.http.BaseObserver
import io.reactivex.Observable

/**
 * Every use of liveHelper is null-safe, so without it the dialog shows default texts and its
 * buttons only dismiss.
 */
class LiveCloseDialog(var liveHelper: LiveHelper? = null) : SimpleDialog() {
    private val TAG = "LiveSettingAct" + "TAG"

    override fun getLayoutId(): Int {
        return R.layout.dialog_live_close
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun initView() {
        super.initView()
        val layoutPauseLive: View = findViewById(R.id.layoutPauseLive)
        val layoutStopLive: View = findViewById(R.id.layoutStopLive)
        val ibClose: View = findViewById(R.id.ibClose)
        val tvPauseHint = findViewById<TextView>(R.id.tvPauseHint)

        val ivPauseLive = findViewById<View>(R.id.iv_pause_live)
        val tvTopTips = findViewById<TextView>(R.id.tvTopTips)

        //点击弹框最底部的文案，如果是录制重播需要改为终止重播
        contentView.findViewById<TextView>(R.id.tvEndLive).text =
            if (liveHelper?.liveShopInfo?.isAllRecordReplay() == true) "终止重播" else "结束直播"

        // If liveShopInfo is null this block is skipped, leaving pause enabled and the top tip
        // visible.
        liveHelper?.liveShopInfo?.let {
            tvPauseHint.text = judge(it.isPause, "暂时离开", "暂停直播")
            // A disabled view does not deliver clicks, so the proxy below never calls pauseLive in
            // these modes; the alpha values only dim it.
            if (it.isAllRecordReplay() || it.isShareAnchor) { //纯录制和转播模式，不允许暂停
                layoutPauseLive.isEnabled = false
                layoutPauseLive.alpha = 0.5f
                ivPauseLive.alpha = 0.2f
                tvTopTips.text = judge(
                    it.isAllRecordReplay(),
                    "注：当前直播为录制重播模式，无法操作暂停。",
                    "注：当前直播正在转播中，无法操作暂停"
                )
            } else {
                // In normal mode the warning tip is hidden entirely.
                tvTopTips.visibility = View.GONE
            }
        }

        // Any click other than pause or stop, which here means ibClose, simply dismisses.
        ViewUtils.setOnClickProxyListener(ClickProxy {
            when (it.id) {
                R.id.layoutPauseLive -> pauseLive()
                R.id.layoutStopLive -> stopLive()
                else -> {
                    dismiss()
                }
            }
        }, layoutPauseLive, layoutStopLive, ibClose)
    }

    fun pauseLive() {
        liveHelper?.pasuseLive()
        dismiss()
    }

    fun stopLive() {
        AliyunLog.i(TAG, "liveCloseDialog:" + "liveHelper.closePushOB()")

        ConfirmCloseLiveDialog(liveHelper?.liveShopInfo)
            .rxShow(requireActivity()).flatMap {
                if (it) {
                    ClickEventTrackerHelper.onEvent("live_end")
                    liveHelper?.closePushOB()
                } else Observable.empty()
            }
            .lifecycleNor(requireActivity().lifecycle)
            .subscribe(object :
                BaseObserver<Boolean>(requireActivity(), true, true) {
                override fun fire(value: Boolean?) {
                    super.fire(value)
                }
            })

        // This dismiss runs right after subscribing, not after the confirmation. The chain is
        // bound to the activity's lifecycle so it outlives this dialog.
        dismiss()
    }
}
