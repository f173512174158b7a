package com.briralia.handshop.sharecomponents

/**
 * Holds the share settings loaded from the promote settings (ShareMoreHelper.loadNetConfig) and
 * changed on the promote settings screen.
 */
class ShareNetConfigTool private constructor() {

    class NetConfig {
        /** Append the short link to copied text. */
        var autoAppendLink: Boolean = false

        /** Keep moments text from folding. */
        var wechatMomentNoFold: Boolean = false
    }

    val netConfig = NetConfig()

    companion object {
        private val shared by lazy { ShareNetConfigTool() }

        @JvmStatic
        fun getInstance(): ShareNetConfigTool = shared
    }
}
