package com.briralia.handshop.modle

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

/** A shop the staff member promotes for (a boss shop), with its org info. */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
class SpreadShopInfo(
    var groupId: Long? = null,
    var orgInfo: OrgInfo = OrgInfo(),
    var shareVideoUrl: String? = null,
    /** 1: the boss has tasks the staff member has not seen. */
    var newTaskStatus: Int? = null,
    /** The shop's goods, moments and videos, as the promote list counts them. */
    var productCount: Int = 0,
    var momentCount: Int = 0,
    var vedioCount: Int = 0,
    /** Visits of the shop in all and in the last three days. */
    var accessTotalNum: Int = 0,
    var accessThreeDay: Int = 0,
) : Parcelable {

    /** The boss shop: its id, name and logo, whether it has a headquarters above it, its business type. */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true)
    class OrgInfo(
        var id: Long? = null,
        var orgName: String? = null,
        var logo: String? = null,
        var haveTopStatus: Int? = null,
        var orgBusinessType: Int? = null,
    ) : Parcelable
}
