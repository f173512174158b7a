/*
 * Drives the non-AI hint text: it applies and clears any pending pixel jump, then moves the scroll
 * state by a fixed offset once per frame delay while the scroll flag stays true.
 */
package com.briralia.handshop.fragment.video.record

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

/**
 * 非 AI 提示时：先滚动到指定位置，再按帧间隔持续滚动文本
 */
suspend fun ShortVideoContent.hintViewScroll(
    scrollState: ScrollState,
    content: ShortVideoContent,
    frameDelay: Long,
    frameOffset: Float,
    isAiHintDelegate: State<Boolean>,
    needScrollToPxDelegate: State<Int?>,
    isScrollDelegate: State<Boolean>,
) {
    if (isAiHintDelegate.value) return

    if (needScrollToPxDelegate.value != -1) {
        scrollState.scrollTo(needScrollToPxDelegate.value!!)
        content.viewModel.needScrollToPx.value = -1
    }

    // The flag is read again on every pass, so setting it to false ends the loop after the current
    // step.
    while (isScrollDelegate.value) {
        delay(frameDelay)
        scrollState.scrollBy(frameOffset)
    }
}
