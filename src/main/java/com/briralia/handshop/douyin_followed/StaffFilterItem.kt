/*
 * Renders the staff entry at index as a checkable grid button labelled with its orgName, empty
 * when null. Checks are handled by a StaffCheckAction bound to the view model; index must lie
 * within items.
 */
package com.briralia.handshop.douyin_followed

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.briralia.handshop.douyin_followed.entity.CaptureStaff
import com.briralia.handshop.douyin_followed.ui.DouyinFollowedVM

@Composable
fun LazyGridItemScope.StaffFilterItem(
    items: List<CaptureStaff>,
    index: Int,
    fra: DouyinFollowedFra,
    viewModel: DouyinFollowedVM
) {
    fra.CheckedButton(
        items[index],
        items[index].orgName ?: "",
        StaffCheckAction(viewModel)
    )
}
