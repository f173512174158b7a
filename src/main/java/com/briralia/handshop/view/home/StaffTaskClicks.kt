package com.briralia.handshop.view.home

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.activity.TaskCenterActivity

/** StaffTaskDataView's 目标任务: the staff's task centre on its ranking (target) tasks. */
fun targetTaskClick(activity: FragmentActivity) {
    TaskCenterActivity.startStaff(activity, isSortTask = true)
}

/** StaffTaskDataView's content tasks: the staff's task centre on its content tasks. */
fun contentTaskClick(activity: FragmentActivity) {
    TaskCenterActivity.startStaff(activity, isSortTask = false)
}
