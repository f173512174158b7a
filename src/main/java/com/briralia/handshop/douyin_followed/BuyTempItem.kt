/*
 * Renders one grid cell as a single-choice button for the stage at index. The button is
 * highlighted when tempBuySelected equals that index, and tapping it updates the view model's
 * buyTempSelected.
 */
package com.briralia.handshop.douyin_followed

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.douyin_followed.entity.StageEntity
import com.briralia.handshop.douyin_followed.ui.DouyinFollowedVM

@Composable
fun LazyGridItemScope.BuyTempItem(
    items: List<StageEntity>,
    index: Int,
    fra: DouyinFollowedFra,
    tempBuySelected: State<Int?>,
    viewModel: DouyinFollowedVM
) {
    fra.SingleButton(
        items[index].title ?: "", tempBuySelected.value == index,
        modifier = Modifier.noRippleClick {
            val select = viewModel.buyTempSelected.value
            // Tapping an unselected cell selects it. Tapping the selected cell again stores -1,
            // which matches no list index, so the selection clears.
            if (select == null || select != index) {
                viewModel.buyTempSelected.value = index
            } else {
                viewModel.buyTempSelected.value = -1
            }
        })
}
