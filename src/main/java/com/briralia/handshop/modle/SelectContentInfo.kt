/*
 * Wraps a chosen piece of content, of any of five model types, with a numeric type code, and reads
 * an id, a title and an image from it by checking its runtime type. The companion functions are
 * static for Java callers, and the image and title are recomputed from selectContent on each
 * access.
 */
package com.briralia.handshop.modle

import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.live.LiveShopInfo
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Content chosen for a task step or a relation (a live, a page, a product, an activity, a moment):
 * the chosen object itself in [selectContent] and its [contentType].
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SelectContentInfo(
    var selectContent: Any? = null,
) : JsonObject {
    /**
     * 0 until set; create sets it together with the content, while the constructor alone leaves it
     * 0.
     */
    var contentType: Int = 0
    var photoInfoDto: Any? = null
    var buzIdList: String? = null
    var buzType: Int = 0
    var content: String? = null
    var memberCount: Int = 0

    /** The chosen content's image and title. */
    val imgAndTitle: Pair<String?, String?>
        get() = getImg(selectContent) to getTitle(selectContent)

    /**
     * The property imgAndTitle already takes the JVM name getImgAndTitle, so this function is
     * renamed to avoid a clash; Java callers can use either.
     */
    @JvmName("imgAndTitleOf")
    fun getImgAndTitle(): Pair<String?, String?> = imgAndTitle

    companion object {
        @JvmStatic
        fun create(contentType: Int, selectContent: Any?): SelectContentInfo =
            SelectContentInfo(selectContent).also { it.contentType = contentType }

        /**
         * For a DynamicInfo the id is its momentId; null, or an object of any other type, gives
         * null, as do the title and image lookups.
         */
        @JvmStatic
        fun getId(content: Any?): Long? = when (content) {
            is LiveShopInfo -> content.id
            is DiyPageInfo -> content.id
            is OnlineProductInfo -> content.id
            is SelectRelationActivityInfo -> content.id
            is DynamicInfo -> content.momentId
            else -> null
        }

        @JvmStatic
        fun getTitle(content: Any?): String? = when (content) {
            is LiveShopInfo -> content.name
            is DiyPageInfo -> content.name
            is OnlineProductInfo -> content.name
            is SelectRelationActivityInfo -> content.title
            is DynamicInfo -> content.contentOfType
            else -> null
        }

        private fun getImg(content: Any?): String? = when (content) {
            is LiveShopInfo -> content.img
            is DiyPageInfo -> content.imgUrl
            is OnlineProductInfo -> content.mainImageUrl
            is SelectRelationActivityInfo -> content.coverImage
            is DynamicInfo -> content.coverImage
            else -> null
        }
    }
}
