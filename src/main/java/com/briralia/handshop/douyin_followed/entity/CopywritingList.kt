package com.briralia.handshop.douyin_followed.entity

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** One copywriting text offered for a template. */
@JsonIgnoreProperties(ignoreUnknown = true)
class CopywritingList(
    var content: String = "",
) : JsonObject
