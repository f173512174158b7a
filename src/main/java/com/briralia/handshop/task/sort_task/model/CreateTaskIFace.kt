package com.briralia.handshop.task.sort_task.model

/**
 * The codes of a task being created: how often it repeats, its style, the status it is saved
 * with and the kind of reward.
 */
interface CreateTaskIFace {

    /** 执行周期 */
    enum class TaskCycle(val value: Int) {
        /** 单次执行 */
        CYCLE_STAGE(1),
        /** 每日重复 */
        CYCLE_DAY(2),
        /** 每周重复 */
        CYCLE_WEEK(3),
        /** 每月重复 */
        CYCLE_MONTH(4),
    }

    /** 任务样式 */
    enum class Style(val value: Int) {
        /** 排名考核 */
        SORT_CHECK(2),
    }

    /** 保存时的状态 */
    enum class Status(val value: Int) {
        /** 创建后立即开始 */
        CREATE_START(1),
        /** 只创建，暂不开始 */
        ONLY_CREATE(2),
    }

    /** 奖励方式 */
    enum class RewardType(val type: Int) {
        NONE(0),
        /** 积分 */
        INTEGRAL(1),
    }
}
