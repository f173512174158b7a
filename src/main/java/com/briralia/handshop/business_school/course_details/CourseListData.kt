package com.briralia.handshop.business_school.course_details

import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A course of the staff business school.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CourseListData(
    var id: Long = 0,
    var title: String? = null,
    var coverUrl: String? = null,
    var videoUrl: String? = null,
    var duration: Long = 0,
    var viewNum: Int = 0,
) : JsonObject
