package com.briralia.handshop.douyin

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.briralia.handshop.Config
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.core.CoreTestSupport
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Backend stand-in on Config.dataBaseUrl's port, an account signed in, and the main screen. */
abstract class DouyinTestBase {

    @get:Rule
    val compose = createEmptyComposeRule()

    protected val phone = "13800000456"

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

    /** Builds the page that [from] started for a result. */
    protected fun startedForResult(from: Activity): Pair<Intent, Activity> {
        val started = shadowOf(from).nextStartedActivityForResult
        val cls = Class.forName(started.intent.component!!.className).asSubclass(Activity::class.java)
        return started.intent to Robolectric.buildActivity(cls, started.intent).setup().get()
    }

    /** Hands the finished [page]'s result back to [from], as the system would. */
    protected fun deliverResult(from: Activity, started: Intent, page: Activity) {
        shadowOf(from).receiveResult(started, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        ShadowLooper.idleMainLooper()
    }
}
