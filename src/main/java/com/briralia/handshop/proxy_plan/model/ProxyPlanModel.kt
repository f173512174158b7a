package com.briralia.handshop.proxy_plan.model

/**
 * A proxy plan: Douyin accounts post the shop's works for it at set times each day. [types] are the kinds of
 * works it posts (ProxyPlanVM.Type values), [mixPlatforms] the platforms its mixed-cut works come from,
 * [userIds] the accounts that post for it.
 */
data class ProxyPlanModel(
    var id: Long? = null,
    var name: String? = null,

    /** 1 running, 2 ended. */
    var status: Int? = null,
    var types: List<Int>? = null,

    /** The posting times of a day, "HH:mm". */
    var times: List<String>? = null,
    var mixPlatforms: List<Int>? = null,
    var categories: List<ProxyPlanCategory> = emptyList(),

    /** 1: a post carries the POI address of the work. */
    var poiEnabled: Int? = null,
    var userIds: List<String>? = null,
) {
    fun planEnded(): Boolean = status == STATUS_ENDED

    fun hasWbMix(): Boolean = mixPlatforms?.contains(PLATFORM_WB) == true
    fun hasTikTokMix(): Boolean = mixPlatforms?.contains(PLATFORM_TIKTOK) == true
    fun hasKsMix(): Boolean = mixPlatforms?.contains(PLATFORM_KS) == true
    fun hasTencentMix(): Boolean = mixPlatforms?.contains(PLATFORM_TENCENT) == true

    companion object {
        const val STATUS_ENDED = 2
        const val PLATFORM_WB = 1
        const val PLATFORM_TIKTOK = 2
        const val PLATFORM_KS = 3
        const val PLATFORM_TENCENT = 4
    }
}

/** A category of mixed-cut material a plan posts from. */
class ProxyPlanCategory {
    var id: Long? = null
    var categoryName: String = ""
    var materialName: String? = null
}

/** A posting time of a plan's day, "HH:mm". */
class ProxyPlanTime(val time: String)
