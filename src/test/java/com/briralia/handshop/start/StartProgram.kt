package com.briralia.handshop.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.briralia.handshop.MApplication
import com.briralia.handshop.activity.YCMainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The program's start, as the README's start command runs it (not one of the tests): the app's own MApplication and
 * launcher activity under Robolectric; writes a screenshot of what shows and a line on what opened.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    @Test
    fun start() {
        var act: android.app.Activity = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The launcher hands on (to the sign-in screen when nobody is signed in): follow it.
        var next = org.robolectric.Shadows.shadowOf(act).nextStartedActivity
        while (next != null) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<android.app.Activity>
            act = Robolectric.buildActivity(cls, next).setup().get()
            ShadowLooper.idleMainLooper()
            next = org.robolectric.Shadows.shadowOf(act).nextStartedActivity
        }
        val top = MApplication.topAct()!!
        val out = File("target/start/screen.png")
        screenshot(top.window.decorView, out)
        println("opened: ${top.javaClass.name} (${top.supportFragmentManager.fragments.joinToString { it.javaClass.simpleName }}); screenshot: ${out.absolutePath}")
    }

    private fun screenshot(view: View, out: File) {
        val w = if (view.width > 0) view.width else 1080
        val h = if (view.height > 0) view.height else 1920
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
