package com.briralia.handshop.modle

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * What WeChat sign-in hands back: the auth code, state, language and country.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class WeChatInfo(
    var code: String? = null,
    var state: String? = null,
    var lang: String? = null,
    var country: String? = null,
) : JsonObject
