package com.briralia.handshop.share

/**
 * Apps that a share hands content to, by their Android package name, and the name ([enName]) the
 * backend gives each platform's account and statistics.
 */
object SharePlatform {
    enum class Platform(val packName: String, val enName: String) {
        DOUYIN("com.ss.android.ugc.aweme", "douyin"),
        KUAISHOU("com.smile.gifmaker", "kuaishou"),
        XIGUA("com.ss.android.article.video", "xigua")
    }
}
