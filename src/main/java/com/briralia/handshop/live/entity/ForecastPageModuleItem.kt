package com.briralia.handshop.live.entity

import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * One module of a live's warm-up (forecast) page. [type] names the module ("product",
 * "pictureInfoDto", "video", "backgroundPicture", "LiveSubscription", "liveActivityData",
 * "diyForm", "abbrSettingDto" ...); the field for that type holds its content.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ForecastPageModuleItem(
    var type: String? = null,
    var name: String? = null,
    var title: String? = null,
    @get:JsonProperty("isUserTitle") @set:JsonProperty("isUserTitle")
    var isUserTitle: Boolean = false,
    var goodsData: ArrayList<OnlineProductInfo>? = null,
    var goodsIds: List<Long?>? = null,
    var pictureInfoDto: PictureInfoDto? = null,
    var video: VideoInfoDto? = null,
    var backgroundPicture: ActivityBackgroundDto? = null,
    var liveSubscription: LiveSubscriptionDto? = null,
    var liveActivityDataDto: LiveActivityDataDto? = null,
    var diyForm: DiyFormDto? = null,
    var abbrSettingDto: CustomerServiceDto? = null,
    var showOrderNumData: Boolean = false,
    var showEnrollNumData: Boolean = false
) : MultiItemEntity, Serializable {

    @JsonIgnore
    override fun getItemType(): Int = getDataType(type)

    companion object {
        /** The list view type of a module type name. */
        @JvmStatic
        fun getDataType(type: String?): Int = type?.hashCode() ?: 0
    }
}

/** A picture module: the image and the product it points to. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PictureInfoDto(
    var imgUrl: String? = null,
    var goodsId: Long? = null,
    var linkGoods: OnlineProductInfo? = null
) : Serializable

/** A video module: the video and its cover. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class VideoInfoDto(
    var videoUrl: String? = null,
    var coverImg: String? = null
) : Serializable

/** The page background and its title. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ActivityBackgroundDto(
    var title: String? = null
) : Serializable

/** The live subscription module: when the live starts (ms). */
@JsonIgnoreProperties(ignoreUnknown = true)
data class LiveSubscriptionDto(
    var liveStartTime: Long? = null
) : Serializable

/** A form module: its text and the button text. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DiyFormDto(
    var content: String? = null,
    var text: String? = null
) : Serializable

/**
 * Activity data: the virtual numbers the merchant adds, and the numbers shown (real plus
 * virtual) for visits, shares, subscriptions, orders and enrolments.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class LiveActivityDataDto(
    var virtualVisitNum: Long? = null,
    var virtualShareNum: Long? = null,
    var virtualSubscribeNum: Long? = null,
    var virtualOrderNum: Long? = null,
    var virtualEnrollNum: Long? = null,
    var showVisitNum: Long? = null,
    var showShareNum: Long? = null,
    var showSubscribeNum: Long? = null,
    var showOrderNum: Long? = null,
    var showEnrollNum: Long? = null
) : Serializable

/** Customer service settings: who is shown (1 only the shop, 2 the promoter) and the QR code. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CustomerServiceDto(
    var abbrSettingType: Int? = null,
    var abbrQrCodeUrl: String? = null
) : Serializable
