package com.briralia.handshop.utils

object MediaScanner {
    /** The suffix of a file path, with its point (".mp4"), "" when none. */
    @JvmStatic
    fun pathSuffix(path: String?): String {
        val name = path?.substringBefore('?')?.substringAfterLast('/') ?: return ""
        val i = name.lastIndexOf('.')
        return if (i >= 0) name.substring(i) else ""
    }
}
