/*
 * Binds each task target into a single ranking-score row that shows the target's display name
 * followed by its score.
 */
package com.briralia.handshop.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.databinding.ItemRankingSettingInfoBinding
import com.briralia.handshop.ext.colorSpan
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.task.task_target.model.getTargetShowName
import com.briralia.handshop.utils.ColorUtil

class RankingScoreAdapter : BaseQuickAdapter<TaskTarget, BaseViewHolder>(R.layout.item_ranking_setting_info) {

    override fun convert(helper: BaseViewHolder, item: TaskTarget) {
        helper.itemView.getBinder<ItemRankingSettingInfoBinding>()?.run {
            // Built as one spanned string, so only the score part is coloured red and the name
            // stays plain.
            tvRankScoreSetting.text = TextSpanHelper.newInstance().apply {
                append("${item.getTargetShowName(1L)}= ")
                // For example, a target with score 5 renders as its name, then "= ", then "5分" in
                // red.
                append("${item.score}分", colorSpan(ColorUtil.getColor(R.color.red_f0142d)))
            }.build()

        }
    }
}
