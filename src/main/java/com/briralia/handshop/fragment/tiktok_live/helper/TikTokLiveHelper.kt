/*
 * Manages one TXCloudVideoView inside dependView that is shared, one at a time, by a camera pusher
 * and a looping or playlist video player. pusherInit stops the player before creating the pusher.
 * videoPlayInit releases the pusher before creating the player. Each creates a fresh view through
 * restoreTxCloudView. rxSnapShotBitmap takes frames from whichever side is active, and an observer
 * added in init releases both when the lifecycle reaches ON_DESTROY.
 */
package com.briralia.handshop.fragment.tiktok_live.helper

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.tencent.liteav.demo.beauty.BeautyPanel
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.briralia.beautiful.R
import com.briralia.handshop.fragment.tiktok_live.vm.DyLiveVM
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.modle.live.LiveRecordInfo
import com.briralia.handshop.utils.BigDecimalUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.PusherBeautyKit
import com.briralia.handshop.view.live.LifecycleTXLivePusher
import com.briralia.handshop.view.live.LifecycleTXVodPlayer
import io.reactivex.Observable

/**
 * 描述:这是个推流、拉流的助手类，
 * 推流--{@link TXCloudVideoView}展示本地预览，
 * 拉流--{@link TXCloudVideoView}播放音视频流，
 */
