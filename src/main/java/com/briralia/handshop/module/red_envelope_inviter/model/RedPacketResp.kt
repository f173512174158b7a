package com.briralia.handshop.module.red_envelope_inviter.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** 红包列表（进行中/已结束）的一项 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RedPacketResp(
    var redId: String = "",
    var orgId: Long = 0L,
    var title: String = "",
    /** 红包类型的名称，列表项上以标签显示 */
    var redPacketType: String = "",
    /** 红包总额、剩余金额（分） */
    var amount: Long = 0L,
    var remainAmount: Long = 0L,
    var orderNum: Int = 0,
    var orderFinishNum: Int = 0,
    var grabOrderNumSum: Int = 0,
    var playNum: Long = 0L,
    var likeAndComment: Long = 0L,
    /** 结束时间（毫秒） */
    var endTime: Long = 0L,
)
