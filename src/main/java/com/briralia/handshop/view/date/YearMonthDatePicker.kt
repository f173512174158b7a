/*
 * Reuses the full date picker layout as a year and month chooser by hiding its day, hour and
 * minute wheels, and links the dialog's confirm button to the returned stream. Whenever the year
 * wheel changes, the month wheel is re-bounded so that only months between minTime and now can be
 * picked. Cancel only dismisses the dialog, so the stream then neither emits nor completes.
 */
package com.briralia.handshop.view.date

import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Calendar

/**
 * A bottom dialog with a year and a month wheel, from the month of minTime up to the current
 * month. Confirm emits the first millisecond of the chosen month once and completes.
 */
object YearMonthDatePicker {

    @JvmStatic
    fun datePicker(activity: FragmentActivity, selectTime: Long, minTime: Long, title: String): Observable<Long> {
        // The subject emits only on a confirm tap, so a caller that subscribes right after this
        // returns still gets the value.
        val subject = PublishSubject.create<Long>()
        val min = Calendar.getInstance().apply { timeInMillis = minTime }
        val max = Calendar.getInstance()
        // A selectTime of zero or less opens on the current month, and any other value is clamped
        // into the range from min to now.
        val selected = Calendar.getInstance().apply {
            timeInMillis = if (selectTime > 0) selectTime else max.timeInMillis
            if (before(min)) timeInMillis = min.timeInMillis
            if (after(max)) timeInMillis = max.timeInMillis
        }

        val dialog = Dialog(activity, R.style.time_dialog)
        dialog.setContentView(R.layout.custom_date_picker)
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.requireViewById<TextView>(R.id.tv_title).text = title
        dialog.requireViewById<NumberPicker>(R.id.day_pv).visibility = android.view.View.GONE
        dialog.requireViewById<NumberPicker>(R.id.hour_pv).visibility = android.view.View.GONE
        dialog.requireViewById<NumberPicker>(R.id.minute_pv).visibility = android.view.View.GONE
        val yearPv = dialog.requireViewById<NumberPicker>(R.id.year_pv)
        val monthPv = dialog.requireViewById<NumberPicker>(R.id.month_pv)
        (yearPv.parent as? LinearLayout)?.gravity = Gravity.CENTER

        // For example, with min in March 2021 and now in June 2024: year 2021 allows months 3 to
        // 12, year 2024 allows 1 to 6, and other years allow 1 to 12; a month of 11 coerces to 6
        // on a switch to 2024.
        fun refreshMonths() {
            val year = yearPv.value
            val first = if (year == min.get(Calendar.YEAR)) min.get(Calendar.MONTH) + 1 else 1
            val last = if (year == max.get(Calendar.YEAR)) max.get(Calendar.MONTH) + 1 else 12
            val current = monthPv.value
            monthPv.minValue = first
            monthPv.maxValue = last
            monthPv.value = current.coerceIn(first, last)
        }
        yearPv.minValue = min.get(Calendar.YEAR)
        yearPv.maxValue = max.get(Calendar.YEAR)
        yearPv.value = selected.get(Calendar.YEAR)
        yearPv.wrapSelectorWheel = false
        // The month wheel is first opened to the full 1 to 12 range so the selected month can be
        // set before refreshMonths narrows it.
        monthPv.minValue = 1
        monthPv.maxValue = 12
        monthPv.value = selected.get(Calendar.MONTH) + 1
        monthPv.wrapSelectorWheel = false
        // This applies the selected year's month bounds before the dialog first shows.
        refreshMonths()
        yearPv.setOnValueChangedListener { _, _, _ -> refreshMonths() }

        dialog.requireViewById<TextView>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
        dialog.requireViewById<TextView>(R.id.tv_select).setOnClickListener {
            val result = Calendar.getInstance().apply {
                // clear() zeroes every field, milliseconds included, so the result is exactly
                // midnight on day 1 in the default time zone; the month goes back to zero-based.
                clear()
                set(yearPv.value, monthPv.value - 1, 1, 0, 0, 0)
            }
            // The dialog closes before the value goes out.
            dialog.dismiss()
            subject.onNext(result.timeInMillis)
            subject.onComplete()
        }
        dialog.show()
        return subject
    }
}
