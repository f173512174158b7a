package com.briralia.handshop.helper

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/** Facts about the phone. */
object PhoneHelper {

    /**
     * The device's id, sent with every request. Apps may no longer read the IMEI, so this is the
     * Android id of the device ("" when there is none).
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getIMEI(context: Context?): String {
        context ?: return ""
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
