/*
 * Back action for the video preview: reports the item as used, sets a needFinish flag for the
 * previous screen, then pops back or finishes the activity.
 */
package com.briralia.handshop.blast_store.view.video_preview

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavHostController
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.utils.lifecycleRequest

internal class VideoPreviewMainBack(
    private val data: VideoData,
    private val lifecycle: Lifecycle,
    private val nav: NavHostController?,
    private val context: FragmentActivity
) : () -> Unit {
    override fun invoke() {
        HttpApiService.api.shopCodeChangeUsed(data.id).lifecycleRequest(lifecycle).subscribe()
        nav?.previousBackStackEntry?.savedStateHandle?.set("needFinish", true)
        // A null nav or a failed pop both finish the activity.
        if (nav?.popBackStack() != true) {
            context.finish()
        }
    }
}
