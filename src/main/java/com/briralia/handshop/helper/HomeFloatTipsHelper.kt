package com.briralia.handshop.helper

import com.briralia.handshop.utils.TimeUtil

/** The day marks of the home page's float tips, kept as tags in PreferUtil. */
object HomeFloatTipsHelper {

    /** Tag holding the time (millis, as text) when the current-task float view was last closed for the day. */
    const val taskShowTime = "taskShowTime"

    /** Whether [time], a millis value as stored in a tag, falls on today; an empty or unreadable tag is not today. */
    fun isToday(time: String?): Boolean {
        val millis = time?.toLongOrNull() ?: return false
        return TimeUtil.isToday(millis)
    }
}
