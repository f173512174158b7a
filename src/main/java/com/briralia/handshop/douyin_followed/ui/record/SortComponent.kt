package com.briralia.handshop.douyin_followed.ui.record

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.briralia.handshop.composelib.component.noRippleClick

/**
 * The sort bar's state over the menu a view model holds; the bar marks the picked item in those same
 * items, so a new list of them is never "equal" to the old one (it must redraw).
 */
@Composable
fun rememberSortComponentState(sortList: List<SortItem>): SortComponentState =
    remember(sortList) { SortComponentState(mutableStateOf(sortList, neverEqualPolicy())) }

/**
 * A row of sort items. A click picks the item (sortType 1) and clears the others; a second click on a
 * picked item that has two states turns its order round (1 <-> 2). The items are changed in place,
 * so the view model that owns the menu reads the picked sort from it; then the callback is told.
 * Callers name the item padding and the callback differently; each form is taken.
 */
@Composable
fun SortComponent(
    modifier: Modifier = Modifier,
    padding: Modifier = Modifier,
    itemPadding: Modifier = padding,
    contentModifier: Modifier = itemPadding,
    state: SortComponentState? = null,
    sortComposableState: SortComponentState? = state,
    changeSort: (Int, SortItem) -> Unit = { _, _ -> },
    onSortChanged: (Int, SortItem) -> Unit = changeSort,
    onClick: (Int, SortItem) -> Unit = onSortChanged,
) {
    val sortState = sortComposableState ?: return
    val items = sortState.sortList.value
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        items.forEachIndexed { index, item ->
            val picked = item.sortType != null
            val arrow = when {
                !item.isMultipleState || !picked -> ""
                item.sortType == 2 -> " ↑"
                else -> " ↓"
            }
            Text(
                text = item.sortName + arrow,
                fontSize = 13.sp,
                color = if (picked) Color(0xFFF0142D) else Color(0xFF666666),
                modifier = contentModifier.wrapContentHeight().noRippleClick {
                    item.sortType = when {
                        picked && item.isMultipleState -> if (item.sortType == 1) 2 else 1
                        else -> 1
                    }
                    items.forEach { if (it !== item) it.sortType = null }
                    sortState.sortList.value = items.toList()
                    onClick(index, item)
                }
            )
        }
    }
}
