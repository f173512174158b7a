package com.briralia.handshop.fragment.douyin.picture.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** A product whose pictures make an image-text post: its id (none for a new one), cover and name. */
@JsonIgnoreProperties(ignoreUnknown = true)
class GoodsPicture(
    var id: Long? = null,
    var cover: String? = null,
    var productName: String = "",
)
