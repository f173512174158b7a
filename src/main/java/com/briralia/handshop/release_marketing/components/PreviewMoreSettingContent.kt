/*
 * Adds one lazy list item showing a preview, without focus, of the last entry in
 * ComposeActivity.activityList. That list must not be empty, since last() throws. The preview
 * callback ignores its arguments.
 */
package com.briralia.handshop.release_marketing.components

import androidx.compose.foundation.lazy.LazyListScope

internal object PreviewMoreSettingContent : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            Preview(
                isPreview = true,
                hasFocus = false,
                activityItem = ComposeActivity.activityList.last()
            ) { isPreview, hasFocus ->

            }
        }
    }

}
