/*
 * Flow collector that logs each emitted page index at error level.
 */
package com.briralia.handshop.douyin_followed

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

object PageChangeCollector : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        Log.e("PageChange", "======page: ${value}")
    }
}
