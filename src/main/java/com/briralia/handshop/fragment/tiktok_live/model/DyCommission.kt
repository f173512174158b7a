/*
 * Holds one order's commission record for a live stream: buyer name and avatar, expected and
 * settled commission, subsidy, settle status, pay time and order type.
 */
package com.briralia.handshop.fragment.tiktok_live.model

import com.briralia.handshop.modle.JsonObject

/**
 * Every property has a default, so an instance can be built with no arguments. Money amounts are
 * kept as strings.
 */
data class DyCommission(
        val orderId: String = "",
        val nickName: String = "",
        val avatar: String = "",
        val preCommission: String = "",     // 佣金
        val settleCommission: String = "",   // 结算佣金
        val subsidyPrice: String = "",      // 补贴
        val settleStatus: Int = 0,          // 结算状态
        val payTime: Long = 0,              // 付款时间
        val orderType: Int = 0              // 订单类型

): JsonObject
