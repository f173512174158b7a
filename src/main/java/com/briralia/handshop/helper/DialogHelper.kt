package com.briralia.handshop.helper

import android.text.format.DateUtils
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.Config
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.view.date.LiveDatePicker
import io.reactivex.Observable

/** The date and time pickers of the live forms. */
object DialogHelper {

    /** A year's span of days either side of now that the date picker offers. */
    private const val DATE_RANGE = 365 * DateUtils.DAY_IN_MILLIS

    /**
     * Picks a day (from today on), opened on [time] (today when 0), under [title]; emits the day's
     * start in ms. [splitStyle] 0 shows the date alone.
     */
    fun showDatePickerDialog(activity: FragmentActivity?, time: Long, title: String?, splitStyle: Int = 0): Observable<Long> {
        val format = if (splitStyle == 0) "yyyy-MM-dd" else "yyyy-MM-dd HH:mm"
        val today = Config.serverTime()
        val select = if (time > 0) time else today
        return LiveDatePicker.showDatePickerSpecific(activity, select, today, today + DATE_RANGE, title, format)
    }

    /**
     * Picks a time of day (hours and minutes, [type] 2; with seconds otherwise), opened on [time]
     * (midnight when 0), under [title]; emits it as ms of that clock time.
     */
    fun showTimePickerDialog(activity: FragmentActivity?, time: Long, title: String?, type: Int = 2): Observable<Long> {
        val format = if (type == 2) "HH:mm" else "HH:mm:ss"
        val min = com.briralia.handshop.utils.TimeUtil.formatToLong("00:00:00", "HH:mm:ss")
        val max = com.briralia.handshop.utils.TimeUtil.formatToLong("23:59:59", "HH:mm:ss")
        return LiveDatePicker.showDatePickerSpecific(activity, if (time > 0) time else min, min, max, title, format)
    }

    /** What the live's mini-program share card is (小程序分享卡片 on the background setting page). */
    fun showAppletCardTipsDialog(activity: FragmentActivity) {
        SimpleDialog.buildConfirmDialog(
            "小程序分享卡片：直播间分享到微信时，小程序卡片上显示的图片；不设置时显示直播封面。", "知道了", activity
        ).rxShow(activity).subscribe()
    }
}
