/*
 * Plays helper audio and video for a live session with Tencent VOD players, keeping one player per
 * tag in playerMap. JSON commands go through assistDataJsonParse and preparePlayer to player.
 * While the voice track plays, its progress events start short assist clips looked up in
 * assistMap. Voice and relation tracks draw into a TXCloudVideoView that restoreTxCloudView puts
 * into dependView, and the host shows or hides it through AssistListener. A playback list in
 * videoUrls loops by moving to the next item whenever one ends, and the activity lifecycle pauses,
 * resumes or releases every player.
 */
package com.briralia.handshop.fragment.tiktok_live.helper

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.briralia.handshop.ext.getOb
import com.briralia.handshop.ext.isEmpty
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.ext.observerIO
import com.briralia.handshop.ext.observerMain
import com.briralia.handshop.modle.live.LiveRecordInfo
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.forEachIndex
import io.reactivex.subjects.PublishSubject
import org.json.JSONArray
import org.json.JSONObject

class AssistMediaHelper(
    val act: FragmentActivity,
    val dependView: ViewGroup? = null,
    val isSceneryLive: Boolean = false,
    val isAllowBackPlay: Boolean = false
) : LifecycleEventObserver {
    val TAG = "playForData"
    private val TAG_VOICE = "voice"
    private val TAG_ASSIS = "assis"
    private val TAG_RELATION = "relation_video"
    /**
     * Keys are offsets in the voice track, in milliseconds; values are the assist links to start
     * at that offset.
     */
    private val assistMap = hashMapOf<Int, String>()
    /**
     * -1 means no cue has fired yet, so a cue at offset 0 can still trigger.
     */
    private var lastAssistProgress = -1
    /**
     * A player is created on the first use of a tag and then reused until clearVoiceRelated or
     * clearPlayer removes it.
     */
    private val playerMap = hashMapOf<String, TXVodPlayer>()
    var curVideoUrl = ""
    var isBackground = false
    var assistVolume = 0
    var frame: FlowFrameHelper.Frame? = null
    private var mattingVideoView: TXCloudVideoView? = null
    private var txVodPlayerGreen: TXVodPlayer? = null //记录当前绿幕播放器
    var firstBitmap: Bitmap? = null
    var voiceTempVolume = -1 // 触发的信号临时音量
    var voiceOriVolume = 0 // 触发前正常音量
    var isEndVoice = false // 是否播放完去播放其他语音
    var livePlayBackIndex = 0
    var videoUrls = arrayListOf<LiveRecordInfo>() //当前要回放的语音
    var assistListener: AssistListener? = null

    init {
        act.lifecycle.addObserver(this)
    }


    fun setLivePlayBackVoiceList(liveVideoList: List<LiveRecordInfo>?) {
        livePlayBackIndex = 0
        videoUrls.clear()
        if (liveVideoList != null) videoUrls.addAll(liveVideoList)
    }

    /**
     * Starts from the current index, which setLivePlayBackVoiceList and clearLivePlayBack reset to
     * 0.
     */
    fun startPlayerBackVideo() {
        if (videoUrls.isNotEmpty()) {
            playerBackVideo(videoUrls[livePlayBackIndex])
        }
    }

    fun playerBackVideo(liveVideo: LiveRecordInfo) {
        player(TAG_VOICE, liveVideo.videoUrl, MultiMediaV1Helper.voiceVolume, true, 1) {
            playerBackVideoNext()
        }
    }

    /**
     * Wraps around, so with 3 items index 2 goes back to 0 and the list loops until it is cleared.
     */
    fun playerBackVideoNext() {
        if (videoUrls.isNotEmpty()) {
            if (livePlayBackIndex < videoUrls.size - 1) {
                livePlayBackIndex++
            } else livePlayBackIndex = 0
            playerBackVideo(videoUrls[livePlayBackIndex])
        }
    }

    fun clearLivePlayBack() {
        videoUrls.clear()
        livePlayBackIndex = 0
        clearVoiceRelated()
    }

    /**
     * The listener captures tag, isGreen, type and endPlayer when the player is built. Because
     * player() reuses the map entry, later calls with the same tag keep these values until the
     * entry is removed.
     */
    private fun initPlayer(tag: String, isGreen: Boolean, type: Int, endPlayer: () -> Unit): TXVodPlayer {
        val txVodPlayer = TXVodPlayer(act)
        txVodPlayer.setVodListener(object : ITXVodPlayListener {
            override fun onPlayEvent(vodPlayer: TXVodPlayer?, event: Int, param: Bundle) {
                when (event) {
                    TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                        // && binds tighter than ||, so this reads as (voice tag, not scenery live
                        // and type not 2) or relation tag. It is the same test player() uses to
                        // attach the matting view.
                        if (tag == TAG_VOICE && !isSceneryLive && type != 2 || (tag == TAG_RELATION)) {
                            if (frame == null) return
                            frame?.let {
                                assistListener?.showMatting(it.left, it.top, it.width, it.height, isGreen)
                            }
                        }
                    }
                    TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                        if (tag == TAG_VOICE) {
                            // The progress value is scaled by 1000 to match the assistMap keys; a
                            // value of 3 becomes key 3000.
                            val progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS) * 1000
                            // Progress events can repeat for the same value, so lastAssistProgress
                            // stops one cue from starting twice in a row.
                            if (assistMap.containsKey(progress) && progress != lastAssistProgress) {
                                lastAssistProgress = progress
                                player(TAG_ASSIS, assistMap[progress] ?: "", assistVolume, false, type) {}
                            }
                        }
                    }
                    TXLiveConstants.PLAY_EVT_PLAY_END -> {
                        txVodPlayer.stopPlay(false)
                        // Removing the voice players here means the next voice call builds a fresh
                        // player, as playerBackVideoNext does through the endPlayer callback.
                        if (tag == TAG_VOICE) clearVoiceRelated()
                        // Assist clips end silently and fire neither endPlayer nor playEnd.
                        if (tag != TAG_ASSIS) {
                            endPlayer.invoke()
                            assistListener?.playEnd(tag)
                        }
                        if (isGreen) assistListener?.goneMatting()
                    }
                }
            }

            override fun onNetStatus(vodPlayer: TXVodPlayer?, bundle: Bundle?) {}
        })
        return txVodPlayer
    }

    fun player(
        tag: String,
        link: String,
        volume: Int,
        isGreen: Boolean = false,
        type: Int, endPlayer: () -> Unit
    ) {
        // An empty link starts nothing and creates no player.
        if (link.length == 0) return
        if (!playerMap.containsKey(tag)) {
            playerMap[tag] = initPlayer(tag, isGreen, type, endPlayer)
        }
        val txVodPlayer = playerMap[tag] ?: return
        // Only matting tracks record curVideoUrl for the cover image, become the snapshot source
        // and get a new view. The relation track loops and stays muted.
        if (tag == TAG_VOICE && !isSceneryLive && type != 2 || (tag == TAG_RELATION)) {
            curVideoUrl = link
            getVideoFirstBitmap()
            txVodPlayerGreen = txVodPlayer
            if (tag == TAG_RELATION) {
                txVodPlayer.setLoop(true)
                txVodPlayer.setMute(true)
            }
            restoreTxCloudView()
            txVodPlayer.setPlayerView(mattingVideoView)
        }
        txVodPlayer.setAutoPlay(true)
        // Stopping first lets a reused player restart with the new link. Volume is halved before
        // use, so 80 plays at 40.
        txVodPlayer.stopPlay(true)
        txVodPlayer.enableHardwareDecode(true)
        txVodPlayer.setAudioPlayoutVolume(volume / 2)
        txVodPlayer.setBitrateIndex(-1)
        txVodPlayer.startPlay(link)
        // In the background every track starts muted. Otherwise the relation track keeps the mute
        // set above.
        if (isBackground) {
            txVodPlayer.setMute(true)
        } else if (tag != TAG_RELATION) {
            txVodPlayer.setMute(false)
        }
    }

    /**
     * Emits a snapshot when the green player is playing and completes if the snapshot is null.
     * When it is paused, firstBitmap is posted to the main looper so the caller can subscribe
     * before it arrives. Without a green player nothing is ever emitted.
     */
    fun rxSnapshotBitmap(): PublishSubject<Bitmap> {
        val publishSubject = PublishSubject.create<Bitmap>()
        txVodPlayerGreen?.apply {
            if (isPlaying) {
                snapshot {
                    if (it != null) {
                        publishSubject.onNext(it)
                    } else {
                        publishSubject.onComplete()
                    }
                }
            } else {
                firstBitmap?.let { Handler(Looper.getMainLooper()).post { publishSubject.onNext(it) } }
            }
        }
        return publishSubject
    }


    fun assistDataJsonParse(json: String, screenW: Int, screenH: Int) {
        val jsonData = JSONObject(json)
        val tag = jsonData.optString("tag")
        var volume = jsonData.optInt("volume")
        assistVolume = jsonData.optInt("assistVolume")
        val link = jsonData.optString("link")
        val relationVideoUrl = jsonData.optString("relationVideoUrl")
        val isGreen = jsonData.optBoolean("isGreen", false)
        val type = jsonData.optInt("type")
        // An autoReply or welcome command sets the temporary volumes. When isEndVoice is set, it
        // instead stops the voice tracks and dismisses the view.
        if (tag == "autoReply" || tag == "welcome") {
            isEndVoice = jsonData.optBoolean("isEndVoice")
            voiceTempVolume = jsonData.optInt("voiceTempVolume")
            voiceOriVolume = jsonData.optInt("voiceOriVolume")
            if (isEndVoice) {
                clearVoiceRelated()
                assistListener?.dismiss()
            } else {
                assistListener?.setAudioPlayoutVolume(voiceOriVolume / 2)
                playerMap[TAG_VOICE]?.setAudioPlayoutVolume(voiceTempVolume / 2)
            }
        }
        // getJSONArray throws if "assistList" is missing. Entries are [offset, link] pairs, and
        // non-array entries are skipped; for example [[3000,"a"]] starts "a" three seconds into
        // the voice track.
        if (tag == "voice") {
            val frameJson = jsonData.optJSONObject("frame")
            val left = frameJson.optInt("left")
            val top = frameJson.optInt("top")
            val width = frameJson.optInt("width")
            val height = frameJson.optInt("height")
            clearVoiceRelated()
            frame = FlowFrameHelper.locationTransform(screenW, screenH, left, top, width, height)

            val jsonArray = jsonData.getJSONArray("assistList")
            assistMap.clear()
            jsonArray.forEachIndex { data, _ ->
                if (data is JSONArray) {
                    val key = data.optInt(0)
                    val assistLink = data.optString(1)
                    assistMap[key] = assistLink
                }
            }
            // While an autoReply or welcome player is playing, the voice starts at voiceTempVolume
            // and its requested volume is saved as voiceOriVolume. If isEndVoice is set, the voice
            // is not started at all.
            if (isPlayerAutoReplyOrWelcome()) {
                if (isEndVoice) return
                voiceOriVolume = volume
                volume = voiceTempVolume
            }
            // Type 2 without a relation video has no green player to show, so the snapshot source
            // is dropped and the view dismissed.
            if (type == 2 && relationVideoUrl.isEmpty()) {
                txVodPlayerGreen = null
                assistListener?.dismiss()
            }
        }
        preparePlayer(tag, link, volume, isGreen, type, relationVideoUrl, voiceOriVolume)
    }

    fun preparePlayer(tag: String, link: String, volume: Int, isGreen: Boolean, type: Int, relationVideoUrl: String, voiceOriVolume: Int) {
        // The relation video is started first at volume 0; its sound is also muted in player().
        if (relationVideoUrl.isNotEmpty()) {
            player(TAG_RELATION, relationVideoUrl, 0, isGreen, type) {}
        }
        player(tag, link, volume, isGreen, type) {
            // When an autoReply or welcome ends and no other one is playing, the saved
            // voiceOriVolume field is restored. If isEndVoice is set, the playback list continues,
            // or the end is reported when the list is empty.
            if (tag == "autoReply" || tag == "welcome") {
                if (!isPlayerAutoReplyOrWelcome()) {
                    assistListener?.setAudioPlayoutVolume(this@AssistMediaHelper.voiceOriVolume / 2)
                    playerMap[TAG_VOICE]?.setAudioPlayoutVolume(this@AssistMediaHelper.voiceOriVolume / 2)
                }
                if (isEndVoice) {
                    //播完了直接去播放语音回放
                    if (videoUrls.isNotEmpty()) {
                        playerBackVideoNext()
                    } else assistListener?.playEnd(TAG_VOICE)
                }
            }
        }
    }

    /**
     * Fills firstBitmap from the cover image of curVideoUrl, sized to frame when one exists.
     * rxSnapshotBitmap falls back to this bitmap while the green player is paused.
     */
    fun getVideoFirstBitmap() {
        getOb(true).observerIO().map {
            firstBitmap = if (frame != null) ImageProxy.loadImage(act, StringUtil.getOssVideoCover(curVideoUrl), frame!!.width, frame!!.height)
            else ImageProxy.loadImage(act, StringUtil.getOssVideoCover(curVideoUrl), true)
        }.subscribe()
    }

    /**
     * Full release: stops and drops every player, including ones under custom tags.
     */
    fun clearPlayer() {
        Log.e("playForApp", "----清除辅助音频数据---")
        assistListener?.goneMatting()
        for (entry in playerMap) {
            entry.value.stopPlay(true)
        }
        playerMap.clear()
    }

    /**
     * Unlike clearVoiceRelated, this keeps the players in the map, so later calls reuse them with
     * the callbacks they were built with.
     */
    fun stopVoice() {
        assistMap.clear()
        playerMap[TAG_RELATION]?.stopPlay(false)
        playerMap[TAG_VOICE]?.stopPlay(false)
        playerMap[TAG_ASSIS]?.stopPlay(false)
    }

    fun clearVoiceRelated() {
        playerMap[TAG_RELATION]?.stopPlay(false)
        playerMap[TAG_VOICE]?.stopPlay(false)
        playerMap[TAG_ASSIS]?.stopPlay(false)
        playerMap.remove(TAG_RELATION)
        playerMap.remove(TAG_VOICE)
        playerMap.remove(TAG_ASSIS)
        lastAssistProgress = -1
        assistListener?.delCurBackPlay()
        txVodPlayerGreen = null
    }

    fun pausePlayer() {
        for (entry in playerMap) {
            val entry = entry.value
            if (entry.isPlaying) entry.pause()
        }
    }

    /**
     * Every track except the relation track is unmuted, undoing the background mute, and paused
     * players resume.
     */
    fun resumePlayer() {
        for (entry in playerMap) {
            if (entry.key != TAG_RELATION) entry.value.setMute(false)
            val entry = entry.value
            if (!entry.isPlaying) entry.resume()
        }
    }

    /**
     * 恢复绿幕播放器
     */
    fun restoreTxCloudView() {
        // Builds a new view on each call and replaces all children of dependView. Both sides come
        // from the frame width capped at 400, so a width of 600 gives 400x400 and 300 gives
        // 300x300.
        if (frame == null) return
        val cloudVideoView = TXCloudVideoView(act)
        cloudVideoView.id = com.briralia.beautiful.R.id.pusher_tx_cloud_view
        mattingVideoView = cloudVideoView
        val width = if (frame!!.width > 400) 400 else frame!!.width
        val height = if (frame!!.width > 400) 400 else frame!!.width

        //绿幕播放器设置成1:1
        val params = FrameLayout.LayoutParams(width, height)
        dependView?.removeAllViews()
        dependView?.addView(cloudVideoView, 0, params)
    }

    /**
     * True only while a player under those tags is actually playing.
     */
    fun isPlayerAutoReplyOrWelcome() = playerMap.any { (it.key == "autoReply" || it.key == "welcome") && it.value.isPlaying }

    /**
     * isBackground set here makes the next player() call start muted. Pause and resume are skipped
     * when background play is allowed, but destroy always releases every player.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            isBackground = true
            getOb(true).observerMain().map {
                clearPlayer()
            }.subscribe()
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            if (!isAllowBackPlay) {
                isBackground = true
                getOb(true).observerMain().map {
                    pausePlayer()
                }.subscribe()
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (!isAllowBackPlay) {
                isBackground = false
                getOb(true).observerMain().map {
                    resumePlayer()
                }.subscribe()
            }
        }
    }

    /**
     * Callbacks the helper fires so the host can show or hide the matting view, change its own
     * volume and react when a track ends.
     */
    interface AssistListener {
        fun showMatting(left: Int, top: Int, width: Int, height: Int, isGreen: Boolean)

        fun goneMatting()

        fun delCurBackPlay()

        fun setAudioPlayoutVolume(volume: Int)

        fun dismiss()

        fun playEnd(tag: String)
    }
}
