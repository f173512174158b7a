package com.briralia.handshop.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.briralia.handshop.R
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.utils.composeColor

// Column wrapper with full width, a white background and 15dp padding.
@Composable
fun DynamicItemColumn(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // Padding comes after background, so the white also fills the 15dp inset.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
            .fillMaxWidth()
            .background(
                Color.White
            )
            .padding(15.dp), content = content
    )
}

/**
 * The factory runs during composition, once per element using this modifier.
 */
fun Modifier.articleStyle() = composed(
    factory = {
        background(composeColor(R.color.white))
    }
)

/**
 * Adding or removing entries in the SnapshotStateList recomposes the list by itself.
 */
@Composable
fun HeadquartersListView(
    dynamicList: SnapshotStateList<DynamicInfo>
) {
    // Passes this list's scroll deltas to an enclosing View-based nested-scrolling parent when
    // hosted in a ComposeView, so outer headers can collapse with it.
    val connection = rememberNestedScrollInteropConnection()

    LazyColumn(
        modifier = Modifier
            .nestedScroll(connection)
            .background(composeColor(R.color.back_ground))
            .fillMaxHeight(),
        content = {
            items(dynamicList) {
                ItemContent(it)
            }
        }
    )
}
