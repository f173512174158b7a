/*
 * Binds each editable row of the nested reward list. The quota and reward fields are filled from
 * the TaskTarget and get watchers that write edits back to it. The first row's button adds rows
 * and every other row's button removes its own row, both through TargetSettingAddRemoveClick. The
 * button is shown only while the multi-target switch is on.
 */
package com.briralia.handshop.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.R
import com.briralia.handshop.databinding.DialogTaskTargetSettingsBinding
import com.briralia.handshop.databinding.ItemTargetSettingBinding
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.stringValue
import com.briralia.handshop.modle.toYuan
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.utils.MoneyInputFilter
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.visible

class TargetSettingAdapter(
    private val binding: DialogTaskTargetSettingsBinding,
    targets: List<TaskTarget>?
) : BaseQuickAdapter<TaskTarget, BaseViewHolder>(
    R.layout.item_target_setting, targets
) {
    override fun convert(helper: BaseViewHolder, item: TaskTarget) {
        helper.setIsRecyclable(false)
        helper.itemView.getBinder<ItemTargetSettingBinding>()?.apply {
            // The divider above a row is hidden only for the first row.
            viewTopLine.visible(helper.adapterPosition != 0)
            etTarget.filters =
                arrayOf(MoneyInputFilter(5, 0, etTarget, false))
            etTarget.setText(item.quotaTarget.stringValue(""))
            etTarget.addTextChangedListener(TargetQuotaWatcher(item))

            etReward.filters =
                arrayOf(MoneyInputFilter(5, 0, etReward, false))
            etReward.setText(item.rewardCashAmount.toYuan())
            etReward.addTextChangedListener(TargetRewardWatcher(item))

            btnEdit.post {
                if (helper.adapterPosition == 0) {
                    btnEdit.visibility
                }
            }

            btnEdit.visible(binding.switchMultiTarget.isChecked) //如果开启多目标，显示加减按钮

            // Position 0 gets the add icon and every other row gets the subtract icon.
            btnEdit.setImageResource(
                judge(
                    helper.adapterPosition == 0,
                    R.drawable.ic_add_42_42,
                    R.drawable.ic_subtract_42_42
                )
            )

            // The add button is dimmed to half opacity once five rows exist, which matches the
            // limit of five that the click handler enforces.
            if (helper.adapterPosition == 0 && data.size >= 5) {
                //第一个按钮
                btnEdit.alpha = 0.5f
            } else {
                btnEdit.alpha = 1f
            }

            //调用方法会把第一个添加按钮更新
            btnEdit.onClick {
                TargetSettingAddRemoveClick(helper, this@TargetSettingAdapter).invoke(it)
            }
        }
    }


}
