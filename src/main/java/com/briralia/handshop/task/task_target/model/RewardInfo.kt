package com.briralia.handshop.task.task_target.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/** One reward tier of a ranking: the ranks from [startRank] to [endRank] each get [rewardAmount] (cents). */
@JsonIgnoreProperties(ignoreUnknown = true)
class RewardInfo(
    var startRank: Long? = null,
    var endRank: Long? = null,
    var rewardAmount: Long? = null,
) : Serializable
