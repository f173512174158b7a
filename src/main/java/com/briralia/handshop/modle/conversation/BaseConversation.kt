package com.briralia.handshop.modle.conversation

import android.content.Context
import com.briralia.handshop.MApplication
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.Serializable

/**
 * A row of the message list: a chat, or a system notice stream. [isTop] 2 = topped, 1 = not.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
open class BaseConversation : Serializable {
    var id: Long? = null
    var convType: Int = 0
    @field:JsonProperty("isTop")
    var isTop: Int = 1
    open var toppingTime: Long = 0
    var newestMsgTime: Long = 0
    var unreadNum: Int = 0

    @get:JsonIgnore
    val isTopping: Boolean
        get() = isTop == 2

    /** Keeps the conversation on the device (under its id), e.g. after topping it. */
    fun save() {
        val prefs = MApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit().putString(storeKey(), ObjectMapper().writeValueAsString(this)).apply()
    }

    /** Forgets the conversation kept on the device. */
    fun delete() {
        MApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(storeKey()).apply()
    }

    private fun storeKey() = "${javaClass.simpleName}_${id ?: convType}"

    companion object {
        const val PREFS = "conversations"
    }
}

fun BaseConversation.isSysMsg(): Boolean = this is SystemServiceConversation

fun BaseConversation.isSysMsgTopping(): Boolean = isSysMsg() && isTopping

/** Whether the user may delete this system conversation (the server marks it removable). */
fun canDelete(conversation: SystemServiceConversation?): Boolean = conversation?.isCanRemove == 1
