/*
 * Opens the video drainage tab activity, fills the gather popularity form and opens an activity,
 * then ends it. Every screen shares the contentLayout container, so each step is checked by the
 * fragment the manager finds there: the add form, then the detail, then the add form again.
 */
package com.briralia.handshop.marketing

import android.widget.EditText
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.activity.VideoDrainageTabActivity
import com.briralia.handshop.assets.AssetsTestBase
import com.briralia.handshop.fragment.drainage.GatherPopularityAddFragment
import com.briralia.handshop.fragment.drainage.GatherPopularityDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The gather popularity page (播放积攒人气): an activity opened shows its detail; once ended, the form comes back. */
@RunWith(RobolectricTestRunner::class)
class GatherPopularityTest : AssetsTestBase() {

    @Test
    fun anEndedActivityGivesWayToANewOne() {
        val page = Robolectric.buildActivity(VideoDrainageTabActivity::class.java).setup().get()
        // Runs the posted fragment transaction so the add form is in contentLayout before it is
        // looked up.
        ShadowLooper.idleMainLooper()
        val add = page.supportFragmentManager.findFragmentById(R.id.contentLayout) as GatherPopularityAddFragment
        add.requireView().findViewById<EditText>(R.id.etPrizeName).setText("保温杯")
        add.requireView().findViewById<EditText>(R.id.etPopularity).setText("50")
        click(add.requireView().findViewById(R.id.btnOpenActivity))

        // Opening the activity swaps the detail into the same container, and the cast fails if it
        // was not swapped in.
        val detail = page.supportFragmentManager.findFragmentById(R.id.contentLayout) as GatherPopularityDetailFragment
        assertEquals("保温杯", detail.requireView().findViewById<TextView>(R.id.tvActivityTitle).text.toString())
        click(detail.requireView().findViewById(R.id.btnEndActivity))

        // Ending the activity puts a new add form back in contentLayout.
        assertTrue(page.supportFragmentManager.findFragmentById(R.id.contentLayout) is GatherPopularityAddFragment)
    }
}
