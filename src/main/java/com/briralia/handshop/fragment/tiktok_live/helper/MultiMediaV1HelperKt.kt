package com.briralia.handshop.fragment.tiktok_live.helper

import java.util.Locale

/**
 * Returns lowercased text after the last dot, or "" if there is no dot or it is first or last;
 * "a.jpg?x=1" gives "jpg?x=1".
 */
fun getExtensionFromUrl(urlString: String): String {
    val lastDotIndex = urlString.lastIndexOf('.')
    return if (lastDotIndex > 0 && lastDotIndex < urlString.length - 1) {
        urlString.substring(lastDotIndex + 1).lowercase(Locale.getDefault())
    } else {
        ""
    }
}
//判断后缀是否是图片
fun isImageExtension(extension: String): Boolean {
    val imageExtensions = arrayOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
    return imageExtensions.any { it == extension }
}
