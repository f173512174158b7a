/*
 * Plays one video at a time in a paged list. A PagerSnapHelper stops each scroll on a single item,
 * and when scrolling settles, toPlay finds that item and hands it to setVH if its adapter position
 * differs from curPos. setVH binds the single shared player to that item's TXCloudVideoView and
 * sends its play events to onPlayEvent. It then starts the URL through playForUrl, which stores it
 * so onPlayEvent can restart the same video after switching decoders. initView must run before
 * toPlay, showAt or togglePlay, because snapHelper and txVodPlayer are lateinit and only
 * initVideoPlayer sets them.
 */
package com.briralia.youshi.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.briralia.handshop.R
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.live.LifecycleTXVodPlayer
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

abstract class BaseVideoPlayerFragment<T : AllMomentInfo> : ListViewFragment<T, IPresenter<T>>() {

    /**
     * Finds the item the list has stopped on; toPlay relies on it to pick the video to play.
     */
    private lateinit var snapHelper: PagerSnapHelper
    /**
     * One player serves every item; setVH moves its output view to whichever item is playing.
     */
    private lateinit var txVodPlayer: LifecycleTXVodPlayer
    /**
     * Starts false and flips on each decode failure, so repeated failures alternate between
     * hardware and software decoding.
     */
    private var isHardDecode = false
    /**
     * Last URL given to playForUrl, reused as its default argument so a restart plays the same
     * video.
     */
    private var videoUrl: String=""
    /**
     * Adapter position of the playing item; -1 means none, so the first toPlay on any item always
     * proceeds.
     */
    protected var curPos = -1

    override fun layoutId() = R.layout.fragment_base_video_player

    override fun loadDataOnResume() = false

    override fun initView() {
        super.initView()
        ViewUtils.setStatusBar(Color.BLACK,requireActivity())
        findViewById<View>(com.briralia.beautiful.R.id.ibBack).setOnClickListener {
            close()
        }
        isInit = true
        refreshLayout.setEnableRefresh(false)
        setListener()
        // Must run before any scroll settles or showAt fires, since toPlay reads snapHelper and
        // txVodPlayer.
        initVideoPlayer()
    }

    private fun initVideoPlayer() {
        // Snapping makes each fling end on one whole item, so findSnapView in toPlay has a single
        // answer.
        snapHelper = PagerSnapHelper().apply {
            attachToRecyclerView(recycleView)
        }
        txVodPlayer = LifecycleTXVodPlayer(activity).apply {
            isLoop = true
        }
        // Resumes playback each time the listener receives ON_RESUME; other events are ignored
        // here.
        txVodPlayer.setEventListener {
            if (it == Lifecycle.Event.ON_RESUME) {
                txVodPlayer.resume()
            }
        }
        txVodPlayer.setLifecycle(lifecycle)
        txVodPlayer.setRenderMode(1)
    }

    fun setListener() {
        recycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // Only the idle state triggers toPlay, so the video switches once the snap has
                    // finished rather than during the drag.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        toPlay()
                    }
                }
            }
        })
    }

    fun showAt(pos:Int){
        recycleView.scrollToPosition(pos)
        //延迟等待滚动完成后再播放
        Observable.timer(500,TimeUnit.MILLISECONDS).lifecycleNor(lifecycle).subscribe({
            toPlay()
        }, Throwable::printStackTrace)
    }

    fun toPlay() {
        // With an empty list or no laid-out child, findSnapView gives null and nothing happens.
        snapHelper.findSnapView(recycleView.layoutManager)?.let {
            val childViewHolder = recycleView.getChildViewHolder(it)
            // The position check makes repeated idle events on the same page a no-op, so the
            // running video is not restarted; only BaseViewHolder items are handled.
            if (childViewHolder is BaseViewHolder && curPos != childViewHolder.adapterPosition
            ) {
                curPos = childViewHolder.adapterPosition
                Log.i("BaseVideoPlayerFragment", "toPlay:$curPos")
                if (txVodPlayer.isPlaying()) {
                   txVodPlayer.mStop(true)
                }
                (adapter.getData()[curPos] as? AllMomentInfo)?.let {
                    setVH(childViewHolder, it)
                }?:let {
                    ViewUtils.showToast("视频播放失败")
                }
            }
        }
    }

    /**
     * isPlaying
     *
     * @return 是否在播放  ture 播放 false 暂停
     */
    fun togglePlay(): Boolean {
        // Returns the new state: false after pausing, true after resuming.
        return if (txVodPlayer.isPlaying) {
            txVodPlayer.pause()
            false
        } else {
            txVodPlayer.resume()
            true
        }
    }

    open fun setVH(helper: BaseViewHolder, videoInfo: AllMomentInfo) {
        val dynamicInfo = videoInfo.dynamicInfo
        // A null dynamicInfo or an empty URL stops here before the player view changes, so the
        // previous item's view stays bound.
        if (TextUtils.isEmpty(dynamicInfo?.videoUrl)){
            ViewUtils.showToast("视频播放失败")
            return
        }
        // The output view must be set before startPlay so the video renders in this item.
        txVodPlayer.setPlayerView(helper.getView<View>(com.briralia.beautiful.R.id.txVideo) as TXCloudVideoView)
        // Replaces the previous listener, so events reach onPlayEvent only with the current item's
        // holder.
        txVodPlayer.setVodListener(object : ITXVodPlayListener {

            override fun onPlayEvent(txVodPlayer: TXVodPlayer, event: Int, param: Bundle) {
                this@BaseVideoPlayerFragment.onPlayEvent(helper, txVodPlayer, event, param)
            }

            override fun onNetStatus(txVodPlayer: TXVodPlayer, bundle: Bundle) {}
        })
        // The raw URL passes through ImageProxy.makeHttpUrl before playing.
        playForUrl(ImageProxy.makeHttpUrl(videoInfo.dynamicInfo?.videoUrl))
    }

    private fun playForUrl(videoUrl: String=this.videoUrl){
        this.videoUrl = videoUrl
        txVodPlayer.startPlay(videoUrl)
    }

    open fun onPlayEvent(helper: BaseViewHolder, txVodPlayer: TXVodPlayer, event: Int, param: Bundle) {
        Log.i("BaseVideoPlayerFragment", "event:$event")
        //解码失败时切换软硬解后重新播放
        if (event == -2304) {
            // Example: on the first failure false becomes true and the retry enables hardware
            // decoding; a second failure sets it back to false.
            isHardDecode = !isHardDecode
            // The player is stopped before the decoder changes, then playForUrl with no argument
            // restarts the stored URL.
            txVodPlayer.stopPlay(false)
            txVodPlayer.enableHardwareDecode(isHardDecode)
            playForUrl()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        txVodPlayer.stopPlay(false)
    }


}
