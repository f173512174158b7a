package com.briralia.handshop.blast_store.model

import com.briralia.handshop.modle.JsonObject
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

/**
 * A shop of the blast store, with whether it has works and tasks (1 yes, 2 no).
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class Shop(
    var orgId: Long = 0,
    var orgName: String = "",
    var orgLogo: String? = null,
    var hasWorks: Int = 0,
    var hasTask: Int = 0,
) : JsonObject, Parcelable
