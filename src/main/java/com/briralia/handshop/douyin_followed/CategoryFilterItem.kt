/*
 * Renders the category at index as a checkable grid button labelled with its type, or an empty
 * label when type is null; checks go through CategoryCheckAction, which takes no view model.
 */
package com.briralia.handshop.douyin_followed

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.briralia.handshop.douyin_followed.entity.CaptureCategory

@Composable
fun LazyGridItemScope.CategoryFilterItem(items: List<CaptureCategory>, index: Int, fra: DouyinFollowedFra) {
    fra.CheckedButton(
        items[index],
        items[index].type ?: "",
        CategoryCheckAction
    )
}
