/*
 * Shows a staff-side live badge whose image, background and label are chosen from the status of
 * the inherited `liveInfo`. `updateLiveStatus` paints the badge in two passes: it first sets the
 * animated image and the background, then picks a label. A paused live with no `remainingTime`
 * left has its status rewritten to `LIVE_CLOSE` and is repainted from the start. The label text
 * and the wrap-content widths are applied in a posted block, so they take effect after the current
 * message finishes.
 */
package com.briralia.handshop.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.briralia.handshop.R
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.utils.ViewUtils

class StaffLiveStatusLayout : LiveStatusLayout {
    /**
     * Label shown while the live is paused; it is a public `var`, so callers can replace it before
     * `updateLiveStatus` runs.
     */
    var livePauseStr = "直播中断"

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun updateLiveStatus() {
        // `liveInfo` must already be set: each access uses `!!`, so a null here throws.
        val liveNow = LiveShopInfo.CREATOR.isLiveNow(liveInfo!!.status)
        // The animated image is visible only when the live is running and not paused; Glide loads
        // the drawable only in that case.
        ViewUtils.setVisible(ivLiveImage, liveNow && !LiveShopInfo.CREATOR.isPause(liveInfo!!.status))
        if (ViewUtils.isVisible(ivLiveImage)) Glide.with(context).load(R.drawable.living).into(ivLiveImage)
        // Background priority: live is red, else a replay video is blue, else closed is gray, else
        // blue.
        if (liveNow) {
            layoutLiveStatus!!.setBackgroundResource(R.drawable.bg_live_red)
        } else if (liveInfo!!.haveVideo()) {
            layoutLiveStatus!!.setBackgroundResource(R.drawable.bg_live_blue)
        } else if (liveInfo!!.isClose) {
            layoutLiveStatus!!.setBackgroundColor(Color.GRAY)
        } else {
            layoutLiveStatus!!.setBackgroundResource(R.drawable.bg_live_blue)
        }
        var key = ""
        if (LiveShopInfo.CREATOR.isPause(liveInfo!!.status)) {
            // A paused live with no time left is treated as closed
            if (remainingTime <= 0L) {
                // This writes into the shared `liveInfo` object, so other users of it see the
                // closed status too.
                liveInfo!!.status = LiveHelper.LiveStatus.LIVE_CLOSE.ordinal
                // The repaint starts from the top, so the image and background are redone for the
                // new status, not only the label.
                updateLiveStatus()
                return
            }
            key = livePauseStr
        } else if (LiveShopInfo.CREATOR.isLiveNow(liveInfo!!.status)) {
            key = "直播中"
        } else if (LiveShopInfo.CREATOR.liveWillStart(liveInfo!!.status)) {
            key = "预告中"
        } else if (liveInfo!!.haveVideo()) {
            key = "直播回放"
        } else {
            key = "直播结束"
        }
        // This fixed copy of the chosen label is what the posted block displays.
        val finalKey = key
        // Both the badge and the status text are switched to `WRAP_CONTENT` so the badge resizes
        // to the length of the new label.
        post {
            val layoutParams = this.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            this.layoutParams = layoutParams
            val statusTextParams = tvLiveStatus!!.layoutParams
            statusTextParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            tvLiveStatus!!.layoutParams = statusTextParams
            tvLiveStatus!!.text = finalKey
        }
    }
}
