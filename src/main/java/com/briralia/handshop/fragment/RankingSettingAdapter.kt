/*
 * Binds each ranking target to a row with a title built from getTargetShowName and an editable
 * score field. The field's tag holds the text watcher bound to the row's current target, which
 * keeps edits going to the right item when rows are recycled.
 */
package com.briralia.handshop.fragment

import android.text.InputFilter
import android.text.TextWatcher
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.databinding.ItemRankingScoreSettingBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.stringValue
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.task.task_target.model.getTargetShowName
import com.briralia.handshop.utils.MoneyInputFilter
import com.briralia.handshop.utils.judge

class RankingSettingAdapter(list: ArrayList<TaskTarget>?) :
    BaseQuickAdapter<TaskTarget, BaseViewHolder>(R.layout.item_ranking_score_setting, list) {

    override fun convert(helper: BaseViewHolder, item: TaskTarget) {
        helper.itemView.getBinder<ItemRankingScoreSettingBinding>()?.let { binding ->
            binding.tvTitle.text = "每${getTargetShowName(item, 1)}"
            // The field is limited by MoneyInputFilter, and its text is either item.remark or the
            // score string, picked by judge on whether the score string is empty.
            binding.etScore.apply {
                filters =
                    arrayOf<InputFilter>(
                        MoneyInputFilter(
                            4,
                            0,
                            this,
                            false
                        )
                    )
                // A reused row drops the watcher of the target it showed before.
                removeTextChangedListener(tag as? TextWatcher)
                // The watcher is kept in the tag so the next bind can find and remove it. Because
                // it is attached before setText, the text set during binding also passes through
                // it.
                tag = RankingScoreTextWatcher(item).also { addTextChangedListener(it) }
            }.setText(
                judge(
                    item.score.stringValue("").isNullOrEmpty(),
                    item.remark,
                    item.score.stringValue("")
                )
            )
        }
    }
}
