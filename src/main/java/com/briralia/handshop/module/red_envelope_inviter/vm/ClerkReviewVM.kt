/*
 * Fetches one page of up to PAGE_SIZE works awaiting review and holds it in a Compose state list,
 * so screens reading reviewList recompose when a reply arrives.
 */
package com.briralia.handshop.module.red_envelope_inviter.vm

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.module.red_envelope_inviter.model.ClerkReviewResp
import com.briralia.handshop.utils.lifecycleRequest

/** The works awaiting review (the first page; a reviewed work is no longer listed). */
class ClerkReviewVM : ViewModel() {

    val reviewList = mutableStateListOf<ClerkReviewResp>()

    fun load() {
        HttpApiService.api.clerkReviewList(1, PAGE_SIZE).lifecycleRequest(this)
            .subscribe(object : RequestObserver<List<ClerkReviewResp>>() {
                override fun onSucceed(data: List<ClerkReviewResp>?) {
                    // Clearing first makes each successful reply replace the list. A null reply
                    // leaves it empty, while a failed request keeps the old list.
                    reviewList.clear()
                    reviewList.addAll(data.orEmpty())
                }
            })
    }

    companion object {
        const val PAGE_SIZE = 50
    }
}
