/*
 * Fetches the free-works-per-order limit when asked and exposes it as Compose state that only this
 * view model writes. The value stays 0 until a successful response arrives, and only a success
 * changes it.
 */
package com.briralia.handshop.module.red_envelope_inviter.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.utils.lifecycleRequest
import com.fasterxml.jackson.databind.JsonNode

/** How many generated works an inviter gets free for each finished order (0 until loaded). */
class ShopCodeWorksLimitVM : ViewModel() {

    var shopCodeWorksLimit by mutableIntStateOf(0)
        private set

    fun getShopCodeWorksLimitConfig() {
        HttpApiService.api.shopCodeWorksLimitConfig().lifecycleRequest(this)
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    // A null body, a missing "num" field or a value Jackson can't read as an int
                    // all give 0, e.g. {"num":3} gives 3 and {} gives 0.
                    shopCodeWorksLimit = data?.path("num")?.asInt(0) ?: 0
                }
            })
    }
}
