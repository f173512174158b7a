package com.briralia.handshop.douyin_followed.ui.template

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.view.video.EmptyControlVideo

/** The template page's player view (TemplatePlayVideoFactory). */
fun createPlayer(context: Context): EmptyControlVideo = TemplatePlayVideoFactory(context)(context)

/** The template page loads its template when it shows; nothing to undo when it goes. */
fun DisposableEffectScope.templatePlayEffect(vm: TemplateDetailVM, context: Context): DisposableEffectResult {
    vm.getData(context)
    return onDispose { }
}

/** The shooting-tutorial dialog's video link plays the tutorial (TemplatePlayVideoClick). */
fun operationCourseClose(vm: TemplateDetailVM, context: Context, data: State<CaptureListResp?>) =
    TemplatePlayVideoClick(vm, context, data)()
