package com.briralia.handshop.fragment.task

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.briralia.handshop.modle.req.ReqTaskList
import com.briralia.handshop.task.content_task.fra.StaffContentTaskListFra

/** The staff task centre's "必达任务" tab: the ranking tasks in the status picked (2 running, 3 ended). */
class StaffSortTaskStatusFragment : StaffTaskStatusManagerFragment() {
    override fun obtainFragment(status: Int): Fragment =
        StaffTaskCenterFragment.TaskListFrament().apply { arguments = bundleOf("STATUS" to status) }

    override fun getReqData(): ReqTaskList? = (listFragment as? StaffTaskCenterFragment.TaskListFrament)?.reqData
}

/** The staff task centre's "内容推广" tab: the content-promotion tasks in the status picked. */
class StaffContentTaskStatusFragment : StaffTaskStatusManagerFragment() {
    override fun obtainFragment(status: Int): Fragment =
        StaffContentTaskListFra().apply { arguments = bundleOf("STATUS" to status) }

    override fun getReqData(): ReqTaskList? = (listFragment as? StaffContentTaskListFra)?.vm?.reqTaskList?.value
}
