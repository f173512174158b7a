/*
 * Packs a set of display flags, an optional processing type, a task-center mode and optional
 * live-shop info into a Parcelable so they can travel in a Bundle. The secondary constructor reads
 * fields in exactly the order writeToParcel writes them, and CREATOR rebuilds instances from that
 * stream, so any new field must be added at the same position on both sides.
 */
package com.briralia.handshop.task

import android.os.Parcel
import android.os.Parcelable

import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.task.content_task.fra.ContentTaskListFragment

class BundleParams(
        var isStaff: Boolean = false,
        var haveTitle: Boolean = true,
        var showBack: Boolean = true,
        var showStatus: Boolean = true,

        @ContentTaskListFragment.Companion.Type
        var processingType: Int? = 0,

        var mode: TaskCenterFragment.Mode = TaskCenterFragment.Mode.NOR,
        var liveInfo: LiveShopInfo? = null
) : Parcelable {
    /**
     * Booleans come back as non-zero ints, and processingType reads its marker first and only then
     * its value. Mode is restored by name, and valueOf throws if the stored name matches no
     * constant.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt(),
            TaskCenterFragment.Mode.valueOf(parcel.readString()!!),
            parcel.readParcelable(BundleParams::class.java.classLoader)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isStaff) 1 else 0)
        parcel.writeInt(if (haveTitle) 1 else 0)
        parcel.writeInt(if (showBack) 1 else 0)
        parcel.writeInt(if (showStatus) 1 else 0)
        // null is written as a single 0, otherwise a 1 marker followed by the value
        val processingType = processingType
        if (processingType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(processingType)
        }
        // Writing the name rather than the ordinal keeps the mapping intact if Mode constants are
        // reordered.
        parcel.writeString(mode.name)
        // A null liveInfo goes through writeParcelable as well and is read back as null by
        // readParcelable.
        parcel.writeParcelable(liveInfo, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BundleParams> {
        override fun createFromParcel(parcel: Parcel): BundleParams {
            return BundleParams(parcel)
        }

        override fun newArray(size: Int): Array<BundleParams?> {
            return arrayOfNulls(size)
        }
    }

}
