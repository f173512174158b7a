package com.briralia.handshop.helper

import android.app.DatePickerDialog
import android.content.Context
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import java.util.Calendar

/**
 * Picks the days of a time range: each pick shows a date picker titled with what it asks for and
 * gives the day's first millisecond for a start, its last for an end. A cancelled picker gives
 * nothing.
 */
class TimeRangeSettingHelper(private val context: Context) {

    var currentStartTime: Long? = null
    var currentEndTime: Long? = null

    fun showTimePickerDialog(title: String, startTime: Boolean): Observable<Long> = Observable.create { emitter ->
        val shown = Calendar.getInstance().apply {
            (if (startTime) currentStartTime else currentEndTime)?.let { timeInMillis = it }
        }
        val dialog = DatePickerDialog(context, { _, year, month, day ->
            val picked = Calendar.getInstance().apply {
                clear()
                set(year, month, day)
                if (!startTime) add(Calendar.DAY_OF_MONTH, 1)
            }.timeInMillis - (if (startTime) 0L else 1L)
            if (startTime) currentStartTime = picked else currentEndTime = picked
            emitter.onNext(picked)
            emitter.onComplete()
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH))
        dialog.setTitle(title)
        dialog.setOnCancelListener { emitter.onComplete() }
        dialog.show()
    }

    /**
     * Picks a whole range: the start day, then the end day (kept in [currentStartTime] and
     * [currentEndTime]); emits the pair once both are picked, nothing when either is cancelled.
     */
    fun showTimePickerDialog(activity: FragmentActivity): Observable<Pair<Long, Long>> =
        showTimePickerDialog("请选择开始时间", true)
            .flatMap { start -> showTimePickerDialog("请选择结束时间", false).map { end -> start to end } }
}
