/*
 * Each test seeds a popup video guide, or seeds none, before it builds the main screen, then finds
 * the guide as the one YSVideoGuideDialog among the main screen's fragments. Taps go through
 * click, which idles the main looper so the dialog's handlers have run before each check. After
 * the guide closes, or when none is shown, YSVideoGuideDialog.isRequesting is expected to be
 * false. That flag is read on the class, not on a screen.
 */
package com.briralia.handshop.youshi

import android.view.View
import com.briralia.handshop.R
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.activity.LandscapeVideoPlayerAct
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.dialog.YSVideoGuideDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The Youshi video guide that the main screen shows when the backend has one: paused and resumed
 * by a tap, opened full screen; and no guide when the backend has none.
 */
@RunWith(RobolectricTestRunner::class)
class YoushiVideoGuideTest : YoushiTestBase() {

    @Test
    fun guideFromBackendPlaysPausesAndOpensFullScreen() {
        CoreTestSupport.seed("addYSPopupVideoGuide", """{"videoUrl":"https://video.example.invalid/guide.mp4"}""")
        val main = mainScreen()
        // single() fails if the guide is missing or was added twice.
        val guide = main.supportFragmentManager.fragments.filterIsInstance<YSVideoGuideDialog>().single()
        assertEquals("https://video.example.invalid/guide.mp4", guide.popupInfo.videoUrl)
        val root = guide.requireView()

        click(root.findViewById(R.id.txVideo))
        // The first tap pauses the video and shows the pause image.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.imgPause).visibility)
        click(root.findViewById(R.id.txVideo))
        // The second tap resumes playback and hides the pause image again.
        assertEquals(View.GONE, root.findViewById<View>(R.id.imgPause).visibility)

        click(root.findViewById(R.id.imgFullScreen))
        val full = shadowOf(main).nextStartedActivity
        assertEquals(LandscapeVideoPlayerAct::class.java.name, full.component?.className)
        // The full-screen player gets the same URL, under the extra name url.
        assertEquals("https://video.example.invalid/guide.mp4", full.getStringExtra("url"))

        click(root.findViewById(R.id.tvClose))
        // Closing removes the dialog fragment, not just its view.
        assertTrue(main.supportFragmentManager.fragments.none { it is YSVideoGuideDialog })
        assertEquals(false, YSVideoGuideDialog.isRequesting)
    }

    /** A turn of the phone with the guide showing: the main screen shows the guide once again. */
    @Test
    fun aGuideShowingWhenTheMainScreenIsRecreatedShowsOnce() {
        CoreTestSupport.seed("addYSPopupVideoGuide", """{"videoUrl":"https://video.example.invalid/guide.mp4"}""")
        // The controller is kept, not only the activity, so the same screen can be recreated
        // below.
        val screen = Robolectric.buildActivity(YCMainActivity::class.java).setup()
        screen.get().supportFragmentManager.fragments.filterIsInstance<YSVideoGuideDialog>().single()

        // recreate destroys the activity and builds a new one from its saved state; the restored
        // dialog and any newly requested guide must not both appear.
        screen.recreate()
        ShadowLooper.idleMainLooper()
        // single() after the rebuild is the check that the guide shows once, and with the seeded
        // video.
        val guide = screen.get().supportFragmentManager.fragments.filterIsInstance<YSVideoGuideDialog>().single()
        assertEquals("https://video.example.invalid/guide.mp4", guide.popupInfo.videoUrl)
        click(guide.requireView().findViewById(R.id.tvClose))
        assertEquals(false, YSVideoGuideDialog.isRequesting)
    }

    @Test
    fun noGuideWhenBackendHasNone() {
        // No guide is seeded, so the main screen is expected to add no dialog, and the request
        // flag must not stay set.
        val main = mainScreen()
        assertTrue(main.supportFragmentManager.fragments.none { it is YSVideoGuideDialog })
        assertEquals(false, YSVideoGuideDialog.isRequesting)
    }
}
