package com.briralia.handshop.business_school.course_details

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.fragment.WebFragment
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.utils.startCommon

/** A course of the business school (a video course or a live lesson): its page, by the course's id. */
class CourseDetailsFragment : WebFragment() {

    companion object {
        fun start(activity: FragmentActivity, id: Long?) {
            CourseDetailsFragment::class.java.startCommon(
                activity, obtainArgs(WebUrlHelper.getCourseDetailUrl(id), "课程详情", true)
            )
        }
    }
}