class TikTokLiveHelper(
    val act: FragmentActivity,
    val lifecycle: Lifecycle,
    val dependView: ViewGroup
) {
    /**
     * Render mode passed to the video player in videoPlayInit.
     */
    private var playRender = 1

    private var mattingVideoView: TXCloudVideoView? = null

    /**
     * Beauty controls wrapping the current pusher. It is set in pusherInit and handed to
     * beautyPanel in startCameraPreview.
     */
    var manager: PusherBeautyKit? = null
        private set

    companion object {
        /**
         * Kept in the companion, so it is shared by every instance. Whichever instance last
         * started a camera preview is the one the panel drives.
         */
        var beautyPanel: BeautyPanel? = null
    }

    /**
     * Registered once at construction. Callers therefore do not need to call onDestroy themselves
     * when the lifecycle is destroyed.
     */
    init {
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    onDestroy()
                }
            }
        })
    }


    // <editor-fold desc="推流相关">

    private var mLivePusher: LifecycleTXLivePusher? = null
    fun getLivePusher() = mLivePusher

    /**
     * Stops any playback first, so the player and the pusher do not both hold the view. It ends by
     * creating the new view that startCameraPreview renders into.
     */
    fun pusherInit() {
        stopPlay()
        //这里是对推流的一些初始配置
        mLivePusher = LifecycleTXLivePusher(act).setLifecycle(lifecycle)
        manager = PusherBeautyKit(mLivePusher)
        val config = TXLivePushConfig()
        config.setVideoBitrate(800)
        mLivePusher?.setMute(false)
        mLivePusher?.setConfig(config)
        // Applies quality preset 3 with both boolean options off. The meaning of the preset comes
        // from the pusher class.
        mLivePusher?.setVideoQuality(
            3, false, false
        )
        restoreTxCloudView()
    }


    /**
     * 单纯的打开推流器预览
     */
    fun preview() {
        pusherInit()
        startCameraPreview()
    }

    /**
     * 创建{@link TXCloudVideoView}并铺满放入dependView
     */
    fun restoreTxCloudView() {
        mattingVideoView = TXCloudVideoView(act).apply { this.id = R.id.pusher_tx_cloud_view }
        // Any earlier view is removed, so dependView only ever holds the view just created,
        // filling it at index 0.
        dependView.removeAllViews()
        dependView.addView(mattingVideoView, 0, FrameLayout.LayoutParams(-1, -1))
    }

    fun startLive(liveMode: DyLiveVM.LiveMode, width: Int, height: Int) {
        when (liveMode) {
            DyLiveVM.LiveMode.RealPeople,
            DyLiveVM.LiveMode.PlayBack -> {
            }
            else -> Unit
        }
    }

    fun resetSize(width: Int, height: Int) {
        Log.e("live_dev", "------resetSize------")

        // Caps the width at 400 and keeps the aspect ratio. For example, 800 by 400 gives a ratio
        // of 2, so the view becomes 400 by 200. Sizes 400 wide or less are used unchanged.
        val divide = BigDecimalUtil.divide(width, height, 2).toFloat()
        var newWidth = width
        var newHeight = height
        if (width > 400) {
            newWidth = 400
            newHeight = (400 / divide).toInt()
        }
        val lpm = FrameLayout.LayoutParams(newWidth, newHeight)
        mattingVideoView?.layoutParams = lpm
    }


    fun startCameraPreview(cameraSpKey: String = LiveHelper.SP_CAMERA_IS_FONT) {
        // Same as the two-argument form, but with 1 as the default for an unset camera setting.
        startCameraPreview(cameraSpKey, 1)
    }

    fun startCameraPreview(
        cameraSpKey: String = LiveHelper.SP_CAMERA_IS_FONT,
        defValue: Int = 2
    ) {
        mLivePusher?.apply {
            startCameraPreview(mattingVideoView)
            // The preview starts on the pusher's initial camera. It is switched once when the
            // stored setting does not read as yes, with defValue used when the setting is unset.
            if (!DataUtil.isYes(PreferUtil.getInstance().getUserAppSetting(cameraSpKey, defValue)))
                switchCamera()
        }
        // Points the shared beauty panel at this pusher and reapplies its saved settings.
        beautyPanel?.setProxy(manager)
        beautyPanel?.restore()
    }

    fun switchCamera(cameraSpKey: String = LiveHelper.SP_CAMERA_IS_FONT) {
        mLivePusher?.switchCamera()
        // Writes 1 when the current setting, defaulting to 1, reads as yes, and writes 2
        // otherwise.
        PreferUtil.getInstance().putUserAppSetting(
            cameraSpKey,
            if (DataUtil.isYes(
                    PreferUtil.getInstance().getUserAppSetting(
                        cameraSpKey,
                        1
                    )
                )
            ) 1 else
                2
        )
    }

    /**
     * 停止视频采集和预览
     */
    fun stopCameraPreview() {
        mLivePusher?.stopCameraPreview(true)
    }

    /**
     * 开始推流
     */
    fun startPusher(pushUrl: String?): Int {
        stopPlay()
        // Returns -1 when no pusher was created, so callers can tell that case from the pusher's
        // own result code.
        return mLivePusher?.startPusher(pushUrl) ?: -1
    }

    /**
     * 停止推流
     */
    fun stopPush() {
        // The pusher is only stopped while it is actually pushing. The preview is stopped either
        // way.
        if (mLivePusher?.isPushing == true)
            mLivePusher?.stopPusher()
        stopTime = System.currentTimeMillis()
        stopCameraPreview()
    }

    /**
     * 设置推流监听
     */
    fun setPushListener(itxLivePushListener: ITXLivePushListener) {
        mLivePusher?.setPushListener(itxLivePushListener)
    }

    // </editor-fold>


    //<editor-fold desc="播放相关">

    /* 点播 */
    private var mVideoPlayer: LifecycleTXVodPlayer? = null

    private var stopTime: Long = 0L

    /**
     * 初始化点播，和推流初始化保持相反，准备复用一个{@link TXCloudVideoView}
     */
    fun videoPlayInit() {
        restoreTxCloudView()

        // The pusher is released before the new player is created, so only the player renders into
        // the view made above.
        if (mLivePusher != null) {
            stopPush()
            //2.停止视频采集和预览
            mLivePusher?.stopCameraPreview(true)
            //3.开除引用
            mLivePusher = null
        }

        // Drops any previous player so that it does not keep playing after being replaced.
        stopPlay()

        //创建点播
        mVideoPlayer = LifecycleTXVodPlayer(act).setLifecycle(lifecycle)
        //设置点播播放器预览的view
        mVideoPlayer?.setPlayerView(mattingVideoView)
        //设置事件回调
        mVideoPlayer?.setVodListener(object : ITXVodPlayListener {
            override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
            }

            override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {
            }
        })
        // Looping is on after init, but startPlay turns it off before loading a playlist.
        mVideoPlayer?.setLoop(true)
        //设置渲染模式
        mVideoPlayer?.setRenderMode(playRender)
    }

    fun startPlay(livePlayList: List<LiveRecordInfo>) {
        mVideoPlayer?.setLoop(false)
        mVideoPlayer?.setLivePlayList(livePlayList)
        mVideoPlayer?.startPlay()
    }

    fun delCurBackPlay() {
        mVideoPlayer?.mStop(true)
    }

    fun setAudioPlayoutVolume(volume: Int) {
        mVideoPlayer?.setAudioPlayoutVolume(volume)
    }

    /**
     * 播放下一个点播
     */
    fun playNext() {
        mVideoPlayer?.playNext()
    }


    /**
     * 停止播放
     */
    fun stopPlay() {
        // Both the stop and the null reset are no-ops when no player exists, so this is safe to
        // call from pusherInit and startPusher at any time.
        mVideoPlayer?.mStop(true)
        mVideoPlayer = null
        stopTime = System.currentTimeMillis()
    }

    fun rxSnapShotBitmap(): Observable<Bitmap> {
        // An existing pusher takes priority. The player is used only while it reports playing.
        // Otherwise an empty stream completes at once with no frame.
        return if (mLivePusher != null) {
            mLivePusher!!.rxSnapShotBitmap()
        } else if (mVideoPlayer?.mIsPlaying() == true) {
            mVideoPlayer!!.rxSnapshotBitmap()
        } else
            Observable.empty()
    }
    //</editor-fold>


    fun onDestroy() {
        // Detaches the listener before stopping the pusher, recording and preview, then drops the
        // reference. Playback is stopped as well.
        if (mLivePusher != null) {
            mLivePusher?.setPushListener(null)
            mLivePusher?.stopPusher()
            mLivePusher?.stopRecord()
            //2.停止视频采集和预览
            mLivePusher?.stopCameraPreview(true)
            //3.开除引用
            mLivePusher = null
        }
        stopPlay()
    }
}
