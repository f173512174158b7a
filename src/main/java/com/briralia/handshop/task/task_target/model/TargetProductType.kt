package com.briralia.handshop.task.task_target.model

/**
 * The kinds of product a product task's target may be limited to (a target of
 * [TaskTarget.TASK_CONTENT_TYPE_CUSTOM_TYPE] keeps one kind's [type] in its buzIdList).
 */
enum class TargetProductType(val type: Int, val typeName: String) {
    TYPE_HELP_PRODUCT(1, "助力商品"),
    TYPE_SECKILL_PRODUCT(2, "秒杀商品"),
}
