package com.briralia.handshop.dialog

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.briralia.handshop.modle.live.LiveShopInfo

/** Live styles (LiveShopInfo.liveStyle): a portrait and a landscape live. */
private const val STYLE_VERTICAL = 1
private const val STYLE_HORIZONTAL = 2

/** The style held is the portrait one (also while none is picked). */
fun State<Int?>.isNormalStyle(): Boolean = value != STYLE_HORIZONTAL

/** The style held is the landscape one. */
fun State<Int?>.isHorizontalStyle(): Boolean = value == STYLE_HORIZONTAL

/** Picks the portrait style for the live. */
fun MutableState<LiveShopInfo>.normalStyleClick() {
    value.liveStyleLD.value = STYLE_VERTICAL
}

/** Picks the landscape style for the live. */
fun MutableState<LiveShopInfo>.horizontalStyleClick() {
    value.liveStyleLD.value = STYLE_HORIZONTAL
}
