package com.briralia.handshop.module.red_envelope_inviter.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** 红包将军首页的汇总数据 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RedEnvelopeInviterMainResp(
    /** 待审核作品数 */
    var orderVerifySum: Int = 0,
    @get:JvmName("getIsShowTip")
    @set:JvmName("setIsShowTip")
    var isShowTip: Int = 0,
    /** 剩余金额（分） */
    var remainAmountSum: Long = 0L,
    var grabOrderNumSum: Int = 0,
    var orderFinishNumSum: Int = 0,
    var orderNumSum: Int = 0,
    /** 红包数 */
    var redPacketSum: Int = 0,
    /** 接单达人数 */
    var orderUserSum: Int = 0,
    /** 达人作品数 */
    var orderOpusNumSum: Int = 0,
)
