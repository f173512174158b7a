package com.briralia.handshop.fragment

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

/** A photo album (素材相册) of the shop: its id, name and how many videos ([num]) and pictures it holds. */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class PhotoInfo(
    var id: Long? = null,
    var name: String = "",
    var num: Int = 0,
    var picNum: Int = 0,
) : Parcelable
