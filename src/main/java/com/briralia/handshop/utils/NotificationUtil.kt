/*
 * Posts notifications on two channels, "normal" and "task", created on first use on Android O and
 * above. Every post from one instance uses the constructor's id, so each post replaces this
 * instance's previous notification. The builder setup, including the tap action, is shared, and
 * the public methods add only the unread number or the high priority.
 */
package com.briralia.handshop.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat

/** Posts the app's notifications under one id; tapping one opens its intents. */
class NotificationUtil(private val context: Context, private val id: Int) {

    companion object {
        private const val CHANNEL_NORMAL = "normal"
        private const val CHANNEL_TASK = "task"
    }

    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun channel(channelId: String, name: String, importance: Int) {
        // A channel is created only when missing, so its name and importance are fixed by the
        // first call. Below O there are no channels, and the builder's priority takes effect
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(NotificationChannel(channelId, name, importance))
        }
    }

    private fun build(
        channelId: String, intents: Array<Intent>?, smallIcon: Int, ticker: String?, title: String?,
        content: String?, bitmap: Bitmap?
    ): NotificationCompat.Builder {
        val b = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(smallIcon)
            .setTicker(ticker)
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
        // With a null bitmap no large icon is set.
        if (bitmap != null) b.setLargeIcon(bitmap)
        // With null or empty intents no content intent is set.
        if (!intents.isNullOrEmpty()) {
            b.setContentIntent(
                PendingIntent.getActivities(
                    context, id, intents, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
        return b
    }

    /** A plain notification, with the unread number on it. */
    fun normal_notification(
        intents: Array<Intent>?, smallIcon: Int, ticker: String?, title: String?, content: String?,
        bitmap: Bitmap?, number: Int
    ) {
        // The channel must exist before notify on O and above, or the notification is not shown.
        channel(CHANNEL_NORMAL, "消息通知", NotificationManager.IMPORTANCE_DEFAULT)
        manager.notify(id, build(CHANNEL_NORMAL, intents, smallIcon, ticker, title, content, bitmap).setNumber(number).build())
    }

    /** A task notification, shown with high priority. */
    fun taskNotification(
        intents: Array<Intent>?, smallIcon: Int, ticker: String?, title: String?, content: String?, bitmap: Bitmap?
    ) {
        channel(CHANNEL_TASK, "任务通知", NotificationManager.IMPORTANCE_HIGH)
        manager.notify(
            id, build(CHANNEL_TASK, intents, smallIcon, ticker, title, content, bitmap)
                .setPriority(NotificationCompat.PRIORITY_HIGH).build()
        )
    }
}
