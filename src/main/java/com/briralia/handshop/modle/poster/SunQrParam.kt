package com.briralia.handshop.modle.poster

import com.briralia.handshop.modle.JsonObject

/**
 * Parameters of a mini-program sun code: the code type and the page's argument string.
 */
class SunQrParam(
    var qrCodeType: Int = 0,
    var codeParams: String? = null,
) : JsonObject
