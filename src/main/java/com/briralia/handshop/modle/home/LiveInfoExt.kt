package com.briralia.handshop.modle.home

fun LiveInfo.isLiving(): Boolean = status == 2

fun LiveInfo.isToLive(): Boolean = status == 1

/** Living or paused: the live has begun. */
fun LiveInfo.liveIsStart(): Boolean = status == 2 || status == 3

fun LiveInfo.statusDes(): String = when (status) {
    2 -> "直播中"
    3 -> "暂停中"
    1 -> "直播预告"
    else -> "直播结束"
}
