/*
 * Asks the server for a popup video guide and, if the reply carries a video URL, shows a centred
 * dialog that plays it in a loop. A companion flag stays set from the request until an error, an
 * empty URL or the dialog's dismissal, so overlapping calls do nothing. The player is created in
 * initView and tied to the dialog's lifecycle. Tapping the video toggles pause, and the
 * full-screen button opens a landscape player and seeks to the position it returns. onDestroy
 * stops playback if the player was ever created.
 */
package com.briralia.handshop.dialog

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

import butterknife.OnClick

import com.fasterxml.jackson.databind.JsonNode
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.briralia.handshop.R
import com.briralia.handshop.activity.LandscapeVideoPlayerAct
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.home.JumpMenuItem
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.live.LifecycleTXVodPlayer

import kotlinx.android.synthetic.main.dialog_ys_video_guide.*

import java.io.Serializable

/**
 * The default empty PopupInfo covers the no-argument rebuild the system does, which onCreate then
 * dismisses.
 */
class YSVideoGuideDialog(val popupInfo: PopupInfo = PopupInfo()) : BaseDialogFragment<IPresenter<*>>() {
    /**
     * It is assigned only in initVideoPlayer, so onDestroy checks isInitialized before using it.
     */
    private lateinit var txVodPlayer:LifecycleTXVodPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a turn of the phone, a restored process) without what it was
        // shown with: it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clearing the shared flag here lets a later showGuide call request again.
        isRequesting = false
    }

    override fun initView() {
        initVideoPlayer()
        // initVideoPlayer must run first because play uses the lateinit player.
        play(popupInfo.videoUrl)
    }

    private fun initVideoPlayer() {
        txVodPlayer = LifecycleTXVodPlayer(activity)
        txVodPlayer.setLoop(true)
        // Resume playback on ON_RESUME unless the user paused it
        txVodPlayer.setEventListener { event ->
            if (event == Lifecycle.Event.ON_RESUME && imgPause.visibility ==View.GONE ) {
                txVodPlayer.resume()
            }
        }
        // The player is bound to the dialog's lifecycle, which is what delivers the ON_RESUME
        // event to the listener above.
        txVodPlayer.setLifecycle(this.lifecycle)
        txVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
    }

    private fun play(videoUrl: String) {
        txVodPlayer.setPlayerView(txVideo)
        txVodPlayer.startPlay(ImageProxy.makeHttpUrl(videoUrl))
        txVodPlayer.setVodListener(object : ITXVodPlayListener {
            override fun onPlayEvent(txVodPlayer: TXVodPlayer, event: Int, param: Bundle) {
                Log.i("YSVideoGuideDialog", "event:$event")
            }

            override fun onNetStatus(txVodPlayer: TXVodPlayer, bundle: Bundle) {

            }

        })
    }

    @OnClick(R.id.tvClose, R.id.imgFullScreen, R.id.imgPause, R.id.txVideo)
    fun onClick(v: View) {
        when(v.id){
            R.id.imgFullScreen->{
                // A detached fragment has no activity, so nothing is started.
                val activity = activity ?: return
                LandscapeVideoPlayerAct.Companion
                    .start(requireActivity(), popupInfo.videoUrl, txVodPlayer.getCurrentPlaybackTime())
                    .lifecycleNor(activity.lifecycle)
                    .subscribe(object:BaseObserver<ActivityResultInfo>(){
                        override fun fire(value: ActivityResultInfo?) {
                            super.fire(value)
                            // Continue from the position reached in the landscape player
                            if (value != null && value.resultCode == Activity.RESULT_OK && value.data!!.hasExtra("playDuration")){
                                val followSeek = value.data!!.getFloatExtra("playDuration",0f)
                                txVodPlayer.seek(followSeek)
                            }
                        }
                    })
            }
            com.briralia.beautiful.R.id.imgPause, com.briralia.beautiful.R.id.txVideo->{
                // The visibility of imgPause is kept in step with the paused state here, because
                // the ON_RESUME listener reads it.
                if(txVodPlayer.isPlaying){
                    imgPause.visibility = View.VISIBLE
                    txVodPlayer.pause()
                }else{
                    imgPause.visibility = View.GONE
                    txVodPlayer.resume()
                }
            }
            else->{
                // Reached by tvClose.
                dismiss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stop playback here so the player does not keep running after the dialog is destroyed
        // (a dialog closed before its view was made has none).
        if (::txVodPlayer.isInitialized) txVodPlayer.stopPlay(false)
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_ys_video_guide
    }

    /**
     * Jackson fills this from the JSON reply, and the defaults cover missing fields.
     */
    open class PopupInfo(var videoUrl:String = "", val jump: JumpMenuItem? = null) : Serializable

    companion object {
        /**
         * The flag is shared by every instance: it is true from the request until dismissal, an
         * error or an empty URL.
         */
        var isRequesting = false
        fun showGuide(activity: FragmentActivity){
            // For example, a second call made while the first request is in flight, or while the
            // dialog is showing, returns here.
            if(isRequesting){
                return
            }
            this.isRequesting = true
            HttpApiService.createLifecycleRequest(HttpApiService.api.getYSPopupVideoGuide(), activity.lifecycle)
                .subscribe(object: RequestObserver<JsonNode>(activity, false, false){
                    override fun onSucceed(data: JsonNode?) {
                        val info = JacksonUtil.readValue(data?.toString(), PopupInfo::class.java)
                        // isNullOrEmpty is true both when info is null and when its URL is empty,
                        // and both cases release the flag. Past this check info is non-null.
                        if(info?.videoUrl.isNullOrEmpty()){
                            isRequesting = false
                            return
                        }
                        // The flag stays true while the dialog is showing and is reset in
                        // onDismiss.
                        YSVideoGuideDialog(info!!).rxShow(activity)
                    }

                    override fun onError(code: Int, msg: String?) {
                        super.onError(code, msg)
                        // Resetting the flag on failure lets the next showGuide call try again.
                        isRequesting = false
                    }
                })
        }
    }
}
