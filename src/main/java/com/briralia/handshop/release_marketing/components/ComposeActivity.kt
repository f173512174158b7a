package com.briralia.handshop.release_marketing.components

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.briralia.handshop.release_marketing.model.item.ActivityItemModel

/** The Compose page of the marketing release; [activityList] holds the activity items it shows. */
class ComposeActivity : ComponentActivity() {
    companion object {
        val activityList = arrayListOf(ActivityItemModel())
    }
}

/**
 * One activity item as the release page shows it (its goods and title), then [content], handed
 * whether it is a preview and whether it has focus.
 */
@Composable
fun Preview(
    isPreview: Boolean,
    hasFocus: Boolean,
    activityItem: ActivityItemModel,
    content: @Composable (Boolean, Boolean) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(start = 8.dp, end = 15.dp)
    ) {
        GoodsInfo(activityModel = activityItem)
        content(isPreview, hasFocus)
    }
}
