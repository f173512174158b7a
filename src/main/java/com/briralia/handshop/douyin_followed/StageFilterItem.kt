/*
 * Renders the stage at index as a checkable grid button labelled with its title, empty when null.
 * Checks go through a StageCheckAction bound to the view model; index must lie within items.
 */
package com.briralia.handshop.douyin_followed

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.briralia.handshop.douyin_followed.entity.StageEntity
import com.briralia.handshop.douyin_followed.ui.DouyinFollowedVM

@Composable
fun LazyGridItemScope.StageFilterItem(
    items: List<StageEntity>,
    index: Int,
    fra: DouyinFollowedFra,
    viewModel: DouyinFollowedVM
) {
    fra.CheckedButton(
        items[index],
        items[index].title ?: "",
        StageCheckAction(viewModel)
    )
}
