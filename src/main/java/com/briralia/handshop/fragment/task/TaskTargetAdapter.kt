/*
 * Adapter that binds one progress row for each TaskTarget of a single task card. Each row gets a
 * title, an optional red-package reward, a progress bar and label, and a "see progress" button.
 * The button opens a web page built from the target's quota id and from the card's task and first
 * staff quota.
 */
package com.briralia.handshop.fragment.task

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.databinding.ItemStaffTargetInfoBinding
import com.briralia.handshop.ext.colorSpan
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.notNullValue
import com.briralia.handshop.fragment.task.StaffTaskCenterFragment.TaskListFrament
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.task.task_target.model.getTargetShowName
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.visible

class TaskTargetAdapter(
    private val fragment: TaskListFrament,
    private val item: TaskCenterContentModel,
    targetList: ArrayList<TaskTarget>,
) : BaseQuickAdapter<TaskTarget, BaseViewHolder>(R.layout.item_staff_target_info, targetList) {
    override fun convert(helper: BaseViewHolder, taskTarget: TaskTarget) {
        // getBinder may yield null, and then the row is left unbound.
        val binding = helper.itemView.getBinder<ItemStaffTargetInfoBinding>()
        binding?.run {
            // The top divider is hidden only on the first row.
            viewTopLine.visible(helper.adapterPosition != 0)
            tvTitle.text = taskTarget.getTargetShowName(taskTarget.quotaTarget)
            ivRedPackage.visible(taskTarget.rewardAmount.notNullValue() > 0)
            // The reward text follows the red-package icon, so it appears only when rewardAmount
            // is above zero. TaskRewardBindAction is handed to visible to fill in tvReward.
            tvReward.visible(
                ivRedPackage.visibility == View.VISIBLE,
                TaskRewardBindAction(this, taskTarget)
            )

            var completeNum = taskTarget.completeNum.notNullValue()
            val totalNum = taskTarget.quotaTarget.notNullValue()

            // video duration arrives in milliseconds; progress is counted in minutes
            if(taskTarget.quotaCode == "12_upload_video_duration"){
                // Example: 180000 ms becomes 180000 / 1000 / 60 = 3 minutes, compared against a
                // quotaTarget counted in minutes.
                completeNum = (completeNum / 1000 / 60)
            }
            // The test uses the raw completeNum, not the converted one. Both branches set the same
            // max, so only the progress value differs.
            if (taskTarget.completeNum.notNullValue() > 0) {
                progressBar.max = totalNum.toInt()
                progressBar.progress = completeNum.toInt()
            } else {
                progressBar.max = totalNum.toInt()
                progressBar.progress = 0
            }
            tvProgress.text =
                TextSpanHelper.newInstance()
                    .run {
                        // A zero target with zero done also shows the completed label, because 0
                        // >= 0.
                        if (completeNum >= totalNum) {
                            append(
                                "已完成", colorSpan(ColorUtil.getColor(R.color.red_f0142d))
                            )
                        } else {
                            append("进度$completeNum/${taskTarget.quotaTarget}")
                        }
                        build()
                    }

            // Only quota ids 8, 9 and 10 show the progress button; every other id hides it.
            if(taskTarget.quotaId == 8L
                || taskTarget.quotaId == 9L
                || taskTarget.quotaId == 10L
            ){
                btnSeeProgress.visibility = View.VISIBLE
            }else{
                btnSeeProgress.visibility = View.GONE
            }

            btnSeeProgress.setOnClickListener {
                // Assumes staffQuotaList has at least one entry; an empty list throws
                // IndexOutOfBoundsException when the button is clicked. The final true is passed
                // straight to WebActivity.start.
                WebActivity.start(fragment.requireActivity(), WebUrlHelper.getTaskProgeress(item.task.id.notNullValue(), taskTarget.quotaId.notNullValue(),
                    item.task.sourceId, item.staffQuotaList[0].topOrgId.notNullValue(), item.staffQuotaList[0].bossOrgId.notNullValue()), true)
            }
        }
    }
}
