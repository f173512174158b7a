package com.briralia.handshop.tmp

import android.graphics.Bitmap
import android.graphics.Canvas
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.activity.LoginActivity
import com.briralia.handshop.utils.PreferUtil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShotTest {
    @Test
    fun shot() {
        AccountHelper.exitLogin()
        PreferUtil.getInstance().agreePrivacyPolicy()
        val act = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val v = act.window.decorView
        val b = Bitmap.createBitmap(if (v.width > 0) v.width else 1080, if (v.height > 0) v.height else 1920, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(b))
        File("/tmp/login.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
