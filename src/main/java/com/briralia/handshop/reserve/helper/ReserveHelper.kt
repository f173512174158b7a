/*
 * Holds the reservation date filter as LiveData, lets the user change it from a dropdown, and
 * turns it into the reservation-count request. showPopWindow writes the chosen DateType into
 * curDateTypeLD and loadData reads it back, so a new choice applies from the next loadData call.
 */
package com.briralia.handshop.reserve.helper

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.Config
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.modle.SortItem
import com.briralia.handshop.reserve.impl.ReserveCountModel
import com.briralia.handshop.reserve.manager.ReserveManagerFra
import com.briralia.handshop.utils.getDp
import com.briralia.handshop.utils.getLiveData
import com.briralia.handshop.view.basepop.ui.BasePopupWindow
import com.briralia.handshop.view.popwindow.DropdownSpinnerPopup
import io.reactivex.Observable
import java.util.Calendar

/**
 *@Desc 预约筛选执行帮助类
 */
class ReserveHelper private constructor() {
    companion object {
        fun newInstance() = ReserveHelper()
    }

    //当前筛选条件
    val curDateTypeLD = ReserveManagerFra.DateType.ALL.getLiveData()

    fun showPopWindow(act: FragmentActivity, showView: View): Observable<SortItem> {

        val popWindow =
            object : DropdownSpinnerPopup<SortItem>(act, getDp(150).toInt()) {
                override fun getAdapter() = ReserveTypeSelectAdapter()
            }

        popWindow.setAlign(BasePopupWindow.Align.ALIGN_RIGHT)
        popWindow.setAutoLocatePopup(true)
        popWindow.updateData(ReserveManagerFra.DateType.values().map {
            SortItem(it.des, it.type, it == curDateTypeLD.value)
        }.toMutableList())
        // The filter changes in doOnNext, before downstream subscribers see the item, and only
        // while the returned Observable is subscribed.
        return popWindow.show(showView).doOnNext { item ->
            curDateTypeLD.value = ReserveManagerFra.DateType.ofType(item.type)
        }
    }

    fun loadData(): Observable<HttpResult<ReserveCountModel>> {
        var startTime: Long? = null
        var endTime: Long? = null
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = Config.serverTime()
        // Truncate to local midnight so the range covers whole days.
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val dayMonth = calendar.get(Calendar.DAY_OF_MONTH)
        if (curDateTypeLD.value != ReserveManagerFra.DateType.ALL) {
            // Calendar is lenient, so an out-of-range day rolls over: YESTERDAY on the 1st sets
            // day 0, which becomes the previous month's last day.
            calendar.set(Calendar.DAY_OF_MONTH, dayMonth + curDateTypeLD.value!!.startDate)
            startTime = calendar.timeInMillis
            calendar.add(Calendar.DAY_OF_MONTH, curDateTypeLD.value!!.endDate - curDateTypeLD.value!!.startDate)
            // endDate is exclusive: TODAY (0,1) gives today 00:00 up to tomorrow 00:00 minus 1 ms,
            // that is 23:59:59.999 today.
            endTime = calendar.timeInMillis - 1
        }

        return HttpApiService.api.appointmentOrderCount(
            curDateTypeLD.value!!.type.takeIf { it != ReserveManagerFra.DateType.ALL.type },
            startTime,
            endTime
        )
    }
}
