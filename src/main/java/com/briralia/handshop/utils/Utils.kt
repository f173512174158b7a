package com.briralia.handshop.utils

import com.briralia.handshop.task.task_target.model.TaskTarget

object Utils {
    /** The names of task targets, joined with "、". */
    @JvmStatic
    fun formatTargetNames(targets: List<TaskTarget>?): String =
        targets?.mapNotNull { it.quotaShowName?.takeIf { n -> n.isNotEmpty() } }?.joinToString("、") ?: ""
}
