package com.briralia.handshop.view.date

import android.content.Context
import com.briralia.handshop.utils.TimeUtil
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Picks a date and time of a live between two bounds (ms), opened on a given time. */
object LiveDatePicker {

    /** Emits the confirmed time in ms once; nothing when there is no context or the picker is dismissed. */
    @JvmStatic
    fun showDatePickerSpecific(
        context: Context?,
        selectTime: Long,
        minTime: Long,
        maxTime: Long,
        title: String?,
        format: String
    ): Observable<Long> {
        val ctx = context ?: return Observable.empty()
        val subject = PublishSubject.create<Long>()
        val picker = CustomDatePicker(ctx, ResultHandler { time ->
            subject.onNext(TimeUtil.formatToLong(time, format))
            subject.onComplete()
        }, TimeUtil.formatTime(format, minTime), TimeUtil.formatTime(format, maxTime))
        picker.showSpecificTime(true)
        picker.setIsLoop(false)
        picker.setTitle(title)
        picker.show(TimeUtil.formatTime(format, selectTime))
        return subject
    }
}
