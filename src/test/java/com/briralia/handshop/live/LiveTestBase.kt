package com.briralia.handshop.live

import android.app.Activity
import android.view.View
import com.briralia.handshop.Config
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.core.CoreTestSupport
import org.junit.After
import org.junit.Before
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Backend stand-in on Config.dataBaseUrl's port, an account signed in, and the main screen. */
abstract class LiveTestBase {

    protected val phone = "13800000777"

    @Before
    fun startBackend() {
        CoreTestSupport.start()
        CoreTestSupport.signIn(phone)
    }

    @After
    fun stopBackend() {
        CoreTestSupport.stop()
    }

    protected fun mainScreen(): YCMainActivity = CoreTestSupport.mainScreen()

    protected fun started(from: Activity): Activity = CoreTestSupport.started(from)

    /** Taps [view] a second after the last tap (the app's click guard drops faster repeats). */
    protected fun click(view: View) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        view.performClick()
        ShadowLooper.idleMainLooper()
    }
}
