package com.briralia.handshop.service

import com.briralia.handshop.modle.live.LiveChatInfo
import io.reactivex.Observable

/**
 * The app's socket to the backend, over which a live room's notices (its messages) are pushed. That
 * socket's server is the backend's and can't be had: a plain stand-in that lets the live pages run,
 * under which no notice arrives.
 */
class WSHelper private constructor() {

    /** The notices of the live [liveId] as they arrive. */
    fun obtainLiveRoomNotice(liveId: Long): Observable<LiveChatInfo> = Observable.never()

    companion object {
        private val instance = WSHelper()

        @JvmStatic
        fun getInstant(): WSHelper = instance
    }
}
