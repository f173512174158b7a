package com.briralia.handshop.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.R
import com.briralia.handshop.databinding.DialogTaskTargetSettingsBinding
import com.briralia.handshop.databinding.ItemTargetDetailBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.utils.judge

class TargetDetailAdapter(
    targets: ArrayList<TaskTarget>,
    private val fragment: ReleaseTaskFragment,
    private val binding: DialogTaskTargetSettingsBinding
) : BaseQuickAdapter<TaskTarget, BaseViewHolder>(
    R.layout.item_target_detail, targets
) {
    override fun convert(helper: BaseViewHolder, item: TaskTarget) {
        helper.setIsRecyclable(false)
        helper.itemView.getBinder<ItemTargetDetailBinding>()?.apply {
            tvTargetTitle.text = "${item.name}(${item.unit})"
            rvRewardSettings.layoutManager = LinearLayoutManager(fragment.requireContext())
            // A missing or empty list gets one blank target, so the nested list always has at
            // least one row.
            if (item.subTargets.isNullOrEmpty()) {
                item.subTargets = arrayListOf(TaskTarget())
            }
            tvTargetTitle.onClick {
                fragment.updateOldTaskTarget(item)
            }
            // When 阶梯 is off, only the first sub-target is kept. When it is on, all are kept.
            // This runs again on every bind.
            item.subTargets = item.subTargets!!.subList(
                0, judge(
                    binding.switchMultiTarget.isChecked,
                    item.subTargets!!.size, 1
                )
            )

            // The nested rows edit the same TaskTarget objects that are held in item.subTargets.
            rvRewardSettings.adapter =
                TargetSettingAdapter(
                    binding = binding,
                    item.subTargets
                )

        }
    }
}
