/*
 * Positions the AI hint text through a Compose scroll state: a pending pixel jump is applied once,
 * then during playback the view animates to the highlighted line, whose offset is its index times
 * the line height.
 */
package com.briralia.handshop.fragment.video.record

import android.util.Log
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

/**
 * AI 提示时：先滚动到指定位置，播放中再滚动到当前高亮行
 */
suspend fun ShortVideoContent.hintViewAutoScroll(
    scrollState: ScrollState,
    content: ShortVideoContent,
    frameDelay: Long,
    isAiHintDelegate: State<Boolean>,
    needScrollToPxDelegate: State<Int?>,
    isPlayDelegate: State<Boolean>,
    redIndexDelegate: State<Int>,
    lineHeightDelegate: MutableState<Float>,
) {
    if (!isAiHintDelegate.value) return
    Log.e("devlog", "----needScrollToPx=${needScrollToPxDelegate.value}")
    // -1 means no pending jump; setting it back to -1 in the view model keeps the same jump from
    // repeating on the next call.
    if (needScrollToPxDelegate.value != -1) {
        scrollState.scrollTo(needScrollToPxDelegate.value!!)
        content.viewModel.needScrollToPx.value = -1
    }

    if (!isPlayDelegate.value) return

    delay(frameDelay)
    // The product is truncated: index 3 with height 40.6 targets (3 * 40.6).toInt() = 121 px.
    scrollState.animateScrollTo((redIndexDelegate.value * lineHeightDelegate.value).toInt())
}
