package com.briralia.handshop.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/** Status bar colour, transparency, text mode (light/dark) and height. */
object StatusBarUtil {

    /** Whether the status bar currently shows dark text (on a light background). */
    @JvmStatic
    var isLightMode: Boolean = false
        private set

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        val res = (context ?: com.briralia.handshop.MApplication.getInstance()).resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else DesityUtil.dp2px(context, 24f)
    }

    /** Colours the status bar; alpha 0..255 darkens it. */
    @JvmStatic
    fun setColor(activity: Activity?, color: Int, alpha: Int) {
        activity ?: return
        val a = 1 - alpha / 255f
        val c = Color.argb(255, (Color.red(color) * a).toInt(), (Color.green(color) * a).toInt(), (Color.blue(color) * a).toInt())
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = c
    }

    /** Dark status bar text, for light pages. */
    @JvmStatic
    fun setLightMode(activity: Activity?) {
        activity ?: return
        val decor = activity.window.decorView
        @Suppress("DEPRECATION")
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        isLightMode = true
    }

    /** Light status bar text, for dark pages. */
    @JvmStatic
    fun setDarkMode(activity: Activity?) {
        activity ?: return
        val decor = activity.window.decorView
        @Suppress("DEPRECATION")
        decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        isLightMode = false
    }

    /** Lays the page under a transparent status bar. */
    @JvmStatic
    fun setTransparentForWindow(activity: Activity?) {
        activity ?: return
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = Color.TRANSPARENT
        val decor = activity.window.decorView
        @Suppress("DEPRECATION")
        decor.systemUiVisibility = decor.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    @JvmStatic
    fun setTransparentForWindow(context: Context?) {
        (context as? Activity)?.let { setTransparentForWindow(it) }
    }

    /** A page whose top picture runs under a half-transparent status bar; the view is moved below it. */
    @JvmStatic
    fun setTranslucentForImageViewInFragment(activity: Activity?, alpha: Int, viewNeedOffset: View?) {
        activity ?: return
        setTransparentForWindow(activity)
        activity.window.statusBarColor = Color.argb(alpha, 0, 0, 0)
        viewNeedOffset?.let { it.setPadding(it.paddingLeft, it.paddingTop + getStatusBarHeight(activity), it.paddingRight, it.paddingBottom) }
    }

    @JvmStatic
    fun setTransparentForImageViewInFragment(activity: Activity?, viewNeedOffset: View?) {
        setTranslucentForImageViewInFragment(activity, 0, viewNeedOffset)
    }
}
