/*
 * Keeps everything in one SharedPreferences file, with key prefixes separating app settings
 * ("app_setting_"), tags ("tag_") and per-user values ("user_<key>_"). Per-user values depend on
 * the key stored by setCurrentUserKey. userKey reads it on each call, so switching that key
 * switches which values are seen. Every write uses apply, so new values are visible at once.
 * getInstance wraps the same named preferences each time.
 */
package com.briralia.handshop.utils

import android.content.Context
import android.content.SharedPreferences
import com.briralia.handshop.MApplication

/**
 * The app's SharedPreferences: the token and sign-in entries, app settings, settings kept per
 * signed-in user, and "tags" (one-off flags and small strings).
 */
class PreferUtil private constructor(private val sp: SharedPreferences) {

    companion object {
        private const val SP_NAME = "handshop_prefs"
        private const val KEY_TOKEN = "token"
        private const val KEY_OAID = "device_oaid"
        private const val KEY_AUTO_FILL_PHONE = "auto_fill_phone_num"
        private const val KEY_AUTO_FILL_USER = "auto_fill_user_name"
        private const val KEY_LOGIN_ACCOUNT = "login_account"
        private const val KEY_PRIVACY = "agree_privacy_policy"
        private const val KEY_LAST_SEND_CODE = "last_send_code_time_"
        private const val PREFIX_APP = "app_setting_"
        private const val PREFIX_TAG = "tag_"

        /** The application's preferences (the system keeps one SharedPreferences per name). */
        @JvmStatic
        fun getInstance(): PreferUtil =
            PreferUtil(MApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE))

        /** Settings of the signed-in user are kept under this user's key (set at sign-in). */
        private const val KEY_USER_KEY = "current_user_key"

        /**
         * With current key "42", "ASSETS_ORG_ID" becomes "user_42_ASSETS_ORG_ID". Before any key
         * is set, the result is "user__ASSETS_ORG_ID".
         */
        private fun userKey(key: String): String = "user_${getInstance().sp.getString(KEY_USER_KEY, "")}_$key"

        @JvmStatic
        @JvmOverloads
        fun setTag(key: String, value: String = "1") {
            // The default value "1" lets a tag work as a flag that haveTag detects.
            getInstance().sp.edit().putString(PREFIX_TAG + key, value).apply()
        }

        @JvmStatic
        fun getTag(key: String): String = getInstance().sp.getString(PREFIX_TAG + key, "") ?: ""

        @JvmStatic
        fun haveTag(key: String): Boolean = getInstance().sp.contains(PREFIX_TAG + key)

        @JvmStatic
        fun setUserTag(key: String, value: String) {
            // This becomes "tag_user_42_<key>", apart from putUserAppSetting's "user_42_<key>", so
            // the two never collide.
            setTag(userKey(key), value)
        }

        @JvmStatic
        fun getUserStringTag(key: String, def: String): String =
            if (haveTag(userKey(key))) getTag(userKey(key)) else def
    }

    /**
     * The getter gives "" when no token is stored, and the setter stores null as "".
     */
    var token: String?
        get() = sp.getString(KEY_TOKEN, "")
        set(value) = sp.edit().putString(KEY_TOKEN, value ?: "").apply()

    /** Which user's settings getUserAppSetting and the user tags read (the signed-in user's org id). */
    fun setCurrentUserKey(key: String?) {
        sp.edit().putString(KEY_USER_KEY, key ?: "").apply()
    }

    fun getDeviceOaid(): String = sp.getString(KEY_OAID, "") ?: ""

    var autoFillPhoneNum: String?
        get() = sp.getString(KEY_AUTO_FILL_PHONE, "")
        set(value) = sp.edit().putString(KEY_AUTO_FILL_PHONE, value).apply()

    var autoFillUserName: String?
        get() = sp.getString(KEY_AUTO_FILL_USER, "")
        set(value) = sp.edit().putString(KEY_AUTO_FILL_USER, value).apply()

    /**
     * The account is also kept as the auto-fill user name, in a second apply.
     */
    fun setLoginAccount(account: String?) {
        sp.edit().putString(KEY_LOGIN_ACCOUNT, account).apply()
        autoFillUserName = account
    }

    fun agreePrivacyPolicy() {
        sp.edit().putBoolean(KEY_PRIVACY, true).apply()
    }

    fun isAgreePrivacyPolicy(): Boolean = sp.getBoolean(KEY_PRIVACY, false)

    /** Remembers when a sign-in code was last sent to this phone. */
    fun putLastSendCodeTime(phone: String?) {
        // The phone text is appended to the key, so a null phone shares the key ending "null".
        sp.edit().putLong(KEY_LAST_SEND_CODE + phone, System.currentTimeMillis()).apply()
    }

    /**
     * Gives 0 when no code was sent to this phone.
     */
    fun getLastSendCodeTime(phone: String?): Long = sp.getLong(KEY_LAST_SEND_CODE + phone, 0L)

    fun putAppSetting(key: String, value: String?) {
        sp.edit().putString(PREFIX_APP + key, value).apply()
    }

    /**
     * def is returned only when the key is missing.
     */
    fun getAppSetting(key: String, def: String?): String? = sp.getString(PREFIX_APP + key, def)

    fun setAppBooleanSetting(key: String, value: Boolean) {
        sp.edit().putBoolean(PREFIX_APP + key, value).apply()
    }

    fun getAppBooleanSetting(key: String, def: Boolean): Boolean = sp.getBoolean(PREFIX_APP + key, def)

    /** A setting kept for the signed-in user; its type is the default's. */
    fun <T> putUserAppSetting(key: String, value: T) {
        // The stored type follows the value's runtime type, as chosen in put.
        put(userKey(key), value)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getUserAppSetting(key: String, def: T): T = get(userKey(key), def)

    fun getLong(key: String, def: Long): Long = sp.getLong(key, def)
    fun putLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
    fun getBoolean(key: String, def: Boolean): Boolean = sp.getBoolean(key, def)
    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()
    fun getInt(key: String, def: Int): Int = sp.getInt(key, def)
    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()
    fun getString(key: String, def: String?): String? = sp.getString(key, def)

    private fun <T> put(key: String, value: T) {
        val e = sp.edit()
        // Boolean, Int, Long and Float keep their type, null removes the key, and anything else is
        // stored as its toString(), so 1.5 becomes "1.5".
        when (value) {
            is Boolean -> e.putBoolean(key, value)
            is Int -> e.putInt(key, value)
            is Long -> e.putLong(key, value)
            is Float -> e.putFloat(key, value)
            null -> e.remove(key)
            else -> e.putString(key, value.toString())
        }
        e.apply()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> get(key: String, def: T): T {
        // A missing key returns def without any typed read, so a null def is allowed.
        if (!sp.contains(key)) return def
        // A value stored under another type makes the typed SharedPreferences read throw
        // ClassCastException, for example a Long read with an Int default.
        return when (def) {
            is Boolean -> sp.getBoolean(key, def) as T
            is Int -> sp.getInt(key, def) as T
            is Long -> sp.getLong(key, def) as T
            is Float -> sp.getFloat(key, def) as T
            else -> sp.getString(key, def?.toString()) as T
        }
    }
}
