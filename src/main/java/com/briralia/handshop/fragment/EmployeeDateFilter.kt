package com.briralia.handshop.fragment

import com.briralia.handshop.Config
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.view.popwindow.PopupMenu.LongPopupGroupMenuItem
import java.util.Calendar

/**
 * The periods of the staff ranking's date filter (EmployeeManagerFragment), each with its start and
 * end time (ms) in ids; "全部" has none. This month, which the page starts with, is selected.
 */
internal fun createPopupMenuList(): List<LongPopupGroupMenuItem> {
    val month = TimeUtil.getThisMonthStartAndEndTime()
    val lastMonthStart = Calendar.getInstance().apply { timeInMillis = month.startTime; add(Calendar.MONTH, -1) }.timeInMillis
    val today = TimeUtil.getThisDayStartAndEndTime(Config.serverTime())
    val day = 24 * 60 * 60 * 1000L
    val ranges = listOf<Pair<String, List<Long>?>>(
        "本月" to listOf(month.startTime, month.endTime),
        "上月" to listOf(lastMonthStart, month.startTime - 1),
        "近7天" to listOf(today.startTime - 6 * day, today.endTime),
        "近30天" to listOf(today.startTime - 29 * day, today.endTime),
        "全部" to null,
    )
    return ranges.mapIndexed { index, (name, ids) -> LongPopupGroupMenuItem(ids, name, index == 0, index) }
}
