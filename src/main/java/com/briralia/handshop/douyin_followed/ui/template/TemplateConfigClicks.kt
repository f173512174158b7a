package com.briralia.handshop.douyin_followed.ui.template

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import com.rxjava.rxlife.lifeOnMain
import com.garbevik.composedemo.ui.follow.AllTitleFra
import com.garbevik.composedemo.ui.follow.allmusic.AllMusicFra
import com.garbevik.composedemo.ui.follow.copywriting.AllCopywritingFra
import com.briralia.handshop.douyin_followed.entity.SynthetiseReq
import com.briralia.handshop.douyin_followed.entity.TemplateMusic
import com.briralia.handshop.douyin_followed.entity.VideoInfo
import com.briralia.handshop.ext.requireActivity
import io.reactivex.functions.Consumer

/* The click handlers and the page effect of TemplateConfigFra's page, each acting on its view model. */

/** The picked video once uploaded: its address and cover go into the work. */
internal fun uploadCallback(viewModel: TemplateDetailVM): (String, String) -> Unit = { videoUrl, coverUrl ->
    viewModel.req.value?.uploadVideoUrl = videoUrl
    viewModel.updateVideoUrl(coverUrl, videoUrl)
}

/** Hands the upload's addresses (the cover frame first, then the video) on as (video, cover). */
internal fun VideoUploadObserver(callback: (videoUrl: String, coverUrl: String) -> Unit, context: Context) =
    UploadCallbackObserver({ cover, video -> callback(video.orEmpty(), cover.orEmpty()) }, context)

/** "换一换" of the title: another of the template's titles. */
internal fun refreshTitle(viewModel: TemplateDetailVM): () -> Unit = { viewModel.randomTitle(switchStyle = true) }

/** "全部" of the titles: the template's titles to pick from; the picked one becomes the work's. */
internal fun showAllTitles(
    context: Context, viewModel: TemplateDetailVM, fra: TemplateConfigFra, req: State<SynthetiseReq?>
): () -> Unit = {
    AllTitleFra.start(context.requireActivity, viewModel.captureListRespLiveData.value?.titles ?: arrayListOf(), req.value?.videoTitle)
        .lifeOnMain(fra).subscribe { result -> (result.data?.getSerializableExtra("data") as? String)?.let { viewModel.randomTitle(it) } }
}

internal fun videoTitleClick(context: Context, fra: TemplateConfigFra, req: State<SynthetiseReq?>, viewModel: TemplateDetailVM): () -> Unit =
    VideoTitleEditAction(context, fra, req, viewModel)

internal fun musicTipClick(): () -> Unit = MusicSynthesisTipAction

/** "换一换" of the music: another of the template's music library. */
internal fun refreshMusic(viewModel: TemplateDetailVM, context: Context): () -> Unit = { viewModel.randomMusic(context, null) }

/** "全部" of the music: the music library to pick from; the picked one becomes the work's. */
internal fun showAllMusic(
    context: Context, viewModel: TemplateDetailVM, fra: TemplateConfigFra, req: State<SynthetiseReq?>
): () -> Unit = {
    AllMusicFra.start(context.requireActivity, viewModel.templateId, req.value?.musicData)
        .lifeOnMain(fra).subscribe { result -> (result.data?.getSerializableExtra("data") as? TemplateMusic)?.let { viewModel.randomMusic(context, it) } }
}

/** Plays the work's music, or stops it when it is the one playing. */
internal fun playMusicClick(req: State<SynthetiseReq?>, viewModel: TemplateDetailVM): () -> Unit = {
    val link = req.value?.musicData?.link
    if (viewModel.viewStates.playing && viewModel.viewStates.path == link) viewModel.stop() else link?.let { viewModel.play(it) }
}

/** "换一换" of the copywriting: another of the template's copywritings. */
internal fun refreshCopywriting(viewModel: TemplateDetailVM): () -> Unit = { viewModel.randomCopywriting() }

/** "全部" of the copywritings: the template's copywritings to pick from; the picked one becomes the work's. */
internal fun showAllCopywriting(
    context: Context, viewModel: TemplateDetailVM, fra: TemplateConfigFra, req: State<SynthetiseReq?>
): () -> Unit = {
    AllCopywritingFra.start(context.requireActivity, viewModel.captureListRespLiveData.value?.copywritings ?: arrayListOf(), req.value?.copywritingContent)
        .lifeOnMain(fra).subscribe { result -> (result.data?.getSerializableExtra("data") as? String)?.let { viewModel.randomCopywriting(it) } }
}

internal fun copywritingClick(context: Context, fra: TemplateConfigFra, req: State<SynthetiseReq?>, viewModel: TemplateDetailVM): () -> Unit =
    CopywritingEditAction(context, fra, req, viewModel)

/** Makes the work from the uploaded video; then the result as OpusPreviewResultAction takes it. */
internal fun uploadAndSubmit(viewModel: TemplateDetailVM, context: Context, fra: TemplateConfigFra) = Consumer<Boolean> {
    val req = viewModel.req.value ?: return@Consumer
    val video = VideoInfo(uploadVideoUrl = req.uploadVideoUrl, uploadVideoCover = req.coverUrl)
    viewModel.synthetise(context, null, listOf(video), OpusPreviewResultAction(viewModel, fra, context))
}

/** Loads the template when the page shows; its music stops when the page goes. */
internal fun pageEffect(viewModel: TemplateDetailVM, context: Context): DisposableEffectScope.() -> DisposableEffectResult = {
    viewModel.getData(context)
    onDispose { viewModel.release() }
}
