package com.briralia.handshop.helper

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Keeps subscriptions that are ended together. */
class DisposeHelper {

    private val disposables = CompositeDisposable()

    fun addDispose(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** Ends every subscription kept so far; the helper can keep new ones afterwards. */
    fun toDispose() {
        disposables.clear()
    }
}
