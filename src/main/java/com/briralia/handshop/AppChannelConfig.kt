package com.briralia.handshop

/**
 * Per-channel facts (name, shop back-office address, agreements, ids), chosen by Config.appChannel.
 * Ids the code cannot know (source, business type, WeChat app id, shop address) come from the same
 * setting as Config's hosts, under the keys "source", "businessType", "wechatAppId", "shopUrl";
 * an unknown one is empty.
 */
object AppChannelConfig {

    private fun setting(key: String, def: String = ""): String = Config.setting(key, def)

    @JvmStatic
    fun isJiajiay(): Boolean = Config.appChannel == "jiajiay"

    @JvmStatic
    fun isBizan(): Boolean = Config.appChannel == "bizan"

    @JvmStatic
    fun appName(): String = when (Config.appChannel) {
        "beautiful" -> "得到美"
        "youshi" -> "优视"
        "champion" -> "人人销冠"
        "bangmai" -> "帮卖大师"
        else -> setting("appName")
    }

    /** The merchant back-office address shown to be opened on a computer. */
    @JvmStatic
    fun shopUrl(): String = setting("shopUrl")

    /** The channel's source number, sent as a header and with sign-in. */
    @JvmStatic
    fun getSource(): String = setting("source", "0")

    @JvmStatic
    fun getBusinessType(): Int = setting("businessType", "0").toIntOrNull() ?: 0

    @JvmStatic
    fun getWehcatAppId(): String = setting("wechatAppId")

    @JvmStatic
    fun userAgreement(): String = Config.h5RootUrl + "agreement/${Config.appChannel}/userAgreement.html"

    @JvmStatic
    fun privacyAgreement(): String = Config.h5RootUrl + "agreement/${Config.appChannel}/privacyAgreement.html"
}
