/*
 * Draws thin separator lines and lays items out in an evenly weighted grid, all built from Box,
 * Column and Row. The dividers are 0.5 dp boxes filled with a colour. The grid chunks the data
 * into rows and gives every column equal weight, so the cells of a short last row stay as wide as
 * those of full rows.
 */
package com.briralia.handshop.composelib.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The divider colour. */
val DividerColor = Color(0xFFEEEEEE)

/** A full-width hairline. */
val horizontalDividerModifier: Modifier = Modifier.fillMaxWidth().height(0.5.dp)

@Composable
fun HorizontalDivider(color: Color = DividerColor, modifier: Modifier = horizontalDividerModifier) {
    Box(modifier.background(color))
}

@Composable
fun VerticalDivider(modifier: Modifier = Modifier.width(0.5.dp).fillMaxHeight(), color: Color = DividerColor) {
    Box(modifier.background(color))
}

/** The items in rows of spanCount, with the space composables between columns and rows. */
@Composable
fun <T> VerticalGrid(
    modifier: Modifier = Modifier,
    data: List<T>,
    spanCount: Int,
    horizontalSpace: @Composable () -> Unit = {},
    verticalSpace: @Composable () -> Unit = {},
    content: @Composable (index: Int, item: T) -> Unit,
) {
    Column(modifier) {
        // A spanCount below 1 is chunked as 1; with 7 items and spanCount 3 the rows hold 3, 3 and
        // 1 items.
        data.chunked(spanCount.coerceAtLeast(1)).forEachIndexed { row, items ->
            if (row > 0) verticalSpace()
            Row(Modifier.fillMaxWidth()) {
                // Loops over every column, not just the row's items, so the empty cells of a short
                // row still take their weight and its items line up with the rows above.
                for (col in 0 until spanCount) {
                    if (col > 0) horizontalSpace()
                    Box(Modifier.weight(1f)) {
                        // The index passed on is the item's place in data; in the example, the
                        // single item of the third row gets 2 * 3 + 0 = 6.
                        if (col < items.size) content(row * spanCount + col, items[col])
                    }
                }
            }
        }
    }
}
