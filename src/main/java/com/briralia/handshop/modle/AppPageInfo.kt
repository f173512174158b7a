package com.briralia.handshop.modle

/**
 * The page on top and what it shows (e.g. the live room id and name), for reports and logs.
 */
object AppPageInfo {
    var topPageName: String? = null
        private set
    var topPageArgs: Map<String, Any> = emptyMap()
        private set

    @JvmStatic
    fun setTopPageInfo(page: Any, args: Map<String, Any>) {
        topPageName = page.javaClass.name
        topPageArgs = args
    }
}
