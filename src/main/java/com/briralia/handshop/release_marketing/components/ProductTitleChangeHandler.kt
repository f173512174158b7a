/*
 * Handles edits to the product title. Input over 60 characters is rejected whole, not truncated,
 * so a 61-character paste keeps the previous title. Accepted text updates the state and the
 * model's item title.
 */
package com.briralia.handshop.release_marketing.components

import androidx.compose.runtime.MutableState
import com.briralia.handshop.release_marketing.model.item.ActivityItemModel

internal class ProductTitleChangeHandler(private val activityModel: ActivityItemModel, private val goodsTitle: MutableState<String>) :
    (String) -> Unit {
    override fun invoke(title: String) {
        if (title.length <= 60) {
            goodsTitle.value = title
            activityModel.itemTitle = goodsTitle.value
        }
    }

}
