/*
 * Writes the reward label: a plus sign at text size 15, then the formatted rewardAmount with a
 * yuan suffix. The View argument is ignored, so the action can be handed to a visibility helper.
 */
package com.briralia.handshop.fragment.task

import android.view.View
import com.briralia.handshop.databinding.ItemStaffTargetInfoBinding
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.task.task_target.model.TaskTarget

internal class TaskRewardBindAction(
    private val itemBinding: ItemStaffTargetInfoBinding,
    private val taskTarget: TaskTarget,
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        itemBinding.tvReward.text =
            TextSpanHelper.newInstance().run {
                // The size span covers only the "+", so the amount after it keeps the view's
                // default size.
                append("+", TextSpanHelper.createTextSizeSpan(15))
                append(taskTarget.rewardAmount.formatPrice() + "元")
                build()
            }
    }

}
