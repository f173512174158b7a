package com.briralia.handshop.helper

import android.content.Context
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri

/** Plays a notification's sound; a new one stops the one still playing. Its callers use [INSTANCE]. */
class NotifyRingtoneManager private constructor() {

    private var ringtone: Ringtone? = null

    fun play(context: Context, uri: Uri) {
        ringtone?.stop()
        ringtone = RingtoneManager.getRingtone(context.applicationContext, uri)?.also { it.play() }
    }

    companion object {
        @JvmField
        val INSTANCE = NotifyRingtoneManager()
    }
}
