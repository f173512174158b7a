package com.briralia.handshop.modle

/**
 * One entry of a share panel: where it shares to, its name, icon and a hint.
 */
class ShareItem(
    var platform: Any? = null,
    var name: String? = null,
    var drawableId: Int = 0,
    var desc: String? = null,
)
