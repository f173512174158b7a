package com.briralia.handshop.fragment

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.adapter.BaseAdapter
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.Data
import com.briralia.handshop.modle.live.LiveChatInfo
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.view.live.LifecycleTXVodPlayer
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer

/**
 * Base of the pages that play a live's recorded video as the live: it loads the live (its id the
 * arguments' LIVE_ID) when the page first shows and on [refresh], shows its anchor and plays its
 * video on the player (a stand-in that shows nothing, see stubs/libs). The player's events give the
 * video's length ([allDuration], seconds), the progress and the end; [chatAdapter] is the room's
 * messages in recyChat, newest first.
 */
abstract class LiveRecordFragment : BaseFragment<IPresenter<Any?>>(), ITXVodPlayListener {

    var player: LifecycleTXVodPlayer? = null
        private set

    var liveId: Long = 0L
        private set

    var allDuration = 0
        private set

    val chatAdapter: BaseAdapter<LiveChatInfo> = object : BaseAdapter<LiveChatInfo>(R.layout.item_real_time_comment) {
        override fun convert(holder: MViewHoder, item: LiveChatInfo?) {
            holder.setText(R.id.tvNickName, item?.nickName).setText(R.id.tvCommentContent, item?.content)
        }
    }

    override fun initView() {
        super.initView()
        liveId = arguments?.getLong(LiveHelper.Constants.LIVE_ID) ?: 0L
        player = LifecycleTXVodPlayer(context).setLifecycle(lifecycle).also { it.setVodListener(this) }
        content.findViewById<RecyclerView>(R.id.recyChat)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
            adapter = chatAdapter
        }
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        refresh()
    }

    /** Loads the live again and plays its video. */
    open fun refresh() {
        HttpApiService.createLifecycleRequest(HttpApiService.api.getLiveShopInfo(liveId), lifecycle)
            .subscribe(object : BaseObserver<Data<LiveShopInfo>>() {
                override fun fire(value: Data<LiveShopInfo>) {
                    super.fire(value)
                    value.data?.let { onLoadLiveInfoSuccess(it) }
                }
            })
    }

    open fun onLoadLiveInfoSuccess(liveInfo: LiveShopInfo) {
        showAnchorInfo(liveInfo)
        liveInfo.vedioUrl?.let { player?.startPlay(it) }
    }

    open fun showAnchorInfo(liveShopInfo: LiveShopInfo) {
        content.findViewById<TextView>(R.id.tvAnchorName)?.text = liveShopInfo.nickName
    }

    /** [allDuration] is known (or changed). */
    open fun mathAllDurationCompl() {
    }

    /** The video reached [progress] seconds. */
    open fun onProgressChanged(progress: Int) {
    }

    open fun onPlayEnd() {
    }

    fun stopPlay() {
        player?.stopPlay(false)
    }

    fun seekTo(seconds: Int) {
        player?.seek(seconds)
    }

    override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
        when (event) {
            TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                val duration = param?.getInt(TXLiveConstants.EVT_PLAY_DURATION) ?: 0
                if (duration != allDuration) {
                    allDuration = duration
                    mathAllDurationCompl()
                }
                onProgressChanged(param?.getInt(TXLiveConstants.EVT_PLAY_PROGRESS) ?: 0)
            }
            TXLiveConstants.PLAY_EVT_PLAY_END -> onPlayEnd()
        }
    }

    override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {
    }
}
