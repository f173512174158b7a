package com.briralia.handshop.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R

/**
 * 直播活动: the live's activity tabs (集人气, 报名, 点赞, 抽奖, 红包, 优惠券, 预约), opened on the tab of the
 * button that was tapped. The code holds no page, call or setting of a live behind any of these
 * tabs, so a tab shows its title only.
 */
class LiveActivitySettingDialog : BaseDialogFragment<Any>() {

    enum class ShowTab(val title: String) {
        TAB_WELFARE("集人气"),
        TAB_SIGN("报名"),
        TAB_LIKE("点赞"),
        TAB_LOTTERY("抽奖"),
        TAB_LIVE_GRAB_RED("红包"),
        TAB_DISTRIBUTE_COUPONE("优惠券"),
        TAB_LIVE_RESERVE("预约")
    }

    /** Whether the page behind the dialog stays undimmed. */
    private var is2Tran = true

    fun setIs2Tran(is2Tran: Boolean): LiveActivitySettingDialog {
        this.is2Tran = is2Tran
        return this
    }

    /** Shows the dialog over [activity] for the live [liveId], on [tab]. */
    fun show(activity: FragmentActivity, liveId: Long, tab: ShowTab) {
        arguments = Bundle().apply {
            putLong("liveId", liveId)
            putSerializable("tab", tab)
        }
        show(activity)
    }

    override fun getLayoutId(): Int = R.layout.dialog_live_activity_setting

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun onStart() {
        super.onStart()
        if (is2Tran) dialogWindow?.setDimAmount(0f)
    }

    override fun initView() {
        val tabs = findViewById(R.id.layoutTabs) as LinearLayout
        ShowTab.values().forEach { tab ->
            tabs.addView(TextView(requireContext()).apply {
                text = tab.title
                gravity = Gravity.CENTER
                setOnClickListener { select(tab) }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        select(requireArguments().getSerializable("tab") as ShowTab)
    }

    private fun select(tab: ShowTab) {
        val tabs = findViewById(R.id.layoutTabs) as LinearLayout
        for (i in 0 until tabs.childCount) {
            (tabs.getChildAt(i) as TextView).setTextColor(if (i == tab.ordinal) Color.parseColor("#F0142D") else Color.parseColor("#555555"))
        }
        (findViewById(R.id.tvTabTitle) as TextView).text = tab.title
    }
}
