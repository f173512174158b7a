package com.briralia.handshop.douyin_followed.entity

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** One video title offered for a template. */
@JsonIgnoreProperties(ignoreUnknown = true)
class TemplateTitleList(
    var title: String? = null,
) : JsonObject
