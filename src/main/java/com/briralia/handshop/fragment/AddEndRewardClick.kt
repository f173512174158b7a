/*
 * Click handler that appends an empty reward tier to the end-reward list, but only when the
 * fragment reports the previous tier as complete; otherwise a toast asks the user to set the
 * previous tier's rank and reward first.
 */
package com.briralia.handshop.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.databinding.LayoutCreateTaskBinding
import com.briralia.handshop.task.task_target.model.RewardInfo
import com.briralia.handshop.utils.ViewUtils

class AddEndRewardClick(private val binding: LayoutCreateTaskBinding, private val fragment: ReleaseTaskFragment) : (View) -> Unit {

    override fun invoke(view: View) {

        (binding.rvEndRewardSettings.adapter as BaseQuickAdapter<RewardInfo, BaseViewHolder>).run {

            if (fragment.canAddNext()) {
                addData(RewardInfo())
                // Runs after the new row has been added, so the button update sees the longer
                // list.
                fragment.updateEndRewardAddBtn()
            } else
                ViewUtils.showToast("请设置好上一阶梯的排名及奖励")

        }

    }
}
