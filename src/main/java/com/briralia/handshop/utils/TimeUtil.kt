package com.briralia.handshop.utils

import com.briralia.handshop.Config
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Formatting and parsing of times (milliseconds) and durations. */
object TimeUtil {

    /** A start and an end time in milliseconds. */
    class StartAndEndTime(var startTime: Long, var endTime: Long)

    private const val SECOND = 1000L
    private const val MINUTE = 60 * SECOND
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    private fun fmt(pattern: String) = SimpleDateFormat(pattern, Locale.CHINA)

    @JvmStatic
    fun formatTime(pattern: String, time: Long?): String = time?.let { fmt(pattern).format(Date(it)) } ?: ""

    @JvmStatic
    fun formatTimeYMDHMS(time: Long?): String = formatTime("yyyy-MM-dd HH:mm:ss", time)

    @JvmStatic
    fun formatOrderTime(time: Long?): String = formatTime("yyyy-MM-dd HH:mm", time)

    @JvmStatic
    fun getMMddCreateTime(time: Long?): String = formatTime("MM-dd", time)

    @JvmStatic
    fun getTimeStamp(date: Date, pattern: String): String = fmt(pattern).format(date)

    /** Parses a time; text that does not match gives 0. */
    @JvmStatic
    fun formatToLong(text: String?, pattern: String): Long = getLongTime(text, pattern)

    @JvmStatic
    fun getLongTime(text: String?, pattern: String): Long {
        if (text.isNullOrEmpty()) return 0L
        return try {
            fmt(pattern).parse(text)?.time ?: 0L
        } catch (e: ParseException) {
            0L
        }
    }

    /** Rewrites a time text from one pattern to another; text that does not match stays. */
    @JvmStatic
    fun reFormatTime(text: String?, from: String, to: String): String {
        if (text.isNullOrEmpty()) return ""
        return try {
            fmt(from).parse(text)?.let { fmt(to).format(it) } ?: text
        } catch (e: ParseException) {
            text
        }
    }

    /** Days, hours, minutes and seconds of a duration. */
    @JvmStatic
    fun getTime(duration: Long): LongArray {
        val d = duration.coerceAtLeast(0L)
        return longArrayOf(d / DAY, d % DAY / HOUR, d % HOUR / MINUTE, d % MINUTE / SECOND)
    }

    /** A time moved by years, months and days. */
    @JvmStatic
    fun getTime(time: Long, years: Int, months: Int, days: Int): Long {
        val c = Calendar.getInstance()
        c.timeInMillis = time
        c.add(Calendar.YEAR, years)
        c.add(Calendar.MONTH, months)
        c.add(Calendar.DAY_OF_MONTH, days)
        return c.timeInMillis
    }

    /** A video duration in seconds as "mm:ss" (or "h:mm:ss"). */
    @JvmStatic
    fun getVideoTime(seconds: Number?): String {
        val s = seconds?.toLong() ?: 0L
        val h = s / 3600
        val m = s % 3600 / 60
        val sec = s % 60
        return if (h > 0) String.format(Locale.CHINA, "%d:%02d:%02d", h, m, sec)
        else String.format(Locale.CHINA, "%02d:%02d", m, sec)
    }

    /** Minutes as "HH:mm". */
    @JvmStatic
    fun getFormatHM(minutes: Number?): String {
        val m = minutes?.toLong() ?: 0L
        return String.format(Locale.CHINA, "%02d:%02d", m / 60, m % 60)
    }

    @JvmStatic
    fun getFormatHM(minutes: String?): String = getFormatHM(minutes?.toDoubleOrNull()?.toLong())

