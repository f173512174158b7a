/*
 * Opens CreateTaskPosterActivity for the into-group promotion poster with a custom poster URL. It
 * then checks the two exclusive checkboxes of IntoGroupPosterFragment and the result the activity
 * returns on finish. Ticking the default choice must untick the custom one. The result then
 * carries the fragment's default image as poster_url while still keeping the custom URL under its
 * own extra.
 */
package com.briralia.handshop.task

import android.app.Activity
import android.widget.CheckBox
import com.briralia.handshop.R
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.activity.promotask.CreateTaskPosterActivity
import com.briralia.handshop.fragment.promotast.IntoGroupPosterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The promotion task's poster (CreateTaskPosterActivity.start, as the promotion task form opens it). */
@RunWith(RobolectricTestRunner::class)
class TaskPosterTest : TaskTestBase() {

    @Test
    fun intoGroupPosterGoesBackToTheDefaultPosterWhenItIsTicked() {
        val main = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()
        val custom = "https://oss.example/poster/mine.jpg"
        // The same URL is passed as both poster arguments; subscribe starts the activity.
        CreateTaskPosterActivity.start(main, CreateTaskPosterActivity.POSTER_TYPE_PROMOTION_INTO_GROUP_CODE, custom, custom)
            .subscribe()
        val intent = shadowOf(main).nextStartedActivity
        // Built from the captured intent, so the activity reads the poster type and URLs from its
        // extras.
        val poster = Robolectric.buildActivity(CreateTaskPosterActivity::class.java, intent).setup().get()
        idle()
        val page = poster.taskPosterFragment as IntoGroupPosterFragment
        val own = page.requireView().findViewById<CheckBox>(R.id.checkBoxCustomize)
        val byDefault = page.requireView().findViewById<CheckBox>(R.id.checkBoxDef)
        // The task's poster is the user's own: that choice is ticked.
        assertTrue(own.isChecked)
        // Only one choice is ticked at a time.
        assertFalse(byDefault.isChecked)

        // click first moves the clock 300 ms, so the tap is not dropped as a rapid repeat.
        click(byDefault)
        assertTrue(byDefault.isChecked)
        assertFalse(own.isChecked)

        // The result is read after finish, so it includes whatever the activity sets while
        // finishing.
        poster.finish()
        val result = shadowOf(poster)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(IntoGroupPosterFragment.defaultPosterImg, result.resultIntent.getStringExtra("poster_url"))
        assertEquals(custom, result.resultIntent.getStringExtra("EXTRA_CUSTOMIZE_POSTER_URL"))
    }
}
