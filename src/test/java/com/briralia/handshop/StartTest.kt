/*
 * Checks under Robolectric that the main screen, opened with nobody signed in, starts the sign-in
 * screen and finishes itself.
 */
package com.briralia.handshop

import com.briralia.handshop.activity.LoginActivity
import com.briralia.handshop.activity.YCMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /** Nobody signed in: the launcher (main screen) hands on to the sign-in screen. */
    @Test
    fun launcherOpensSignInWhenNobodySignedIn() {
        // Clears any sign-in first, so the main screen takes its signed-out path.
        AccountHelper.exitLogin()
        val act = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(act).nextStartedActivity.component?.className)
        assertTrue(act.isFinishing)
    }
}
