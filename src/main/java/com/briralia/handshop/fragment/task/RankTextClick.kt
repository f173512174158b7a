/*
 * Acts as a click listener that rewrites a staff task item's rank label: a large red rank followed
 * by the total participant count for a positive rank, otherwise small grey placeholder text.
 */
package com.briralia.handshop.fragment.task

import android.view.View

import com.briralia.handshop.R
import com.briralia.handshop.databinding.ItemNewStaffTaskInfoBinding
import com.briralia.handshop.ext.createSpanText
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.utils.ColorUtil

/**
 * @description:排名
 */
class RankTextClick(val binding: ItemNewStaffTaskInfoBinding,val item: TaskCenterContentModel) : (View) -> Unit {
    override fun invoke(view: View) {
        binding.tvRank.text = TextSpanHelper.newInstance().apply {
            // A rank of zero or below counts as unranked, so no fraction such as 3/50 is shown for
            // it.
            if (item.staffTask.rank > 0) {
                append(
                    TextSpanHelper.createSpanText(
                        item.staffTask.rank.toString(), 22f,
                        ColorUtil.getColor(R.color.red_f0142d)))
                append("/${item.task.allPeopleNum}")
            } else {
                append("暂无".createSpanText(12, ColorUtil.getColor(R.color.gray_aaaaaa)))
            }
            // Both branches end with the same caption on its own line.
            append("\n我的排名")
        }.build()
    }

}
