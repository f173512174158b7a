package com.briralia.handshop.modle

/**
 * Kinds of DIY page: [type] as DiyPageInfo.pageType holds it, [code] as the sun-code request wants it.
 */
enum class DiyPageType(val type: Int, val code: Int) {
    INDEX(1, 1),
    ACTIVITY(2, 2),
    MEMBER_CENTER(3, 3),
}
