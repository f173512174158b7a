package com.briralia.handshop.fragment.tiktok_live.helper

/**
 * Places a frame that the live template's page gives in its own coordinates (a 375x667 layout with
 * a 9:16 frame as tall as the screen, centred across it) on the screen.
 */
object FlowFrameHelper {

    class Frame(val left: Int, val top: Int, val width: Int, val height: Int)

    fun locationTransform(screenW: Int, screenH: Int, left: Int, top: Int, width: Int, height: Int): Frame {
        val frameW = screenH * 9f / 16
        val scaleW = frameW / 375
        val scaleH = screenH / 667f
        return Frame(
            ((left * scaleW) - (frameW - screenW) / 2).toInt(),
            (top * scaleH).toInt(),
            (width * scaleW).toInt(),
            (height * scaleH).toInt(),
        )
    }
}
