package com.briralia.handshop.modle.conversation

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A stream of system notices of one kind (orders, tasks, team notices...), as the message list
 * shows it: its title, latest content, unread count and icon.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SystemServiceConversation : BaseConversation() {
    var title: String? = null
    var content: String? = null
    var businessType: Int = 0
    var businessId: Long? = null
    var bossOrgId: Long? = null
    @field:JsonProperty("isShow")
    var isShow: Int = 1
    @field:JsonProperty("isCanRemove")
    var isCanRemove: Int = 0

    /** The local order among topped notice streams (set when the list is parsed). */
    @JsonIgnore
    var mToppingTime: Long = 0

    @JsonIgnore
    var iconResId: Int = 0

    override var toppingTime: Long
        get() = if (isTopping) mToppingTime else 0
        set(value) {
            mToppingTime = value
        }
}
