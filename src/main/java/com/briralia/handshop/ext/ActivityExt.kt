package com.briralia.handshop.ext

import com.briralia.handshop.Config
import com.briralia.handshop.modle.SecKillActivityDetail

/** The activity exists and has not ended yet (its end compared with server time). */
fun activityIsAvailable(activity: SecKillActivityDetail?): Boolean {
    activity ?: return false
    val end = activity.seckillEndTime ?: return true
    return end > Config.serverTime()
}

/** [value] is missing or still at its [defaultValue]. */
fun isDefaultValue(value: Any?, defaultValue: Any): Boolean = value == null || value == defaultValue
