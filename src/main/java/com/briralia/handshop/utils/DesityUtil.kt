/*
 * Converts between dp, sp and pixels by multiplying or dividing by the display density, then
 * adding 0.5 before truncating, and reports screen and window sizes. Methods without a Context
 * read the Resources.getSystem() metrics. Methods taking a nullable Context use that context's
 * metrics, and fall back to the system metrics when it is null.
 */
package com.briralia.handshop.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.WindowManager

/** Conversions between dp, sp and pixels, and the screen's size. */
object DesityUtil {

    /**
     * These are getters, so the system metrics are read again on each call and never cached.
     */
    private val density: Float get() = Resources.getSystem().displayMetrics.density
    private val scaledDensity: Float get() = Resources.getSystem().displayMetrics.scaledDensity

    /**
     * Adding 0.5 and then truncating rounds positive values to the nearest pixel: 10dp at density
     * 2.75 is 27.5 + 0.5 = 28.
     */
    @JvmStatic
    fun dip2px(dp: Float): Int = (dp * density + 0.5f).toInt()

    @JvmStatic
    fun dip2px(dp: Int): Int = dip2px(dp.toFloat())

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int {
        val d = context?.resources?.displayMetrics?.density ?: density
        return (dp * d + 0.5f).toInt()
    }

    /** dp as pixels, unrounded. */
    @JvmStatic
    fun getDpValue(dp: Float): Float = dp * density

    @JvmStatic
    fun px2dp(context: Context?, px: Float): Int {
        val d = context?.resources?.displayMetrics?.density ?: density
        return (px / d + 0.5f).toInt()
    }

    @JvmStatic
    fun px2dp(context: Context?, px: Int): Int = px2dp(context, px.toFloat())

    /**
     * This uses scaledDensity, which includes the user's font scale, so text sizes follow that
     * setting.
     */
    @JvmStatic
    fun sp2px(context: Context?, sp: Float): Int {
        val d = context?.resources?.displayMetrics?.scaledDensity ?: scaledDensity
        return (sp * d + 0.5f).toInt()
    }

    @JvmStatic
    fun px2sp(context: Context?, px: Float): Int {
        val d = context?.resources?.displayMetrics?.scaledDensity ?: scaledDensity
        return (px / d + 0.5f).toInt()
    }

    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getScreenPix(activity: Activity): DisplayMetrics {
        val dm = DisplayMetrics()
        @Suppress("DEPRECATION")
        activity.windowManager.defaultDisplay.getMetrics(dm)
        return dm
    }

    /** The window's size in pixels. */
    @JvmStatic
    fun getWindowPoint(windowManager: WindowManager): Point {
        val p = Point()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getSize(p)
        return p
    }
}
