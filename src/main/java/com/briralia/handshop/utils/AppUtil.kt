/*
 * Answers questions about this app and other installed packages through PackageManager and
 * ActivityManager; every method gives a fallback value when the Context is null ("", 0, true for
 * background, false for installed).
 */
package com.briralia.handshop.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/** Facts about this app and installed apps. */
object AppUtil {

    @JvmStatic
    fun getAppName(context: Context?): String {
        context ?: return ""
        val info = context.applicationInfo
        return context.packageManager.getApplicationLabel(info).toString()
    }

    @JvmStatic
    fun getAPPVersionCodeFromAPP(context: Context?): Long {
        context ?: return 0L
        return try {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists from Android 9 (P); older releases only have the int
            // versionCode, which is widened to Long here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode else @Suppress("DEPRECATION") pi.versionCode.toLong()
        } catch (e: PackageManager.NameNotFoundException) {
            0L
        }
    }

    /** Whether the app runs in the background (no foreground process of its own). */
    @JvmStatic
    fun isBackground(context: Context?): Boolean {
        context ?: return true
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return true
        // A null process list or no process of this package counts as running in the background.
        val me = am.runningAppProcesses?.firstOrNull { it.processName == context.packageName } ?: return true
        // Any importance other than foreground, such as visible or service, counts as background.
        return me.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }

    @JvmStatic
    fun isInstalledAPK(context: Context?, packageName: String): Boolean {
        context ?: return false
        return try {
            // The returned info is not used; only whether the lookup throws NameNotFoundException
            // decides the answer.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
