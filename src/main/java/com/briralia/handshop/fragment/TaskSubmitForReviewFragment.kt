package com.briralia.handshop.fragment

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.utils.startCommon

/**
 * A task target that the boss checks by hand (manual review): the staff member hands in what shows
 * it done on its H5 submit page, named by the task, the boss's org and the target.
 */
class TaskSubmitForReviewFragment : WebFragment() {

    companion object {
        @JvmStatic
        fun start(activity: FragmentActivity, taskInfo: TaskCenterContentModel, taskTarget: TaskTarget) {
            val url = WebUrlHelper.obtainUrl(
                "task/task.html#/submitForReview",
                mapOf("taskId" to taskInfo.task?.id, "bossOrgId" to taskInfo.bossOrgId, "targetId" to taskTarget.id)
            )
            TaskSubmitForReviewFragment::class.java.startCommon(activity, obtainArgs(url, "提交审核", true), "提交审核")
        }
    }
}
