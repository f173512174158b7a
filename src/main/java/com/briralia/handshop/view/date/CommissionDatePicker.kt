/*
 * Shows a bottom, full-width dialog for choosing a commission date range with two date buttons,
 * start and end. The button held in `btnClick` is the target: wheel changes are written into its
 * text, and clicking a button makes it the target and moves the wheel to its date. On confirm, the
 * two day texts are parsed back to milliseconds and the end is pushed one day forward. The range
 * is then checked, emitted once through a `PublishSubject`, and the dialog is dismissed.
 * `setSelectStartTime`/`setSelectEndTime` do nothing until `initDialog` has found the buttons,
 * because both fields stay null until then.
 */
package com.briralia.handshop.view.date

import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class CommissionDatePicker(
    context: Context,
    resultHandler: ResultHandler?,
    startDate: String,
    endDate: String
) : CustomDatePicker(context, resultHandler, startDate, endDate) {
    var btnSelectStartTime: TextView? = null
    var btnSelectEndTime: TextView? = null

    /**
     * The one button currently marked selected; only this button receives wheel changes.
     */
    var btnClick: TextView? = null

    fun setSelectStartTime(startDate: Long) {

        btnSelectStartTime?.let {
            it.text = TimeUtil.formatTime("yyyy-MM-dd", startDate)
            // Deselects the previous target, selects this button and moves the wheel to the date
            // in its text.
            it.setOnClickListener { _ ->
                btnClick?.isSelected = false
                btnClick = it
                btnClick?.isSelected = true
                setSelectedTime(it.text.toString())
            }
        }
    }

    fun setSelectEndTime(endDate: Long) {

        btnSelectEndTime?.let {
            it.text = TimeUtil.formatTime("yyyy-MM-dd", endDate)
            // Does the same for the end button: it becomes the only selected target and the wheel
            // jumps to its date.
            it.setOnClickListener { _ ->
                btnClick?.isSelected = false
                btnClick = it
                btnClick?.isSelected = true
                setSelectedTime(it.text.toString())

            }
        }
    }

    /**
     * The dialog is built only once; later calls reuse it and keep the button references already
     * found.
     */
    override fun initDialog() {
        if (datePickerDialog == null) {
            datePickerDialog = Dialog(context, R.style.time_dialog)
            datePickerDialog!!.setCancelable(true)
            datePickerDialog!!.setContentView(R.layout.dialog_commission_date_picker)
            btnSelectStartTime = datePickerDialog!!.findViewById(R.id.btnSelectStartTime)
            btnSelectEndTime = datePickerDialog!!.findViewById(R.id.btnSelectEndTime)
            val window = datePickerDialog!!.window
            window!!.setGravity(Gravity.BOTTOM)
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = DisplayMetrics()
            wm.defaultDisplay.getMetrics(dm)
            val attributes = window.attributes
            // Sets the width to the display's full pixel width so the bottom sheet spans the
            // screen.
            attributes.width = dm.widthPixels
            window.attributes = attributes
        }
    }

    companion object {


         /**
          * Returns an `Observable` that emits a single `[startMillis, endMillisExclusive]` list
          * and then completes, on a valid confirm.
          */
         fun datePicker(
            context: Context, startTime: Long, endTime: Long): Observable<List<Long>>{
            val subject = PublishSubject.create<List<Long>>()
            // The wheel runs from a fixed earliest date up to the current server time.
            val currentTime = formatDateTime(Config.serverTime(), "yyyy-MM-dd HH:mm")
            val picker = CommissionDatePicker(context, null, "2018-01-01 00:00", currentTime)
            // The wheel reports `yyyy-MM-dd HH:mm`; only the day part is written into the target
            // button.
            picker.setChangeHandler { time ->
                picker.btnClick?.let {
                    val showTime =
                        formatDateTime(TimeUtil.formatToLong(time, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd")
                    it.text = showTime

                }
            }
            picker.setTvSelectOnClickListener {
                val timeList = ArrayList<Long>()
                // Parsing the day-only text gives midnight at the start of the chosen start day.
                val startDate = TimeUtil.formatToLong(picker.btnSelectStartTime?.text.toString(), "yyyy-MM-dd")
                // The end date is inclusive, so the range ends one day later
                val endDate = TimeUtil.formatToLong(picker.btnSelectEndTime?.text.toString(), "yyyy-MM-dd") + 3600*24*1000
                // With the same day for both, end = start + 86,400,000, so the range passes. With
                // the start one day after the end, the two values are equal and the range is
                // rejected.
                if (startDate >= endDate) {
                    ViewUtils.showToast("开始时间不能大于结束时间")
                    return@setTvSelectOnClickListener
                }

                timeList.add(startDate)
                timeList.add(endDate)
                subject.onNext(timeList)
                subject.onComplete()
                picker.datePickerDialog!!.dismiss()
            }
            picker.showSpecificTime(false)
            picker.setIsLoop(false)
            // A `startTime` of zero or below opens the wheel at the earliest allowed date.
            picker.show(if(startTime>0) TimeUtil.formatOrderTime(startTime) else "2018-01-01 00:00")
            // The start button is preselected, so the first wheel changes edit the start date.
            picker.btnClick = picker.btnSelectStartTime
            picker.btnClick?.isSelected = true
            picker.setSelectEndTime(endTime)
            picker.setSelectStartTime(startTime)
            return subject
        }
    }
}
