/*
 * Click action that asks the detail view model to play the current response's operation course
 * video, passing an empty URL when the response or URL is null.
 */
package com.briralia.handshop.douyin_followed.ui.template

import android.content.Context
import androidx.compose.runtime.State
import com.briralia.handshop.douyin_followed.entity.CaptureListResp

class TemplatePlayVideoClick(private val vm: TemplateDetailVM, private val context: Context, private val dataDelegate: State<CaptureListResp?>): () -> Unit {
    override fun invoke() {
        vm.playVideo(
            context,
            dataDelegate.value?.operationVideoCourseUrl ?: ""
        )
    }
}
