/*
 * Confirm click for the join-time dialog: converts the day, hour and minute wheel positions into
 * milliseconds, then publishes the value once and closes the dialog.
 */
package com.briralia.handshop.release_marketing.components

import android.view.View
import com.briralia.handshop.databinding.LayoutSystemJoinTimeBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.utils.ViewUtils
import io.reactivex.subjects.PublishSubject

/**
 * 系统参团时间确认CLICK
 *
 */
internal class SystemJoinTimeConfirmClick(
    private val binding: LayoutSystemJoinTimeBinding,
    private val subject: PublishSubject<Long>,
    private val dialog: SimpleDialog
) : (View) -> Unit {
    override fun invoke(v: View) {
        // One hour in milliseconds is 3,600,000, so multiple / 60 is one minute.
        val multiple = 60 * 60 * 1000L
        // Positions equal values because the lists start at 0. For example, 1 day, 2 hours and 30
        // minutes give 86,400,000 + 7,200,000 + 1,800,000 = 95,400,000.
        val timeMills =
            multiple * 24 * binding.whDay.selectedPosition +
                    multiple * binding.whHour.selectedPosition +
                    multiple / 60 * binding.whMin.selectedPosition
        // A time of zero only shows a toast, and the dialog stays open.
        if (timeMills <= 0) {
            ViewUtils.showToast("请选择系统参团时间")
            return
        }
        subject.onNext(timeMills)
        subject.onComplete()
        dialog.dismiss()
    }

}
