/*
 * Holds one followable video template as a data class that is both a JsonObject and Parcelable.
 * Its fields are written to and read from a Parcel in one fixed order, with an optional nested
 * DouyinVideoInfo behind a presence flag.
 */
package com.briralia.handshop.douyin_followed.ui.template

import android.os.Parcel
import android.os.Parcelable
import com.briralia.handshop.modle.JsonObject
import kotlinx.parcelize.parcelableCreator

data class VideoTemplateData(
    val templateId: Long = 0,
    val followCoverUrl: String = "",
    val followUrl: String = "",
    val dyAccountName: String = "",
    val playTimes: Long = 0,
    val userIcon: String = "",
    val douyinUrl: String = "",
    val douyinVideoInfoDto: DouyinVideoInfo? = null
) : JsonObject, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoTemplateData> = Creator()
    }

    class Creator : Parcelable.Creator<VideoTemplateData> {
        /**
         * The parcel holds no field names, so these reads must keep the exact order and types used
         * in writeToParcel. Each !! throws if the parcel holds a null string.
         */
        override fun createFromParcel(parcel: Parcel): VideoTemplateData = VideoTemplateData(
            templateId = parcel.readLong(),
            followCoverUrl = parcel.readString()!!,
            followUrl = parcel.readString()!!,
            dyAccountName = parcel.readString()!!,
            playTimes = parcel.readLong(),
            userIcon = parcel.readString()!!,
            douyinUrl = parcel.readString()!!,
            douyinVideoInfoDto = parcel.readInt().let {
                // A flag of 0 means writeToParcel found no nested info. A flag of 1 means the
                // nested info's own bytes follow.
                if (it == 0) null else parcelableCreator<DouyinVideoInfo>().createFromParcel(parcel)
            }
        )

        override fun newArray(size: Int): Array<VideoTemplateData?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(templateId)
        parcel.writeString(followCoverUrl)
        parcel.writeString(followUrl)
        parcel.writeString(dyAccountName)
        parcel.writeLong(playTimes)
        parcel.writeString(userIcon)
        parcel.writeString(douyinUrl)
        if (douyinVideoInfoDto == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            douyinVideoInfoDto.writeToParcel(parcel, flags)
        }
    }
}
