package com.briralia.handshop.release_marketing.state

import androidx.compose.runtime.mutableStateOf
import com.briralia.handshop.modle.DiyPageInfo

/** What a coupon activity holds besides the shared settings: the page opened after claiming. */
class CouponUiState {
    val diyPageInfoState = mutableStateOf(DiyPageInfo())
}
