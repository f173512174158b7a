/*
 * An immutable video address and duration, both empty or zero by default.
 */
package com.briralia.handshop.fragment.tiktok_live.model

import com.briralia.handshop.modle.JsonObject

data class LiveVideo (
    val videoUrl: String = "",       // 视频地址
    val duration: Int = 0            // 视频时长
): JsonObject
