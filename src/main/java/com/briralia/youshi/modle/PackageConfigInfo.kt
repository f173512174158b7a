package com.briralia.youshi.modle

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * A video package on sale: its titles, prices in cents (sell and original), the description
 * shown when it is picked ([remark]), whether it is recommended, shown at all, and paid by WeChat
 * (else a purchase request is submitted and paid offline). Handed on as a parcel to the page
 * after buying.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class PackageConfigInfo(
    var id: Long? = null,
    var menuName: String? = null,
    var mainTitle: String? = null,
    var viceTitle: String? = null,
    var vipTitle: String? = null,
    var remark: String? = null,
    var sellPrice: Long? = null,
    var originalPrice: Long? = null,
    @field:JsonProperty("isRecommend") var isRecommend: Int? = null,
    @field:JsonProperty("isShow") var isShow: Int? = null,
    @field:JsonProperty("isWxPay") var isWxPay: Int? = null,
) : Parcelable
