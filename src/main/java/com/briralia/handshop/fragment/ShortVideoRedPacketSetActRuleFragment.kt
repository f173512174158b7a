/*
 * Fills the title and start-time fields from the shared red packet info. On checkData it requires
 * a non-blank title and stores it trimmed. A start time of 0 becomes -1, which the field shows as
 * starting at once on release.
 */
package com.briralia.handshop.fragment

import android.widget.EditText
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ViewUtils

/**
 * 活动规则, the second step of a short-video red packet activity: its title and when it starts (a
 * new one at once when released).
 */
class ShortVideoRedPacketSetActRuleFragment : ReleaseShortVideoRedPacketChildFragment<IPresenter<Any>>() {

    override fun layoutId(): Int = R.layout.fragment_short_video_red_packet_set_act_rule

    override fun initView() {
        val info = getShortVideoRedPacketInfo()
        // The -1 is written into the shared info itself, so it carries on to later steps, not just
        // the label below.
        if (info.startTime == 0L) info.startTime = -1L
        findViewById<EditText>(R.id.etMainTitle).setText(info.mainTitle)
        findViewById<TextView>(R.id.tvStartTime).text =
            if (info.startTime == -1L) "发布后立即开始" else info.startTime.formatDateTime("yyyy-MM-dd HH:mm")
    }

    override fun onResume() {
        super.onResume()
        setParentTitle("活动规则")
        setBtnText(if (getShortVideoRedPacketInfo().orderNo.isNullOrEmpty()) "下一步" else "保存")
    }

    override fun checkData(): Boolean {
        val title = findViewById<EditText>(R.id.etMainTitle).text.toString().trim()
        if (title.isEmpty()) {
            ViewUtils.showToast("请输入活动标题")
            return false
        }
        // Only the title is written back here; the start time is not read from the view.
        getShortVideoRedPacketInfo().mainTitle = title
        return true
    }
}
