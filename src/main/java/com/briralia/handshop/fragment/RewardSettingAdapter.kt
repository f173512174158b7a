/*
 * Adapter for the ladder of end-reward tiers: each row derives its start rank from the previous
 * row, and it wires watchers that write the edited end rank and reward amount back into the row's
 * RewardInfo.
 */
package com.briralia.handshop.fragment

import android.text.InputFilter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.R
import com.briralia.handshop.databinding.ItemTaskRewardSettingBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.stringValue
import com.briralia.handshop.ext.toLongNull
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.task.task_target.model.RewardInfo
import com.briralia.handshop.utils.MoneyInputFilter
import com.briralia.handshop.utils.visible

class RewardSettingAdapter(private val fragment: ReleaseTaskFragment) : BaseQuickAdapter<RewardInfo, BaseViewHolder>(R.layout.item_task_reward_setting) {


    override fun convert(helper: BaseViewHolder, item: RewardInfo) {
        // Every bind adds new text watchers to the same EditTexts, so a recycled view would keep
        // watchers tied to an earlier item.
        helper.setIsRecyclable(false)

        helper.itemView.getBinder<ItemTaskRewardSettingBinding>()?.run {

            //设置开始的排名值
            val start = if (helper.adapterPosition == 0) "1" else data[helper.adapterPosition - 1].endRank?.let { (it + 1).toString() }
            item.startRank = start?.toLongNull(null)
            tvStart.text = "第 ${start ?: ""} 名 至 第"

            //设置结束的排名值
            etEnd.filters = arrayOf<InputFilter>(MoneyInputFilter(4, 0, etEnd, false))
            etEnd.addTextChangedListener(EndRankWatcher(item, fragment))
            // The watcher is attached before setText, so binding fires it once with the stored
            // value.
            etEnd.setText(item.endRank.stringValue(""))

            etReward.addTextChangedListener(RewardAmountWatcher(etReward, item, fragment))
            etReward.setText(item.rewardAmount.formatPrice())

            //设置删除按钮的显示
            btnDelete.visible(helper.adapterPosition != 0)
            btnDelete.onClick(block = RewardDeleteClick(this@RewardSettingAdapter, helper, fragment))
        }

    }


}
