package com.briralia.handshop.task.task_target.model

/**
 * How a target reads with an amount: the amount, its unit and the target's name, e.g. "10人浏览".
 */
fun TaskTarget.getTargetShowName(num: Long?): String =
    "${num ?: 0}${unit ?: ""}${quotaShowName ?: name ?: ""}"

/** [getTargetShowName] in call form. */
@JvmName("getTargetShowNameOf")
fun getTargetShowName(target: TaskTarget, num: Long?): String = target.getTargetShowName(num)

/** The target counts only the content items chosen for it (their ids in [TaskTarget.buzIdList]). */
fun TaskTarget.isCustomTargetContentIds(): Boolean = quotaStyle == TaskTarget.TASK_CONTENT_TYPE_CUSTOM_IDS

/** The target counts only content of the type chosen for it (the type in [TaskTarget.buzIdList]). */
fun TaskTarget.isCustomTargetContentType(): Boolean = quotaStyle == TaskTarget.TASK_CONTENT_TYPE_CUSTOM_TYPE

/** A target whose content is products (its kind shares products); the others' content is lives. */
fun isProductTask(taskTarget: TaskTarget): Boolean =
    TargetType.valueOf(taskTarget.targetType).buzType == TaskTarget.BUZ_TYPE_PRODUCT

/** The ids of the content linked to the target (its comma-separated [TaskTarget.buzIdList]). */
fun TaskTarget.linkIds(): List<Long> =
    buzIdList?.split(",")?.mapNotNull { it.trim().toLongOrNull() } ?: emptyList()
