package com.briralia.handshop.douyin_followed.entity

import com.briralia.handshop.modle.SelectItem
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A template category of the follow-shoot library: its name ([type]) and the labels under it;
 * the filter's selection is the SelectItem's.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CaptureCategory(
    var type: String? = null,
    var typeLabelList: List<String> = emptyList(),
) : SelectItem() {
    /** The category name, under the name the follow-shoot filter shows it by. */
    val briefDesc: String? @JsonIgnore get() = type
}
