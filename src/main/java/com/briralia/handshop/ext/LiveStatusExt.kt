package com.briralia.handshop.ext

import android.graphics.Color
import android.widget.TextView
import com.briralia.handshop.modle.live.LiveShopInfo

/**
 * Labels a live room's state on a text view, as LiveStatusLayout does: living, paused, preview,
 * replay or ended, in white on the state's colour.
 */
fun TextView.updateLiveStatus(info: LiveShopInfo) {
    val (label, color) = when {
        LiveShopInfo.CREATOR.isPause(info.status) -> "直播中断" to "#F0142D"
        info.isLiveNow -> "直播中" to "#F0142D"
        info.liveWillStart() -> "预告中" to "#5A72A8"
        info.haveVideo() -> "直播回放" to "#5A72A8"
        else -> "直播结束" to "#888888"
    }
    text = label
    setTextColor(Color.WHITE)
    setBackgroundColor(Color.parseColor(color))
}
