package com.briralia.handshop.fragment.combine.model

import com.briralia.handshop.modle.JsonObject

/**
 * Every field has a default, so an instance can be built even when keys are missing.
 */
data class LivePromote(
    val id: String = "",//直播推广 id
    val liveId: Long = 0,//直播id
    val orgId: Long = 0,//商家id
    val title: String = "",//标题
    val buttonMainCopywriting: String = "",//按钮文案主
    val buttonViceCopywriting: String = "",//按钮文案副
    val bannerUrl: String = "",//直播banner
    val startTime: Long = 0,//直播推广-开播时间
    val bgImage: String = "",//背景图片
    val liveName: String = "",//直播标题
    val xcxOriginId: String = "",//小程序原始id
    val status: Int = 0,//直播状态
) : JsonObject
