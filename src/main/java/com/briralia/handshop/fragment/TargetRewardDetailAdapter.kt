/*
 * Middle level of the reward display: each task target shows its name as a heading and gets its
 * own nested list of sub-target rewards, rendered by SubTargetRewardAdapter.
 */
package com.briralia.handshop.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.databinding.ItemTargetRewardDetailBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.task.task_target.model.TaskTarget

class TargetRewardDetailAdapter(private val fragment: ReleaseTaskFragment, list: ArrayList<TaskTarget>) :
    BaseQuickAdapter<TaskTarget, BaseViewHolder>(R.layout.item_target_reward_detail, list) {

    override fun convert(helper: BaseViewHolder, item: TaskTarget) {

        helper.itemView.getBinder<ItemTargetRewardDetailBinding>()?.run {
            tvTargetTitle.text = "${item.name}: "
            // A new layout manager and adapter are set on every bind, so a rebound row reflects
            // the target's current subTargets.
            rvRewardDetail.layoutManager = LinearLayoutManager(fragment.requireContext())
            rvRewardDetail.adapter = SubTargetRewardAdapter(item.subTargets)
        }
    }
}
