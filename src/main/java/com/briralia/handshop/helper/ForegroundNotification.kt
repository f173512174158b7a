package com.briralia.handshop.helper

import android.content.Intent
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.activity.LaunchAct
import com.briralia.handshop.utils.NotificationUtil

/**
 * The app's resident notification: it tells of news from followed shops and of new customers
 * (clues); tapping it opens the app.
 */
class ForegroundNotification private constructor() {

    /** The notification is up (with news not looked at). */
    private var shown = false

    /** Followed shops released something new: the notification is posted again with it. */
    fun refreshNotification() {
        shown = true
        post("关注的店铺有新动态")
    }

    /** The clue page was looked at: a notification that is up loses its news mark. */
    fun flushNewCustomerRedInfo() {
        if (!shown) return
        post("点击查看店铺动态")
    }

    private fun post(text: String) {
        val context = MApplication.getInstance()
        NotificationUtil(context, NOTIFICATION_ID).normal_notification(
            arrayOf(Intent(context, LaunchAct::class.java)), R.mipmap.app_logo, text,
            context.getString(R.string.app_name), text, null, 0
        )
    }

    companion object {
        private const val NOTIFICATION_ID = 1
        private val sole by lazy { ForegroundNotification() }

        @JvmStatic
        fun getInstance(): ForegroundNotification = sole
    }
}
