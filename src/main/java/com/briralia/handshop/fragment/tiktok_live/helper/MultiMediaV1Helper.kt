/*
 * Plays a shuffled list of main media URLs, sending videos to a TXVodPlayer and image URLs to an
 * ImageView, and overlays one sticker image in dynamicView. mainVideoDataJsonParse is the entry
 * point: it bumps refreshFlag, reads mode, image time and volumes, appends URLs, shuffles, starts
 * playback and adds the sticker. Items advance through playNext, called either from the player's
 * end event or from a delayed main-thread post for images. refreshFlag lets image posts from an
 * earlier parse be ignored. The helper observes the activity lifecycle, pausing and resuming with
 * it unless isAllowBackPlay is set, and stops the player on destroy.
 */
package com.briralia.handshop.fragment.tiktok_live.helper

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.AbsoluteLayout
import android.widget.ImageView

import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.briralia.handshop.R
import com.briralia.handshop.fragment.tiktok_live.model.TempPaster
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.forEachIndex
import com.briralia.handshop.utils.judge

import java.util.Collections
import java.util.Locale

import org.json.JSONObject

class MultiMediaV1Helper(
    val act: FragmentActivity,
    /**主视频播放器*/
    val mainVideoView: TXCloudVideoView? = null,
    /**主视频为图片时展示*/
    val mainImgView: ImageView? = null,
    /**贴纸视频等展示的容器 布局里需要控制不相交,做到不影响左边主题主播区域的布局踢*/
    val dynamicView: ViewGroup,
    val isAllowBackPlay: Boolean = false
) : LifecycleEventObserver {
    companion object {
        /**
         * Shared by all instances; it is set from the second flow_volume entry and not read
         * anywhere in this class.
         */
        var voiceVolume = 0
    }

    //0：在播放完成时，循环播放；1,原顺序播放[即播几次停几次]
    private var flowTurnSet = 0

    //视频音量 0-100
    private var mainVideoVolume = 0
    /**
     * Position in mainVideoList of the item now showing; it goes back to 0 when the list wraps or
     * is cleared.
     */
    private var curPlayIndex = 0
    private var mainVideoList = arrayListOf<String>()
    /**
     * Set once by onDestroy; playNext checks it so no further item starts after teardown.
     */
    private var isDestroy = false
    /**
     * Seconds an image stays before advancing; only the array form of flow_turn_set changes it, so
     * it otherwise keeps its last value, which starts at 0.
     */
    private var imageShowTime = 0
    private val videoPlayer = TXVodPlayer(act)
    private var pasteImgView: ImageView? = null
    /**
     * Incremented on every parse; a delayed image post only advances if the value it captured
     * still matches.
     */
    private var refreshFlag = 0

    init {
        act.lifecycle.addObserver(this)
        videoPlayer.setPlayerView(mainVideoView)
        videoPlayer.setVodListener(object : ITXVodPlayListener {
            override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle) {
                when (event) {
                    //播放完毕
                    TXLiveConstants.PLAY_EVT_PLAY_END -> {
                        // Only mode 1 advances on the end event; in mode 0 playMainVideo turns
                        // looping on instead.
                        if (flowTurnSet == 1) {
                            playNext(refreshFlag)
                        }
                    }
                }
            }

            override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {
            }
        })
    }

    /**播放下一个*/
    fun playNext(pageFlag: Int) {
        if (isDestroy) {
            return
        }
        if (mainVideoList.isNotEmpty()) {
            // With 3 items, index 2 wraps to 0 and the list is reshuffled, so each pass runs in a
            // new order; an empty list does nothing.
            if (curPlayIndex < mainVideoList.size - 1) {
                curPlayIndex++
            } else {
                curPlayIndex = 0
                //打乱顺序
                Collections.shuffle(mainVideoList)
            }
            // pageFlag is passed through so a later image post keeps the refresh it came from.
            playMainVideo(pageFlag)
        }
    }

    fun onDestroy() {
        isDestroy = true
        videoPlayer.stopPlay(true)
        mainVideoView?.onDestroy()
    }

    /**
     * Clears the list, index, image and sticker, but leaves refreshFlag alone; a still-matching
     * pending image post then reaches playNext, which finds the list empty and does nothing.
     */
    fun clearPlayer() {
        Log.e("playForData", "----清除主播放器数据---")
        curPlayIndex = 0
        mainVideoList.clear()
        videoPlayer.stopPlay(true)
        mainImgView?.setImageBitmap(null)
        mainImgView?.isVisible = false
        dynamicView.removeView(pasteImgView)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                onDestroy()
            }

            Lifecycle.Event.ON_PAUSE -> {
                // With background play allowed, both pause and resume are skipped, so playback
                // continues while the activity is not in front.
                if (isAllowBackPlay) {
                    return
                }
                act.runOnUiThread {
                    videoPlayer.pause()
                    mainVideoView?.onPause()
                }
            }

            Lifecycle.Event.ON_RESUME -> {
                if (isAllowBackPlay) {
                    return
                }
                act.runOnUiThread {
                    mainVideoView?.onResume()
                    videoPlayer.resume()
                }
            }

            else -> {}
        }
    }

    /**解析json,播放，设置音量*/
    fun mainVideoDataJsonParse(json: String) {
        Log.e("live", json)
        // A malformed string makes JSONObject throw, and a missing flow_volume makes getJSONArray
        // throw; nothing here catches either.
        val obj = JSONObject(json)
        //通过刷新flag 控制播放图片的消息是否属于某次的刷新（因为图片停留几秒 可能 这次刷新数据已经变成了下一波的数据）
        ++refreshFlag
        // flow_turn_set is either an array [mode, imageSeconds] or a plain int mode.
        obj.optJSONArray("flow_turn_set")?.let {
            flowTurnSet = it.getInt(0)
            imageShowTime = it.getInt(1)
        } ?: let {
            flowTurnSet = obj.optInt("flow_turn_set")
        }
        //音量
        obj.getJSONArray("flow_volume").let {
            mainVideoVolume = it.getInt(0)
            voiceVolume = it.getInt(1)
        }

        // URLs are appended and curPlayIndex is not reset, so earlier entries stay unless
        // clearPlayer ran first.
        if (obj.has("flow_video")) {
            obj.getJSONArray("flow_video").forEachIndex { any, i ->
                //竖线用来分割文件流 ,此处只取左边
                val url = any.toString().split("|")[0]
                mainVideoList.add(url)
            }
        }
        val flowStickerSetJson = obj.optString("flow_sticker")
        val stickerJson = obj.optString("flow_sticker_set")
        val levelJson = obj.optString("flow_level")

        val paster =TempPaster.jsonParse(
            levelJson,
            stickerJson,
            flowStickerSetJson
        )

        //打乱顺序
        Collections.shuffle(mainVideoList)
        // Starts at the current curPlayIndex of the freshly shuffled list.
        playMainVideo(refreshFlag)
        initPaster(paster)
    }

    private fun playMainVideo(pageFlag: Int) {
        if (mainVideoList.isEmpty()) return
        val url = mainVideoList[curPlayIndex]
        // Looping is on in mode 0 and off otherwise.
        videoPlayer.setLoop(flowTurnSet == 0)
        // The choice rests only on the URL's extension; for example, "x.jpg?a=1" yields "jpg?a=1"
        // and goes to the video player.
        if (isImageExtension(getExtensionFromUrl(url))) {
            mainImgView?.isVisible = true
            //图片暂停几秒后 播放下一个
            if (imageShowTime > 0 && flowTurnSet == 1) {
                Handler(Looper.getMainLooper()).postDelayed({
                    //判断下是否属于某一个刷新  避免刷新了 数据后 该消息还过来 还播放了下一个情况
                    if (pageFlag == refreshFlag) {
                        playNext(pageFlag)
                    }
                }, imageShowTime * 1000L)
            }
            mainImgView?.let {
                ImageProxy.with(act.applicationContext).load(url).into(it)
            }
        } else {
            mainImgView?.isVisible = false
            //播放器音量取 mainVideoVolume 的一半
            videoPlayer.setAudioPlayoutVolume((mainVideoVolume / 2.0).toInt())
            videoPlayer.setAutoPlay(true)
            videoPlayer.startPlay(url)
        }
    }

    private fun initPaster(tempPaster: TempPaster) {
        //没贴纸视频图片 返回
        if (tempPaster.pasterUrl.isNullOrEmpty()) {
            return
        }
        pasteImgView = ImageView(act)
        pasteImgView!!.scaleType = ImageView.ScaleType.CENTER
        //主视频播放视图宽高
        val mainVideoViewW = dynamicView.width
        val mainVideoViewH = dynamicView.height
        //判断左右两边视频的剪切比例
        val cutSize = mainVideoViewH * 0.5635f
        val scaleX = cutSize / 375f //适应的距离比例
        val scaleY = mainVideoViewH / 667f //适应的距离比例
        // Worked case, container 1000x1000: cutSize 563.5, scaleX about 1.503, scaleY about 1.499,
        // leftCut -218.25, so a sticker at left 100 lands at about 368.
        val leftCut = (cutSize - mainVideoViewW) / 2
        //一定要确定宽度和高度 这样才会正确居中  不然位置老是有偏移
        //贴纸和主视频放的容器是同一个 ， 所以贴纸的位置要根据主视频的图相对于375*667来缩放算
        val lp = AbsoluteLayout.LayoutParams(
            (tempPaster.width * scaleX).toInt(),
            (tempPaster.height * scaleY).toInt(),
            (tempPaster.left * scaleX - leftCut).toInt(),
            (tempPaster.top * scaleY).toInt()
        )
        //根据主视频和贴纸的层级决定贴纸在容器中的插入位置
        val index =
            judge<Int>(tempPaster.levelVideo > tempPaster.levelPaster, 1, 0)!!
        dynamicView.addView(pasteImgView, index, lp)
        ImageProxy.with(act.applicationContext)
            .prepareLoad(tempPaster.pasterUrl, R.drawable.ic_default_color)
            .into(pasteImgView!!)
    }
}

fun getExtensionFromUrl(urlString: String): String {
    val lastDotIndex = urlString.lastIndexOf('.')
    return if (lastDotIndex > 0 && lastDotIndex < urlString.length - 1) {
        urlString.substring(lastDotIndex + 1).lowercase(Locale.getDefault())
    } else {
        ""
    }
}
//判断后缀是否是图片
fun isImageExtension(extension: String): Boolean {
    val imageExtensions = arrayOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
    // Exact matches only, so "" and mixed forms like "jpg?x" are not treated as images.
    return imageExtensions.any { it == extension }
}
