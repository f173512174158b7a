package com.briralia.handshop.blast_store

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.core.CoreTestSupport
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.shadows.ShadowLooper

/** Blast store tests: the backend stand-in, an account signed in, the main screen. */
abstract class BlastStoreTestBase {

    @get:Rule
    val compose = createEmptyComposeRule()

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

    protected fun seed(name: String, vararg fields: Pair<String, Any>): Long = CoreTestSupport.seed(name, *fields)

    protected fun mainScreen(): YCMainActivity = CoreTestSupport.mainScreen()

    protected fun started(from: Activity): Activity = CoreTestSupport.started(from)

    /** Runs the main looper until [done] holds, for at most five seconds (the app's work runs on Rx threads). */
    protected fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
    }
}
