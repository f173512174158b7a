package com.briralia.handshop.task.task_target.model

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * One cycle of a recurring task: its time span. Two cycles are the same cycle when their span and
 * cycle kind are (the one shown is picked out of the list by that).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TaskTime(
    var id: Long = 0L,
    var taskId: Long? = null,
    var startTime: Long? = null,
    var endTime: Long? = null,
    var cycle: Int? = null,
) : JsonObject {

    override fun equals(other: Any?): Boolean =
        other is TaskTime && other.startTime == startTime && other.endTime == endTime && other.cycle == cycle

    override fun hashCode(): Int = listOf(startTime, endTime, cycle).hashCode()
}
