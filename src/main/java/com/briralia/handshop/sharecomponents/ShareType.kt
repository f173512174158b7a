package com.briralia.handshop.sharecomponents

/**
 * What a share sends: a link (web page, moments transit page, mini program) or a poster image.
 */
enum class ShareType {
    LINK,
    POSTER
}
