package com.briralia.handshop.fragment.dynamic

import android.app.Application
import android.content.Context
import com.briralia.handshop.MApplication
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.moment_center.model.MomentBuyRecordData
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.getLiveData
import com.briralia.handshop.vm.base.BaseLiveData
import com.briralia.handshop.vm.base.BaseViewModel
import com.rxjava.rxlife.life

/** One moment list's state: the rows to redraw and the purchases of shared moments shown over it. */
class DynamicListVM(application: Application = MApplication.getInstance()) : BaseViewModel(application) {

    /** A row whose content changed, and why. */
    class NotifyMsg(val event: Event, val position: Int) {
        enum class Event { EVENT_STAFF_SYNC_DYNAMIC }
    }

    val notifyItemChangedLiveData = BaseLiveData<NotifyMsg>()

    val shareBuyRecords = getLiveData(listOf<MomentBuyRecordData>())

    fun loadShareRecords(context: Context) {
        HttpApiService.api.shareMomentBuyRecords()
            .composeData()
            .life(this)
            .subscribe(object : BaseObserver<Data<List<MomentBuyRecordData>>>(context, false) {
                override fun fire(value: Data<List<MomentBuyRecordData>>) {
                    super.fire(value)
                    shareBuyRecords.value = value.data
                }
            })
    }
}
