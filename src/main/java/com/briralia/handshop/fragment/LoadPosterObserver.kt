/*
 * Observes a poster-loading response through a dialog-backed observer with its loading indicator
 * on, then passes the unwrapped poster result to the given callback.
 */
package com.briralia.handshop.fragment

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.briralia.handshop.http.Data
import com.briralia.handshop.modle.poster.PosterResult
import com.briralia.handshop.utils.DialogFraObserver

class LoadPosterObserver(
    private val onSuccess:(PosterResult)->Unit,
    activity: FragmentActivity,
    manager: FragmentManager
) : DialogFraObserver<Data<PosterResult?>>(fragmentManager = manager, context = activity, showLoading = true) {
    override fun fire(value: Data<PosterResult?>) {
        // The superclass handling of the response runs before the callback is invoked.
        super.fire(value)
        onSuccess(value.data!!)
    }
}
