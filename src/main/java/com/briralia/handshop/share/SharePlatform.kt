package com.briralia.handshop.share

/**
 * Apps that a share hands content to, by their Android package name.
 */
object SharePlatform {
    enum class Platform(val packName: String) {
        KUAISHOU("com.smile.gifmaker")
    }
}
