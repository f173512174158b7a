package com.briralia.handshop.task.content_task.vm

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import com.briralia.handshop.Config
import com.briralia.handshop.MApplication
import com.briralia.handshop.task.sort_task.model.CreateContentTaskImpl
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.view.date.CustomDatePicker
import com.briralia.handshop.vm.base.BaseViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The promotion task being created (CreatePromotionTaskActivity): the request its form fills, its
 * start and end picked by date, and whether a created task goes back to the task centre.
 */
class CreateContentTaskVM @JvmOverloads constructor(application: Application = MApplication.getInstance()) :
    BaseViewModel(application) {

    private val respLD = MutableLiveData(CreateContentTaskImpl())

    private var finishToTaskCenter = true

    fun getRespLD(): MutableLiveData<CreateContentTaskImpl> = respLD

    fun getResp(): CreateContentTaskImpl = respLD.value!!

    fun setFinishToTaskCenter(finish: Boolean) {
        finishToTaskCenter = finish
    }

    fun getFinishToTaskCenter(): Boolean = finishToTaskCenter

    /** Picks the start, from now on. */
    fun setStartTime(activity: FragmentActivity, lifecycle: Lifecycle) =
        pick(activity, lifecycle, Config.serverTime(), getResp().startTime) { getResp().startTime = it }

    /** Picks the end, from the start (now when none is set) on. */
    fun setEndTime(activity: FragmentActivity, lifecycle: Lifecycle) =
        pick(activity, lifecycle, maxOf(getResp().startTime ?: 0L, Config.serverTime()), getResp().endTime) {
            getResp().endTime = it
        }

    /** A date-and-time picker from [from] to the end of next year; the chosen time goes to [set]. */
    private fun pick(activity: FragmentActivity, lifecycle: Lifecycle, from: Long, selected: Long?, set: (Long) -> Unit) {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) return
        val begin = TimeUtil.formatOrderTime(from)
        val end = (Calendar.getInstance().get(Calendar.YEAR) + 1).toString() + "-12-31 23:59"
        CustomDatePicker(activity, { time ->
            if (!time.isNullOrEmpty()) {
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(time)?.time?.let(set)
                getResp().proxy.showTimes()
            }
        }, begin, end).apply {
            showSpecificTime(true)
            setIsLoop(false)
            show(if ((selected ?: 0L) > from) TimeUtil.formatOrderTime(selected) else begin)
        }
    }
}
