package com.briralia.handshop.task.target_rward.model

import com.briralia.handshop.task.sort_task.model.CreateTaskIFace

/** What pays a reward to the staff who do it: a task, or one target of a ranking task. */
interface RewardIFace {
    /** Whether it rewards at all, and whether in cash or in points. */
    val rewardImpl: RewardImpl
}

/** A reward's kind: none, points (积分, or 金币 at the head office) or cash. */
class RewardImpl(private val hasReward: Boolean, private val isCash: Boolean) {

    fun hasReward(): Boolean = hasReward

    fun isCash(): Boolean = hasReward && isCash

    companion object {
        /** The kind that a task's reward type (a [CreateTaskIFace.RewardType] code; any other code pays cash) names. */
        @JvmStatic
        fun ofType(rewardType: Int?): RewardImpl = RewardImpl(
            rewardType != null && rewardType != CreateTaskIFace.RewardType.NONE.type,
            rewardType != CreateTaskIFace.RewardType.INTEGRAL.type
        )

        /** The kind of a target's reward: cash where it pays a cash amount, points where it pays points. */
        @JvmStatic
        fun ofAmounts(rewardAmount: Long?, rewardCashAmount: Long?): RewardImpl = RewardImpl(
            (rewardAmount ?: 0L) > 0L || (rewardCashAmount ?: 0L) > 0L,
            (rewardCashAmount ?: 0L) > 0L
        )
    }
}

/** The unit the reward is counted in: [cashUnit] for cash, else 金币 at the head office ([showHeaderLabel]) or 积分. */
fun RewardIFace.rewardUnit(showHeaderLabel: Boolean, cashUnit: String = "元"): String = when {
    rewardImpl.isCash() -> cashUnit
    showHeaderLabel -> "金币"
    else -> "积分"
}
