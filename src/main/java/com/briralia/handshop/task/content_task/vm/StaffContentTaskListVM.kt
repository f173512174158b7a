package com.briralia.handshop.task.content_task.vm

import android.app.Application
import com.briralia.handshop.modle.SpreadShopInfo
import com.briralia.handshop.modle.req.ReqTaskList
import com.briralia.handshop.vm.ContentTaskListVM

/** The staff's content tasks: those of the boss shop the staff picked in the task centre. */
class StaffContentTaskListVM(application: Application) : ContentTaskListVM(application) {

    /** The boss shop whose tasks are listed; set before the first page loads. */
    var bossOrgInfo: SpreadShopInfo? = null

    override fun configReq(pageIndex: Int): ReqTaskList? = super.configReq(pageIndex)?.apply {
        bossOrgId = bossOrgInfo?.orgInfo?.id
    }
}
