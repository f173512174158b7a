package com.briralia.handshop.modle.poster

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A poster the server made.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PosterResult(
    var imageUrl: String? = null,
) : JsonObject
