package com.briralia.handshop.utils

import com.briralia.handshop.modle.conversation.BaseConversation
import io.reactivex.Observable

/**
 * The chat conversations kept on the phone. Stand-in: the instant-messaging SDK is not part of the
 * build, so there are no local conversations.
 */
object MessageUtil {

    @JvmStatic
    fun getConversionList(): Observable<List<BaseConversation>> = Observable.just(emptyList())
}
