/*
 * Each method zeroes the time of a fresh Calendar set to Config.serverTime(), then moves it back
 * to the midnight it needs.
 */
package com.briralia.handshop.utils

import com.briralia.handshop.Config
import java.util.Calendar
import java.util.Date

/** The starts of today, this week (Monday) and this month. */
object DateUtil {

    private fun todayStart(): Calendar = Calendar.getInstance().apply {
        timeInMillis = Config.serverTime()
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    @JvmStatic
    fun getTimesmorning(): Date = todayStart().time

    @JvmStatic
    fun getTimesWeekmorning(): Date = todayStart().apply {
        firstDayOfWeek = Calendar.MONDAY
        // This is the number of days since Monday: Monday (2) gives (2+5)%7=0, Wednesday (4) gives
        // 2 and Sunday (1) gives 6.
        val back = (get(Calendar.DAY_OF_WEEK) + 5) % 7
        add(Calendar.DAY_OF_MONTH, -back)
    }.time

    @JvmStatic
    fun getTimesMonthmorning(): Date = todayStart().apply { set(Calendar.DAY_OF_MONTH, 1) }.time
}
