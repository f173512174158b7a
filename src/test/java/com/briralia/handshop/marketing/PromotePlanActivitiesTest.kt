/*
 * Robolectric tests of the promotion plan screens. The first seeds one plan with id 41, opens the
 * plan list from the main screen, lays the list out so its first row exists, and follows that
 * row's visitor icons into the data review, checking that the id 41 arrives in the review's
 * intent. The second opens the review directly for id 41 and checks that a tab picked by hand is
 * still the selected one after queued main-looper work has run.
 */
package com.briralia.handshop.marketing

import android.view.View
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.activity.ActivityDataReviewActivity
import com.briralia.handshop.assets.AssetsTestBase
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.fragment.PromotePlanActivitysFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The promotion activities (推广活动): the shop's activity plans are listed; a plan's visitors open its data review. */
@RunWith(RobolectricTestRunner::class)
class PromotePlanActivitiesTest : AssetsTestBase() {

    @Test
    fun aListedPlansVisitorsOpenItsDataReview() {
        // The plan id 41 seeded here is the value the review intent is expected to carry once a
        // visitor icon is tapped.
        CoreTestSupport.seed("addActivityPlan", """{"activity":{"id":41,"name":"春季新品节","watchHeaderUrls":["https://img.example/h1.png"],"topOrgName":"总部"},"jump":{"url":"https://h5.example/act?id=41"},"liveRecord":{"id":0,"status":0}}""")
        val main = mainScreen()
        PromotePlanActivitysFragment.start(main)
        val page = startedFragment<PromotePlanActivitysFragment>(main)
        val list = page.mFragment!!.recycleView
        // A RecyclerView creates no view holders until it is measured and laid out, so it gets an
        // exact 1080 by 1920 size first; without this, findViewHolderForAdapterPosition(0) returns
        // null and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("春季新品节", row.findViewById<TextView>(R.id.tvActivityPlanName).text.toString())

        // The tap goes to the avatar strip, not to the row, because the avatar strip is what
        // should start the review.
        click(row.findViewById(R.id.layoutUserIcons))

        val review = started<ActivityDataReviewActivity>(page.requireActivity())
        // Passing 0 as the default makes a missing extra fail the comparison with 41 rather than
        // throw.
        assertEquals(41L, review.intent.getLongExtra(ActivityDataReviewActivity.EXTRA_ACTIVITY_ID, 0))
    }

    @Test
    fun aPickedPromotionTabStaysPickedWhenTheCountsCome() {
        val main = mainScreen()
        // The review is opened straight from the main screen with no seeded plan, so the tab
        // checks rely only on the review's own setup.
        ActivityDataReviewActivity.start(main, 41L, false)
        val review = started<ActivityDataReviewActivity>(main)
        val tabs = review.binding!!.tabLayout

        tabs.getTabAt(1)!!.select()
        // Running the queued main-looper tasks lets any work posted after the pick finish before
        // the checks; the test then requires that it left the picked tab selected.
        ShadowLooper.idleMainLooper()

        assertEquals(4, tabs.tabCount)
        assertEquals(1, tabs.selectedTabPosition)
        // Only the start of the title is compared, so a count added after 员工推广 still passes.
        assertTrue(tabs.getTabAt(1)!!.text.toString().startsWith("员工推广"))
    }
}
