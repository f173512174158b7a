package com.briralia.handshop.utils

import android.content.ContentResolver
import android.content.Context

object UriUtil {
    /** The URI text of a drawable resource. */
    @JvmStatic
    fun getDraUriPath(context: Context, resId: Int): String {
        val r = context.resources
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + r.getResourcePackageName(resId) + "/" +
                r.getResourceTypeName(resId) + "/" + r.getResourceEntryName(resId)
    }
}
