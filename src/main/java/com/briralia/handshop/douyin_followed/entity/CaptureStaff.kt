package com.briralia.handshop.douyin_followed.entity

import com.briralia.handshop.modle.JsonObject
import com.briralia.handshop.modle.SelectItem
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** A staff member (their shop org) the follow-shoot records can be filtered by; the pick is the SelectItem's. */
@JsonIgnoreProperties(ignoreUnknown = true)
class CaptureStaff(
    var staffOrgId: Long? = null,
    var orgName: String? = null,
    var userId: Long = 0,
    var name: String = "",
) : SelectItem(), JsonObject
