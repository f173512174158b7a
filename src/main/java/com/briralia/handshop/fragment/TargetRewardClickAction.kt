/*
 * When clicked, fills tvTargetRewardAmount with a styled budget line. It shows the per-target
 * amount in red plus a note that the amount assumes all members complete. If the fragment's
 * memberCount is zero or less, it shows a red prompt to set participants first.
 */
package com.briralia.handshop.fragment

import android.view.View
import com.briralia.handshop.R
import com.briralia.handshop.databinding.LayoutCreateTaskBinding
import com.briralia.handshop.ext.colorSpan
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.utils.ColorUtil

class TargetRewardClickAction(
    private val binding: LayoutCreateTaskBinding,
    private val fragment: ReleaseTaskFragment,
    private val amount: Long
) : (View) -> Unit {
    override fun invoke(it: View) {
        binding.tvTargetRewardAmount.text = TextSpanHelper.newInstance().apply {
            append("单目标奖励预算: ")
            // memberCount is read at click time, so the text follows the latest member setting.
            if (fragment.memberCount > 0) {
                append(
                    "${amount.formatPrice()}元",
                    colorSpan(ColorUtil.getColor(R.color.red_f0142d))
                )
                append("（所有成员完成的情况）")
            } else {
                append("请先设置参与成员", colorSpan(ColorUtil.getColor(R.color.red_f0142d)))
            }
        }.build()
    }
}
