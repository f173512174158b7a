package com.briralia.handshop.douyin_followed.ui.template

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.ext.requireActivity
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

/** The top bar's back (TemplatePlayBackAction): a self-imported template not yet shot asks first. */
fun onBackAction(isImportBySelf: Boolean, vm: TemplateDetailVM, fra: TemplatePlayFra) =
    TemplatePlayBackAction(isImportBySelf, vm, fra)()

/*
 * The buttons below lead to the template edit page (TemplateEditFra: the video material, its
 * title, music and copywriting), for the shop signed in to (a staff member's works are its shop's).
 * The title style button waits for TemplateConfigFra (not in the build yet), so for now it does
 * nothing; see the README.
 */

/** "上传视频素材" of a self-imported template: the edit page with the imported video. */
fun gradientClick(vm: TemplateDetailVM, context: Context, isImportBySelf: Boolean) {
    TemplateEditFra.start(
        context.requireActivity,
        data = vm.captureListRespBySelfImport,
        templateId = vm.templateId,
        isImportBySelf = isImportBySelf,
        douyinVideoInfo = vm.douyinVideoInfo,
        orgId = AccountHelper.getBossOrgId(),
    ).subscribe({ }, { })
}

/** "设置标题样式" (the template's own shop only): the edit page at its title style. */
fun setTitleStyleClick(vm: TemplateDetailVM, fra: TemplatePlayFra) {
}

/** "上传视频素材" / "已跟拍，重新上传": the edit page for this template and plan. */
fun uploadClick(vm: TemplateDetailVM, context: Context) {
    TemplateEditFra.start(context.requireActivity, planId = vm.planId, orgId = AccountHelper.getBossOrgId(), templateId = vm.templateId).subscribe({ }, { })
}
