package com.briralia.handshop.live

/** The warm-up page's limits that its module list reads. */
object EditLiveActivityFragment {
    /** At most this many picture modules on one warm-up page. */
    const val MAX_IMAGE_COUNT = 9
}