    /** How long ago a post was made: just now, minutes, hours, yesterday, or the date. */
    @JvmStatic
    fun getMomentTime(time: Long?): String {
        val t = time ?: 0L
        val diff = Config.serverTime() - t
        return when {
            diff < MINUTE -> "刚刚"
            diff < HOUR -> "${diff / MINUTE}分钟前"
            isToday(t) -> "${diff / HOUR}小时前"
            isToday(t + DAY) -> "昨天 " + formatTime("HH:mm", t)
            isThisYear(t) -> formatTime("MM-dd HH:mm", t)
            else -> formatTime("yyyy-MM-dd", t)
        }
    }

    /** A coming time as "今天 HH:mm", "明天 HH:mm" or the date. */
    @JvmStatic
    fun getDateDesc(time: Long?): String {
        val t = time ?: 0L
        return when {
            isToday(t) -> "今天 " + formatTime("HH:mm", t)
            isToday(t - DAY) -> "明天 " + formatTime("HH:mm", t)
            isThisYear(t) -> formatTime("MM月dd日 HH:mm", t)
            else -> formatTime("yyyy年MM月dd日 HH:mm", t)
        }
    }

    /** A duration as "HH:mm:ss", or "mm:ss" when hours are not wanted and none are left. */
    @JvmStatic
    @JvmOverloads
    fun getRealCommentTime(duration: Long, showHour: Boolean = true): String {
        val t = getTime(duration)
        val hours = t[0] * 24 + t[1]
        return if (showHour || hours > 0) String.format(Locale.CHINA, "%02d:%02d:%02d", hours, t[2], t[3])
        else String.format(Locale.CHINA, "%02d:%02d", t[2], t[3])
    }

    /** A remaining duration in words, e.g. "剩余1天2小时". */
    @JvmStatic
    fun getRemainingTime(duration: Long): String {
        val t = getTime(duration)
        return when {
            t[0] > 0 -> "剩余${t[0]}天${t[1]}小时"
            t[1] > 0 -> "剩余${t[1]}小时${t[2]}分钟"
            else -> "剩余${t[2]}分钟"
        }
    }

    @JvmStatic
    fun isToday(time: Long?): Boolean {
        val c = Calendar.getInstance()
        c.timeInMillis = Config.serverTime()
        val day = c.get(Calendar.DAY_OF_YEAR)
        val year = c.get(Calendar.YEAR)
        c.timeInMillis = time ?: 0L
        return c.get(Calendar.YEAR) == year && c.get(Calendar.DAY_OF_YEAR) == day
    }

    private fun isThisYear(time: Long): Boolean {
        val c = Calendar.getInstance()
        c.timeInMillis = Config.serverTime()
        val year = c.get(Calendar.YEAR)
        c.timeInMillis = time
        return c.get(Calendar.YEAR) == year
    }

    private fun dayStart(time: Long): Calendar = Calendar.getInstance().apply {
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /** The first millisecond of the month of the time. */
    @JvmStatic
    fun getMonthStartTime(time: Long): Long = dayStart(time).apply { set(Calendar.DAY_OF_MONTH, 1) }.timeInMillis

    @JvmStatic
    fun getThisMonthStartAndEndTime(): StartAndEndTime {
        val start = dayStart(Config.serverTime()).apply { set(Calendar.DAY_OF_MONTH, 1) }
        val end = (start.clone() as Calendar).apply { add(Calendar.MONTH, 1) }
        return StartAndEndTime(start.timeInMillis, end.timeInMillis - 1)
    }

    /** The first and last millisecond of the day of the time. */
    @JvmStatic
    fun getThisDayStartAndEndTime(time: Long): StartAndEndTime {
        val start = dayStart(time).timeInMillis
        return StartAndEndTime(start, start + DAY - 1)
    }

    /**
     * The range from the start of the day `days` days ago to now; 0 is today. A negative number
     * means no limit and gives null.
     */
    @JvmStatic
    fun getBeforeTime(days: Int): LongArray? {
        if (days < 0) return null
        val now = Config.serverTime()
        val start = dayStart(now).timeInMillis - days * DAY
        return longArrayOf(start, now)
    }
}
