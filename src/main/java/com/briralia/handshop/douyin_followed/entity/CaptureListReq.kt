package com.briralia.handshop.douyin_followed.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The query of the follow-shoot template list (getCaptureList): the page, the order type and the
 * direction of the like / usage / play order that is sorted by (null: not sorted by it).
 */
@Parcelize
data class CaptureListReq(
    var orderType: Int? = null,
    var pageIndex: Int = 1,
    var likeOrder: Int? = null,
    var usageOrder: Int? = null,
    var playOrder: Int? = null,
) : Parcelable
