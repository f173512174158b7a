package com.briralia.handshop.task.task_target.model

/**
 * How a target reads with an amount: the amount, its unit and the target's name, e.g. "10人浏览".
 */
fun TaskTarget.getTargetShowName(num: Long?): String =
    "${num ?: 0}${unit ?: ""}${quotaShowName ?: name ?: ""}"

/** [getTargetShowName] in call form. */
@JvmName("getTargetShowNameOf")
fun getTargetShowName(target: TaskTarget, num: Long?): String = target.getTargetShowName(num)
