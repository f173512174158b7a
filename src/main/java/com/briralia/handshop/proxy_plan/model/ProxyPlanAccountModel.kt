package com.briralia.handshop.proxy_plan.model

/** A Douyin account that posts for a proxy plan, with the staff member ([own]) and shop it belongs to. */
class ProxyPlanAccountModel {
    var id: Long? = null
    var userId: String? = null
    var userName: String? = null
    var avatar: String? = null
    var uniqueId: String? = null
    var mobile: String? = null
    var own: String? = null
    var shop: String? = null

    /** 1: the account posts for the plan. */
    var enabled: Int? = null

    /** 1: the account's authorization (or its hosting) has lapsed. */
    var authFail: Int? = null

    fun authorizationFail(): Boolean = authFail == 1
}
