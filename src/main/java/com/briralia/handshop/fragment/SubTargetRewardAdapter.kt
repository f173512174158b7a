/*
 * Display-only adapter for a target's sub-targets: each row shows the per-person quota with its
 * unit, and either the completion cash reward in yuan or a grey no-reward label.
 */
package com.briralia.handshop.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.databinding.ItemRewardInfo1Binding
import com.briralia.handshop.ext.colorSpan
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.notNullValue
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.toYuan
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.utils.ColorUtil

class SubTargetRewardAdapter(list: List<TaskTarget>?) :
    BaseQuickAdapter<TaskTarget, BaseViewHolder>(R.layout.item_reward_info1, list) {

    override fun convert(helper: BaseViewHolder, item: TaskTarget) {
        // Each bind clears buzInfo on the item itself, so this change reaches the list passed in,
        // not just the view.
        item.buzInfo = null

        helper.itemView.getBinder<ItemRewardInfo1Binding>()?.run {
            tvTarget.text = TextSpanHelper.newInstance().apply {
                append("每人")
                append("${item.quotaTarget}${item.unit}", colorSpan(ColorUtil.getColor(R.color.red_f0142d)))
            }.build()

            tvReward.text = TextSpanHelper.newInstance().apply {
                // Only a strictly positive amount counts as a reward, so zero shows the grey "no
                // completion reward" label.
                if (item.rewardCashAmount.notNullValue() > 0L) {
                    append("完成奖励")
                    // The amount is held in cents and converted with toYuan only for display, with
                    // "元" appended in red.
                    append("${item.rewardCashAmount.toYuan()}元", colorSpan(ColorUtil.getColor(R.color.red_f0142d)))
                } else {
                    append("无完成奖励", colorSpan(ColorUtil.getColor(R.color.gray_888888)))
                }
            }.build()
        }
    }

}
