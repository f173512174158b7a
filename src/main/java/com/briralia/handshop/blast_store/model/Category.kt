package com.briralia.handshop.blast_store.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A works category of the shop, or a label grouping categories (the tabs of 添加作品): its [name]
 * ([category] as the category rows name it), whether it is the label shown first ([isFirst] 1),
 * its scripts ([scriptNum]), its works ([total]) and those not yet published ([usableNum]);
 * [isSelected] is its check on the screen.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Category(
    var id: Int = 0,
    var name: String = "",
    var category: String = "",
    // Named "isFirst" for Jackson: Kotlin names the setter of an "is" property setFirst.
    @get:JsonProperty("isFirst") @set:JsonProperty("isFirst")
    var isFirst: Int? = null,
    var scriptNum: Int = 0,
    var total: Int = 0,
    var usableNum: Int = 0,
) {
    @get:JsonIgnore
    var isSelected by mutableStateOf(false)
}
