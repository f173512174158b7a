package com.briralia.handshop.sharecomponents

/**
 * Where a share goes. fromType is the kind of content picked with the way (link or poster); the
 * share dialog sets it before it emits the way, and the sharers branch on it.
 */
enum class ShareWay {
    WECHAT,
    WECHAT_MOMENTS,
    MINI_PROGRAM,
    MICRO_BLOG;

    var fromType: ShareType = ShareType.LINK
}
