package com.briralia.handshop.task.task_target.model

/**
 * What a ranking target counts ([TaskTarget.targetType] holds [value]), and the kind of content its
 * promotion shares ([buzType], one of TaskTarget.BUZ_TYPE_*; null where nothing is shared). Targets of
 * the older step kinds (TaskTarget.TARGETTYPE_*) carry none of these values and read as [TARGET_TYPE_OTHER].
 */
enum class TargetType(val value: Int, val buzType: Int?) {
    TARGET_TYPE_OTHER(0, null),
    TARGET_TYPE_MOMENT(101, TaskTarget.BUZ_TYPE_VIDEO_MOMENT),
    TARGET_TYPE_LIVE(102, TaskTarget.BUZ_TYPE_LIVE),
    TARGET_TYPE_CHAT_COUNT(103, null),
    TARGET_TYPE_CLIENT_COUNT(104, null),
    TARGET_TYPE_NEW_CLIENT_COUNT(105, null),
    TARGET_TYPE_INVITE_STAFF_COUNT(106, null),
    TARGET_TYPE_PRODUCT_SALES_COUNT(107, TaskTarget.BUZ_TYPE_PRODUCT),
    TARGET_TYPE_PRODUCT_SALES_AMOUNT(108, TaskTarget.BUZ_TYPE_PRODUCT),
    TARGET_TYPE_PRODUCT(109, TaskTarget.BUZ_TYPE_PRODUCT),
    TARGET_TYPE_ORDER_COUNT(110, TaskTarget.BUZ_TYPE_PRODUCT),
    TARGET_TYPE_SALES_AMOUNT(111, TaskTarget.BUZ_TYPE_PRODUCT),
    TARGET_TYPE_LIVE_PEOPLE_COUNT(112, TaskTarget.BUZ_TYPE_LIVE),
    TARGET_TYPE_LIVE_ORDER_COUNT(113, TaskTarget.BUZ_TYPE_LIVE),
    TARGET_TYPE_LIVE_ORDER_AMOUNT(114, TaskTarget.BUZ_TYPE_LIVE),
    TARGET_TYPE_LIVE_LESSON_STUDY_TIME(115, null),
    TARGET_TYPE_VIDEO_LESSON_STUDY_TIME(116, null);

    companion object {
        /** The type whose [value] is [targetType]; [TARGET_TYPE_OTHER] for any other value or none. */
        fun valueOf(targetType: Int?): TargetType = entries.firstOrNull { it.value == targetType } ?: TARGET_TYPE_OTHER
    }
}
