/*
 * Acts as a click listener that rebuilds a task item's reward label from its reward tiers. It
 * scans every tier for the largest reward amount. It then picks the last tier when there are
 * several, or the only one otherwise. The text is phrased as a top-N teaser, a rank range or a
 * single rank, with ranks and amount in red. The arrow icon is visible only when there is more
 * than one tier.
 */
package com.briralia.handshop.fragment.task

import android.view.View

import com.briralia.handshop.R
import com.briralia.handshop.databinding.ItemNewStaffTaskInfoBinding
import com.briralia.handshop.ext.colorSpan
import com.briralia.handshop.ext.notNullValue
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.visible

/**
 * @description:排名
 */
class RewardTextClick(val item: TaskCenterContentModel, val binding: ItemNewStaffTaskInfoBinding) : (View) -> Unit {
    override fun invoke(view: View) {
        // Requires a non-null, non-empty tier list: the list is read with !! here, and an empty
        // list would leave showRingTo3 false and reach index 0 below.
        val showRingTo3 = item.task.rewardInfoList!!.size > 1
        binding.ivRewardRight.visible(showRingTo3)
        var maxReward = 0L
        item.task.rewardInfoList?.forEach {
            // Because the comparison is >=, a tie still updates the value; amounts 100, 500 and
            // 300 leave maxReward at 500.
            if (it.rewardAmount.notNullValue() >= maxReward) {
                maxReward = it.rewardAmount.notNullValue()
            }
        }

        val rewardInfo = if (showRingTo3) {
            item.task!!.rewardInfoList!![item.task!!.rewardInfoList!!.size - 1]
        } else {
            item.task!!.rewardInfoList!![0]
        }

        binding.tvReward.text = TextSpanHelper.newInstance().apply {
            if (showRingTo3) {
                append("排名")
                append("前${rewardInfo.endRank}", colorSpan(ColorUtil.getColor(R.color.red_f0142d)))
                append("有机会获得")
                append("最高${formatPrice(maxReward)}元", colorSpan(ColorUtil.getColor(R.color.red_f0142d)))
            } else if (rewardInfo.endRank.notNullValue() > rewardInfo.startRank.notNullValue()) {
                append("第${rewardInfo.startRank}名至第${rewardInfo.endRank}名", colorSpan(ColorUtil.getColor(R.color.red_f0142d)))
                append("可获得")
                append("${formatPrice(maxReward)}元", colorSpan(ColorUtil.getColor(R.color.red_f0142d)))
            } else {
                append("第${rewardInfo.startRank}名", colorSpan(ColorUtil.getColor(R.color.red_f0142d)))
                append("可获得")
                append("${formatPrice(maxReward)}元", colorSpan(ColorUtil.getColor(R.color.red_f0142d)))
            }
        }.build()
    }

}
