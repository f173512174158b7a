/*
 * Seeds one staff course, opens the staff business school, and checks the course's title and
 * "12人已学习", which comes from viewNum 12. It then taps the search bar, searches "第一课" and taps the
 * matching result. The search page's list is expected to be a StaffCourseFra.ContentListFra, and
 * its row must open a CourseDetailsFragment whose loadUrl carries the seeded course id.
 */
package com.briralia.handshop.assets

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.business_school.course_details.CourseDetailsFragment
import com.briralia.handshop.business_school.staff_course.StaffCourseFra
import com.briralia.handshop.core.CoreTestSupport
import com.briralia.handshop.fragment.MSearchFragment
import com.briralia.handshop.utils.startCommon
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The staff's business school, as a study target of a staff task opens it: its courses, their search and a course's page. */
@RunWith(RobolectricTestRunner::class)
class StaffCourseTest : AssetsTestBase() {

    @Test
    fun searchedCourseOpensItsPage() {
        val courseId = CoreTestSupport.seed("addStaffCourse", "title" to "开店第一课", "viewNum" to 12)
        val main = mainScreen()
        StaffCourseFra::class.java.startCommon(main)
        val school = startedFragment<StaffCourseFra>(main)
        // These withText calls stand as checks that both texts are on the school page before
        // searching.
        withText(school.requireView(), "开店第一课")
        withText(school.requireView(), "12人已学习")

        click(school.requireView().findViewById(R.id.flSearch))
        val search = startedFragment<MSearchFragment>(school.requireActivity())
        search.requireView().findViewById<EditText>(R.id.searchET).setText("第一课")
        click(search.requireView().findViewById(R.id.btnSearch))
        // The results list is expected to be the school's own content list class, so its rows are
        // course rows.
        val result = search.listFragment as StaffCourseFra.ContentListFra
        // row climbs from the text view to the RecyclerView's direct child, and that row view is
        // clicked.
        click(row(withText(result.requireView(), "开店第一课")))

        val page = started<CommonAct>(search.requireActivity()).fragment as CourseDetailsFragment
        val url = page.requireArguments().getString("loadUrl")!!
        // The url is passed as the assertion message, so a failure shows what was loaded.
        assertTrue(url, url.contains("courseId=$courseId"))
    }

    /** The list row that holds [view]. */
    private fun row(view: View): View = if (view.parent is RecyclerView) view else row(view.parent as View)
}
