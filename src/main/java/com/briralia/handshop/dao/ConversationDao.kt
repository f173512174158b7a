package com.briralia.handshop.dao

import com.briralia.handshop.modle.conversation.BaseConversation
import io.reactivex.Observable

/** The chats kept on the device (see [BaseConversation.save]). */
object ConversationDao {

    /** Forgets the kept conversation; emits true once it is gone. */
    @JvmStatic
    fun deleteConversaton(conversation: BaseConversation): Observable<Boolean> = Observable.fromCallable {
        conversation.delete()
        true
    }
}
