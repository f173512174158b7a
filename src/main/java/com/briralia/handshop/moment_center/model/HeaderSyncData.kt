package com.briralia.handshop.moment_center.model

import android.os.Parcelable
import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

/**
 * A headquarters' moment sync settings for this shop.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class HeaderSyncData(
    var orgId: Long = 0,
    var orgName: String = "",
    var orgLogo: String? = null,
    var momentCount: Int = 0,
    var syncMomentCount: Int = 0,
    var momentSyncSwitch: Int = 0,
) : JsonObject, Parcelable
