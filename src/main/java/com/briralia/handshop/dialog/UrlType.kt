package com.briralia.handshop.dialog

/**
 * What a moment's related link points to; picks the sample images of [RelatedUrlStyleDialog].
 */
enum class UrlType {
    TYPE_PRODUCT,
    TYPE_ACTIVITY,
    TYPE_LIVE,
    TYPE_CUSTOM_PAGE
}
