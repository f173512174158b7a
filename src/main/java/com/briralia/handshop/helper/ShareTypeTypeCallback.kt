package com.briralia.handshop.helper

import io.reactivex.Observable

/** A share type fixed by the caller. */
class ShareTypeTypeCallback(private val type: ShareMoreHelper.Type) : ShareMoreHelper.TypeCallback {
    override fun callback(): Observable<ShareMoreHelper.Type> = Observable.just(type)
}
