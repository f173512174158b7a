package com.briralia.handshop.modle

/**
 * A failed WeChat sign-in, with its message.
 */
class WXEntryError(
    var errCode: Int = 0,
    var errMsg: String? = null,
)
