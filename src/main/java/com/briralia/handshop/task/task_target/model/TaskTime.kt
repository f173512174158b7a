package com.briralia.handshop.task.task_target.model

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * One cycle of a recurring task: its time span.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TaskTime(
    var id: Long? = null,
    var taskId: Long? = null,
    var startTime: Long? = null,
    var endTime: Long? = null,
    var cycle: Int? = null,
) : JsonObject
