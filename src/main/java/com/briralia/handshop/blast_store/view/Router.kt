package com.briralia.handshop.blast_store.view

import android.app.Activity
import android.os.Bundle
import com.briralia.handshop.activity.WebActivity

/** The app's pages by path, opened with the extras set on a [Postcard]. */
object Router {
    /** A web page: extras "url" and "title". */
    const val COMMON_WEBVIEW = "/common/webview"

    fun postcard(path: String): Postcard = Postcard(path)

    class Postcard(val path: String) {
        val extras = Bundle()

        fun withString(key: String, value: String?): Postcard = apply { extras.putString(key, value) }

        fun withBoolean(key: String, value: Boolean): Postcard = apply { extras.putBoolean(key, value) }

        /** Opens the page from [activity], reporting back under [requestCode]. */
        fun navigation(activity: Activity, requestCode: Int) {
            when (path) {
                COMMON_WEBVIEW -> activity.startActivityForResult(
                    WebActivity.obtainIntent(activity, extras.getString("url"), extras.getString("title"), true), requestCode
                )
                else -> throw IllegalArgumentException("no page for $path")
            }
        }
    }
}

/** Request codes of the pages the blast store opens for a result. */
object AppConfig {
    const val REQUSET_CODE = 0x3e9
}
