package com.briralia.handshop.reserve.impl

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

/**
 * The staff an appointment item is served by, as the staff-picking web page receives and returns
 * them: their ids.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class AssociatedStaffSubImpl(
    var staffIds: ArrayList<String> = arrayListOf()
) : Parcelable
