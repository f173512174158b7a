package com.briralia.handshop.fragment

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.utils.TimeUtil

/**
 * The start time of a looping replay in a live row: a tap shows its loop plan (first start, how
 * it repeats, the loop's first and last day).
 */
class PlanStartTimeSpan(private val liveInfo: LiveShopInfo) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        val activity = widget.context as? FragmentActivity ?: return
        val content = "首次开播：${TimeUtil.formatTime("yyyy-MM-dd HH:mm", liveInfo.planStartTime)}${liveInfo.multiLoopRecordReplayStr}" +
            "\n循环日期：${TimeUtil.formatTime("yyyy-MM-dd", liveInfo.loopStartDate)} 至 ${TimeUtil.formatTime("yyyy-MM-dd", liveInfo.loopEndDate)}"
        SimpleDialog.buildConfirmDialog("循环计划", content, "知道了", null, activity).show(activity)
    }
}
