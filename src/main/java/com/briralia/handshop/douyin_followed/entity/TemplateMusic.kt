package com.briralia.handshop.douyin_followed.entity

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** A background music of the template library: title, author, address, length (s), times used, recommended (1). */
@JsonIgnoreProperties(ignoreUnknown = true)
class TemplateMusic(
    /** Null until the music is registered on the server (addMusic). */
    var id: Long? = null,
    var title: String? = null,
    var author: String? = null,
    var link: String? = null,
    var duration: Long? = null,
    var usedNum: Int = 0,
    var recommended: Int? = null,
) : JsonObject
