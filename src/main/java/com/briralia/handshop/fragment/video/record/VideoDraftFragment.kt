/*
 * Runs the record page. start packs the product, video, promotion and aside into a bundle,
 * initView loads them and hands the aside to the view model, and setContentView wires the camera
 * surface and ShortVideoContent to record and pickVideo. A stopped recording and a picked album
 * video both end in affirm, which opens VideoAffirmFragment and closes this page with RESULT_OK
 * when that page reports true. Editing the aside runs through the view model's isEditAside flag,
 * which opens editAside.
 */
package com.briralia.handshop.fragment.video.record

import android.app.Activity
import android.os.Bundle
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.dialog.CommonInputDialog
import com.briralia.handshop.ext.getParcelableClass
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.lazyViewModel
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.view.SquareGLSurfaceView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.io.File

/**
 * The record page: the camera preview with the aside as a prompter ([ShortVideoContent]);
 * recording starts after a [CountdownAnimation]. A finished recording, or a video picked from the
 * album, goes to [VideoAffirmFragment]; when the IP videos are asked for there, this page closes too.
 */
class VideoDraftFragment : BaseComposeFragment() {

    /**
     * Created on first use; the same instance feeds ShortVideoContent and holds the recording
     * state.
     */
    private val viewModel: VideoDraftVM by lazyViewModel()

    private var productId = 0L
    private var videoId = 0L
    private var promotionId = ""
    private var asideId = 0L
    private var asideInfo: VideoDraftVM.AsideInfo? = null

    companion object {
        /** Opens the record page for the product's aside, then calls [onOpened]. */
        fun start(
            fragmentActivity: FragmentActivity,
            productId: Long,
            videoId: Long,
            promotionId: String,
            asideId: Long,
            asideInfo: VideoDraftVM.AsideInfo?,
            onOpened: () -> Unit
        ) {
            // The bundle keys are the same strings initView reads back.
            VideoDraftFragment::class.java.startCommon(
                fragmentActivity,
                bundleOf(
                    "productId" to productId,
                    "videoId" to videoId,
                    "promotionId" to promotionId,
                    "asideId" to asideId,
                    "asideInfo" to asideInfo
                )
            )
            // Runs as soon as startCommon returns, in the same call.
            onOpened()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        StatusBarUtil.setTransparentForImageViewInFragment(requireActivity(), null)
        savedInstanceState?.let { arg ->
            productId = arg.getLong("productId", 0)
            videoId = arg.getLong("videoId", 0)
            promotionId = arg.getString("promotionId", "")
            asideId = arg.getLong("asideId", 0)
            asideInfo = arg.getParcelableClass("asideInfo", VideoDraftVM.AsideInfo::class.java)
        }
        // A null aside leaves empty text and no prompter lines: parseText splits the empty string
        // into one blank line and then drops it.
        viewModel.setAside(asideInfo?.asideText)
        // The view model's asideSettingInfo sets this flag to true, which opens the editor.
        viewModel.isEditAside().observe(this) { if (it) editAside() }
    }

    @Composable
    override fun setContentView() {
        // Kept across recompositions so the preview and any running recording stay on one surface;
        // onBeauty flips its filter and copies the new value into isBeauty.
        val surface = remember { SquareGLSurfaceView(requireContext()) }
        val content = remember {
            ShortVideoContent(
                viewModel,
                surface,
                onBeauty = {
                    surface.isBeauty = !surface.isBeauty
                    viewModel.isBeauty.value = surface.isBeauty
                },
                onTurnCamera = { surface.switchCamera() },
                onOpenPhoto = { pickVideo() }
            )
        }
        val countingDown = remember { mutableStateOf(false) }
        Box(Modifier.fillMaxSize()) {
            // Recording starts after a 3-2-1 countdown; a stop is at once.
            content.mainView(onRecord = { stop -> if (stop) record(surface, true) else countingDown.value = true }, onBack = { finish() })
            if (countingDown.value) {
                // The flag is cleared before recording starts so the countdown leaves the screen.
                CountdownAnimation {
                    countingDown.value = false
                    record(surface, false)
                }
            }
        }
    }

    /** Starts recording, or (when [stop]) stops it and shows the recording. */
    private fun record(surface: SquareGLSurfaceView, stop: Boolean) {
        if (!stop) {
            // Each recording gets its own cache file, named by the current time in milliseconds.
            surface.startRecord(File(requireContext().cacheDir, "record_${System.currentTimeMillis()}.mp4").path)
            // Restarts the length counter from zero and updates it each second.
            viewModel.setRecording(true)
            return
        }
        viewModel.setRecording(false)
        // When stopRecord gives null, no affirm page opens.
        surface.stopRecord()?.let { affirm(it) }
    }

    private fun pickVideo() {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofVideo())
            .setMaxSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // An empty result or a missing real path opens nothing, and a cancel does
                    // nothing either.
                    result?.firstOrNull()?.realPath?.let { affirm(it) }
                }

                override fun onCancel() {}
            })
    }

    private fun affirm(localPath: String) {
        // Passes the current asideInfo, so text edited in editAside goes along; the result
        // subscription is bound to this page's lifecycle.
        VideoAffirmFragment.start(requireActivity(), localPath, productId, videoId, promotionId, asideInfo, asideId)
            .lifecycleNor(lifecycle)
            .subscribe {
                // Only true closes this page as well; any other result leaves it open to record or
                // pick again.
                if (it) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
    }

    private fun editAside() {
        // The editor starts with the current aside, or with nothing when the text is null.
        CommonInputDialog.builder(requireContext())
            .setTitle("编辑台词")
            .setText(viewModel.text.value ?: "")
            .rxShow()
            .lifecycleNor(lifecycle)
            .subscribe { text ->
                asideInfo = VideoDraftVM.AsideInfo(text)
                // Re-splits the prompter lines and resets redIndex to 0.
                viewModel.setAside(text)
            }
        // Cleared at once so that, if the page is recreated and observes again, the observer
        // doesn't receive true and reopen the editor.
        viewModel.isEditAside().value = false
    }
}
