package com.briralia.handshop.modle

import io.reactivex.Observable

/**
 * A fragment (or dialog) paired with a value, handed on as one item.
 */
class FraData<F, T>(
    var fra: F? = null,
    var data: T? = null,
) {
    fun getOb(): Observable<FraData<F, T>> = Observable.just(this)
}
