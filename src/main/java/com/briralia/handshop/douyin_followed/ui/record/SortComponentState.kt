package com.briralia.handshop.douyin_followed.ui.record

import androidx.annotation.Keep
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.MutableState

/**
 * 排序组件状态
 */
@Immutable
@Keep
class SortComponentState(
    val sortList:MutableState<List<SortItem>>
) {
}
