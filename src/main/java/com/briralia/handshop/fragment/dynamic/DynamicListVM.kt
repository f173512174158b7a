package com.briralia.handshop.fragment.dynamic

import android.app.Application
import android.content.Context
import com.briralia.handshop.MApplication
import com.briralia.handshop.vm.base.BaseLiveData
import com.briralia.handshop.vm.base.BaseViewModel

/** One moment list's state: the rows to redraw and the purchases of shared moments shown over it. */
class DynamicListVM(application: Application = MApplication.getInstance()) : BaseViewModel(application) {

    /** A row whose content changed, and why. */
    class NotifyMsg(val event: Event, val position: Int) {
        enum class Event { EVENT_STAFF_SYNC_DYNAMIC }
    }

    val notifyItemChangedLiveData = BaseLiveData<NotifyMsg>()

    /** The purchases of shared moments are DynamicCenterVM's: one loader, one list. */
    private val center = DynamicCenterVM(application)

    val shareBuyRecords get() = center.shareBuyRecords

    fun loadShareRecords(context: Context) = center.loadShareRecords(context)
}
