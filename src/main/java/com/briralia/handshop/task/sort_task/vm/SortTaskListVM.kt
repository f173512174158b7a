package com.briralia.handshop.task.sort_task.vm

import android.app.Application
import com.briralia.handshop.modle.req.ReqTaskList
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.vm.base.BaseViewModel

/** A list of ranking ("必达") tasks: the request each page of it asks with. */
open class SortTaskListVM(application: Application) : BaseViewModel(application) {

    /** The state listed: 2 running, 3 ended. */
    var status: Int = 2

    /** The request of page [pageIndex]: the ranking tasks in [status], 20 a page; null when there is nothing to ask. */
    open fun configReq(pageIndex: Int): ReqTaskList? = ReqTaskList().apply {
        this.pageIndex = pageIndex
        pageSize = 20
        status = this@SortTaskListVM.status
        style = CreateTaskIFace.Style.SORT_CHECK.value
    }
}
