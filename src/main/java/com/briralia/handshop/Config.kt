package com.briralia.handshop

import android.content.res.Resources
import android.os.Build
import java.util.Properties

/**
 * App-wide settings. The hosts (dataBaseUrl, wsUrl, ossBaseUrl, h5RootUrl, shequnServer) and the
 * build facts come from a setting: `server.properties` in the app's assets, each key overridden by a
 * Java system property of the same name. A key that no setting names is an empty string.
 */
object Config {

    private val settings: Properties by lazy { loadSettings() }

    private fun loadSettings(): Properties {
        val props = Properties()
        try {
            MApplication.getContext()?.assets?.open("server.properties")?.use { props.load(it) }
        } catch (e: Exception) {
            // No asset: only system properties apply.
        }
        for (name in props.stringPropertyNames().toList()) {
            System.getProperty(name)?.let { props.setProperty(name, it) }
        }
        return props
    }

    internal fun setting(key: String, def: String = ""): String =
        System.getProperty(key) ?: settings.getProperty(key) ?: def

    @JvmField
    var dataBaseUrl: String = setting("dataBaseUrl")

    @JvmField
    var wsUrl: String = setting("wsUrl")

    @JvmField
    var ossBaseUrl: String = setting("ossBaseUrl")

    @JvmField
    var h5RootUrl: String = setting("h5RootUrl")

    @JvmField
    var shequnServer: String = setting("shequnServer")

    /** The group (shequn) H5 pages. */
    @JvmField
    var shequnUrl: String = setting("shequnUrl")

    /** The app's channel, for example "beautiful", "youshi", "bizan", "jiajiay". */
    @JvmField
    var appChannel: String = setting("appChannel", "beautiful")

    /** The store channel the package was made for. */
    @JvmField
    var channelName: String = setting("channelName")

    /** When the package was built, as "yyyy-MM-dd-HHmm". */
    @JvmField
    var buildTime: String = setting("buildTime")

    /** The pre-release environment number (-3 means the second pre-release environment). */
    @JvmField
    var env: Int = setting("env", "0").toIntOrNull() ?: 0

    @JvmField
    var isDebugMode: Boolean = setting("debugMode", "false").toBoolean()

    /** The push client id, set when the push service registers. */
    @JvmField
    var clientId: String = setting("clientId")

    @JvmField
    var oneKeyLoginAppSecret: String = setting("oneKeyLoginAppSecret")

    @JvmStatic
    val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    val screenHeight: Int
        get() = Resources.getSystem().displayMetrics.heightPixels

    /** The current time in milliseconds. */
    @JvmStatic
    fun serverTime(): Long = System.currentTimeMillis()

    @JvmStatic
    fun isReleasePackage(): Boolean = setting("releasePackage", "false").toBoolean()

    /** A test package that still talks to the release pages. */
    @JvmStatic
    fun useReleaseUrl(): Boolean = setting("useReleaseUrl", "false").toBoolean()

    /** A Huawei phone running a 64-bit ABI. */
    @JvmStatic
    fun isHuaWei64(): Boolean =
        Build.MANUFACTURER.equals("huawei", true) && Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()

    @JvmStatic
    fun isBiZanApp(): Boolean = appChannel == "bizan"

    @JvmStatic
    fun isYouShiApp(): Boolean = appChannel == "youshi"

    /** The push service's app id. */
    @JvmStatic
    fun getGetuiId(): String = setting("getuiAppId")
}
