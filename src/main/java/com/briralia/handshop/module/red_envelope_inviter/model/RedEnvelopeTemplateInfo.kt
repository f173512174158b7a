package com.briralia.handshop.module.red_envelope_inviter.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * 红包模板：标题、说明、使用次数、标签和模板自带的红包设置。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RedEnvelopeTemplateInfo(
    var id: String = "",
    var title: String = "",
    var subTitle: String = "",
    var useNum: Int = 0,
    /** 标签类型：1 红包将军 2 到店 3 30分钟 4 新人 5 已培训 6 推荐 */
    var labelTypeList: List<Int>? = null,
    /** 模板按接单要求的接单人数 */
    var orderNumByOrderRequire: Int = 0,
    /** 推荐的起始接单人数 */
    var recommendStartOrderNum: ArrayList<Int> = arrayListOf(),
    var redEnvelope: RedEnvelopeInviterInfo? = null,
) {
    /** A template stands in a page path by its id (FPath.RED_ENVELOPE_RELEASE_FORM + "/" + template). */
    override fun toString(): String = id
}
