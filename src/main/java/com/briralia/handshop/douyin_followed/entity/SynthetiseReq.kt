package com.briralia.handshop.douyin_followed.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.briralia.handshop.modle.JsonObject

/**
 * What a follow-shoot work is made from (TemplateDetailVM.req): its template and plan, and the
 * copywriting it is published with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SynthetiseReq(
    var templateId: Long? = null,
    var planId: Long? = null,
    var copywritingContent: String? = null,
) : JsonObject
