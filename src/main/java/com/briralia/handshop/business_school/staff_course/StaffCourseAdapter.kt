/*
 * Binds each course to a row of item_staff_course: its title, a learner count, and a cover loaded
 * through ImageProxy that shows default_image as the placeholder.
 */
package com.briralia.handshop.business_school.staff_course

import com.briralia.handshop.R
import com.briralia.handshop.business_school.course_details.CourseListData
import com.briralia.handshop.utils.ImageProxy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** The rows of the business school's course list: cover, title and how many have watched. */
class StaffCourseAdapter : BaseQuickAdapter<CourseListData, BaseViewHolder>(R.layout.item_staff_course, null) {

    override fun convert(helper: BaseViewHolder, item: CourseListData?) {
        // A null item leaves the title empty and shows 0人已学习 rather than failing.
        helper.setText(R.id.tvCourseTitle, item?.title ?: "")
            .setText(R.id.tvCourseViewNum, "${item?.viewNum ?: 0}人已学习")
        ImageProxy.load(item?.coverUrl, helper.getView(R.id.ivCourseCover), R.drawable.default_image)
    }
}
