/*
 * Acts as a click listener that claims a task for the staff member. Closed tasks are refused with
 * a toast unless the sub-task targets public material. Otherwise it checks staff expiration for
 * the item's boss org, and for each value that check emits it builds a TaskTarget and passes it
 * with the item and sub-task to StaffFunctionHelper.takeTask. The target copies the sub-task's
 * type, business type and ids, derives a tab type for public material and takes org ids from the
 * first staff quota.
 */
package com.briralia.handshop.fragment.task

import android.view.View

import com.briralia.handshop.blast_store.view.AddStoreVideoPartFragment
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.helper.StaffFunctionHelper
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.task.SubTaskInfo
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.utils.ViewUtils

/**
 * @description:领取
 */
class TakeTaskClick(val item: TaskCenterContentModel, val subTaskInfo: SubTaskInfo, val fragment: StaffTaskCenterFragment.TaskListFrament) : (View) -> Unit {
    override fun invoke(view: View) {
        // Public material sub-tasks stay actionable even after the task is closed.
        if (item.task.isClose && subTaskInfo.type != TaskTarget.TARGETTYPE_PUBLIC_MATERIAL) {
            ViewUtils.showToast("已结束，不可操作")
            return
        }
        // requireActivity is called here and again inside the callback, so the fragment must still
        // be attached when the check emits.
        ShareMoreHelper.checkStaffExpiration(
            fragment.requireActivity(),
            item.bossOrgId
        ).subscribe {
            val target = TaskTarget().apply {
                type = subTaskInfo.type
                buzType = subTaskInfo.buzType
                buzIdList = subTaskInfo.buzIdList
                // public material: pick the tab type from the target list
                if (subTaskInfo.type == TaskTarget.TARGETTYPE_PUBLIC_MATERIAL && !subTaskInfo.targetList.isNullOrEmpty()) {
                    subTaskInfo.targetList?.run {
                        // Two or more targets select the all tab; a single target selects the
                        // video tab for either video quota code, and the picture tab for any other
                        // code.
                        if (size >= 2) {
                            quotaCode = AddStoreVideoPartFragment.TAB_TYPE_ALL.toString()
                        } else {
                            quotaCode = if (get(0).quotaCode == "12_upload_video" || get(0).quotaCode == "12_upload_video_duration") {
                                AddStoreVideoPartFragment.TAB_TYPE_VIDEO.toString()
                            } else {
                                AddStoreVideoPartFragment.TAB_TYPE_PIC.toString()
                            }
                        }
                    }
                }
                // Org ids come from the first staff quota. With an empty list they stay unset.
                if (item.staffQuotaList.size >= 1) {
                    topOrgId = item.getStaffQuotaList()[0].topOrgId
                    bossOrgId = item.getStaffQuotaList()[0].bossOrgId
                }
            }
            StaffFunctionHelper.takeTask(
                fragment.requireActivity(),
                item,
                target,
                subTaskInfo
            )
        }

    }

}
