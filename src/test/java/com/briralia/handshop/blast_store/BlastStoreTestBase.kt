package com.briralia.handshop.blast_store

import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.core.CoreTestSupport
import org.junit.After
import org.junit.Before
import org.junit.Rule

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
}
