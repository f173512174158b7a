/*
 * Sets the preview's max value from i: zero or less goes back and sets 0, one stays 1, and more
 * becomes Int.MAX_VALUE.
 */
package com.briralia.handshop.blast_store.view.video_preview

import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavHostController
import com.briralia.handshop.blast_store.vm.VideoPreviewVM

internal suspend fun videoPreviewMainSetMax(
    preview: VideoPreview,
    context: FragmentActivity,
    nav: NavHostController,
    vm: VideoPreviewVM,
    i: Int
) {
    if (i <= 0) {
        preview.doBack(context, nav)
        vm.setMaxValue(0)
    } else {
        vm.setMaxValue(if (i > 1) Int.MAX_VALUE else i)
    }
}
