/*
 * Lists the sub-tasks being assembled in the release-task fragment. Each row shows a numbered
 * title, optional content, and edit and delete handlers. It also holds a nested list of target
 * rewards, built from the sub-task's target list.
 */
package com.briralia.handshop.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.R
import com.briralia.handshop.databinding.ItemTaskInfoBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.task.SubTaskInfo
import com.briralia.handshop.utils.visible

class SubTaskAdapter(
    private val fragment: ReleaseTaskFragment) :
    BaseQuickAdapter<SubTaskInfo, BaseViewHolder>(R.layout.item_task_info) {


    override fun convert(helper: BaseViewHolder, item: SubTaskInfo) {
        helper.itemView.getBinder<ItemTaskInfoBinding>()?.run {
            // Positions are shown 1-based, so index 0 reads "1.". A sub-task without a type makes
            // the !! throw during binding, so every item must carry one.
            tvTile.text = "${helper.adapterPosition + 1}. ${fragment.getTaskName(item.type!!)}"
            layoutTaskContent.visible(item.content != null, TaskItemClickHandler(item, this))
            btnEdit.onClick(block = EditSubTaskClick(fragment, item))
            btnDelete.onClick(block = DeleteSubTaskClick(fragment, this@SubTaskAdapter, item))

            //奖励设置
            rvRewardSettings.layoutManager = LinearLayoutManager(fragment.requireContext())
            // A fresh nested adapter is created on every bind, wrapping the sub-task's own
            // targetList instance.
            rvRewardSettings.adapter = TargetRewardDetailAdapter(fragment, item.targetList)

        }
    }

}
