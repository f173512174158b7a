package com.briralia.handshop.task.task_target.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/**
 * The values a target's form row binds to (the amounts as typed, the content scope); [bindProxy]
 * writes them to the target while the row's owner lives.
 */
class TaskTargetProxy(private val target: TaskTarget) {

    val quotaTargetTextLD = MutableLiveData(target.quotaTarget?.toString() ?: "")

    val quotaAvgCountTextLD = MutableLiveData(target.quotaAvgCount?.toString() ?: "")

    val rewardAmountTextLD = MutableLiveData(target.rewardAmount?.toString() ?: "")

    val rewardMaxTextLD = MutableLiveData(target.rewardMax?.toString() ?: "")

    /** TaskTarget.TASK_CONTENT_TYPE_*: all content, chosen items or a chosen type. */
    val quotaStyleLiveData = MutableLiveData(target.quotaStyle)

    fun bindProxy(owner: LifecycleOwner) {
        quotaTargetTextLD.observe(owner) { target.quotaTarget = it?.toLongOrNull() }
        quotaAvgCountTextLD.observe(owner) { target.quotaAvgCount = it?.toIntOrNull() }
        rewardAmountTextLD.observe(owner) { target.rewardAmount = it?.toLongOrNull() }
        rewardMaxTextLD.observe(owner) { target.rewardMax = it?.toLongOrNull() }
        quotaStyleLiveData.observe(owner) { target.quotaStyle = it }
    }
}

/** What is wrong with a ranking task's targets as a whole: the same target added twice (null when nothing is). */
fun List<TaskTarget>.warningTips(): String? =
    if (groupBy { it.targetType }.any { it.value.size > 1 }) "存在重复的指标项，请确认" else null
