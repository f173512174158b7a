package com.briralia.handshop.helper

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * The device's id as the backend knows it (DeviceID header): the Android id, or an id made once and
 * kept on the device when there is none.
 */
object PhoneHelper {

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getIMEI(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        val prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE)
        return prefs.getString("id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("id", it).apply()
        }
    }
}
