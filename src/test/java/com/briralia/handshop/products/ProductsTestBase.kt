package com.briralia.handshop.products

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.briralia.handshop.Config
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.core.CoreTestSupport
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Backend stand-in on Config.dataBaseUrl's port, an account signed in, and the main screen. */
abstract class ProductsTestBase {

    protected val phone = "13800000789"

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

    /** Builds the screen that [from] started last (for a result or not). */
    protected fun <A : Activity> started(from: Activity): A {
        val intent = shadowOf(from).nextStartedActivity
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(cls, intent).setup().get() as A
    }

    /** The fragment that the CommonAct [from] started hosts. */
    protected inline fun <reified F : Fragment> startedFragment(from: Activity): F =
        started<CommonAct>(from).fragment as F

    /** Taps [view]; the clock moves on first, past the app's guard against double taps. */
    protected fun click(view: View) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        view.performClick()
        ShadowLooper.idleMainLooper()
    }
}
