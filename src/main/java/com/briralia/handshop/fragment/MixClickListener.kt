/*
 * Speaks the typed narration into a WAV file in the cache directory with the device's TextToSpeech
 * engine, uploads that file, and then asks the fragment to turn the uploaded voice into subtitles.
 * The engine's init callback sets the speech rate and the progress listener before it requests
 * synthesis. The listener's onDone hands the file to upload, and upload's success measures the
 * length and calls voiceToText and then updateMixStatus. Each failure of the engine, synthesis,
 * upload or conversion shows a toast and dismisses the loading dialog that showMixLoading opened.
 */
package com.briralia.handshop.fragment

import android.media.MediaMetadataRetriever
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.view.View
import com.briralia.handshop.databinding.LayoutAiDubbingBinding
import com.briralia.handshop.oss.OssFileUpload
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.ViewUtils
import java.io.File

/**
 * 合成旁白: the text is spoken into a file at the picked rate by the device's speech engine (no
 * call of the backend makes a voice), the file is uploaded, and its voice-to-text task gives the
 * subtitles; then the fragment shows the mixed voice.
 */
internal class MixClickListener(
    private val binding: LayoutAiDubbingBinding,
    private val fragment: AIMixSoundFragment
) : (View) -> Unit {

    override fun invoke(v: View) {
        val text = binding.etSubtitles.text.toString()
        // Text of only spaces is also rejected, before any loading shows.
        if (text.isBlank()) {
            ViewUtils.showToast("请输入旁白文案")
            return
        }
        VoicePlayHelper.getInstance().stopPlay()
        fragment.showMixLoading()
        val context = fragment.requireContext().applicationContext
        // The millisecond timestamp gives each click its own file name, which also serves as the
        // utterance id.
        val file = File(context.cacheDir, "mix_${System.currentTimeMillis()}.wav")
        // Declared before construction so that the init callback and the listener can shut down
        // this same engine.
        lateinit var tts: TextToSpeech
        tts = TextToSpeech(context) { status ->
            if (status != TextToSpeech.SUCCESS) {
                fail(tts, "合成失败")
                return@TextToSpeech
            }
            tts.setSpeechRate(fragment.getAsideRate())
            tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) {
                }

                override fun onDone(utteranceId: String?) {
                    // The engine is released once the file is written, before the upload starts.
                    tts.shutdown()
                    upload(file)
                }

                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String?) {
                    fail(tts, "合成失败")
                }
            })
            // A non-SUCCESS return means the request was not accepted, so the failure is handled
            // here rather than waiting for a listener callback.
            if (tts.synthesizeToFile(text, null, file, file.name) != TextToSpeech.SUCCESS) {
                fail(tts, "合成失败")
            }
        }
    }

    private fun fail(tts: TextToSpeech, msg: String) {
        tts.shutdown()
        fragment.showToast(msg)
        fragment.dismissLoadingDialog()
    }

    private fun upload(file: File) {
        val ossFilePath = StringUtil.createOssFilePath(file.path, file.name)
        OssFileUpload.with(fragment.context, ossFilePath, file.path)
            .setUploadStateListener(object : OssFileUpload.UploadStateListener {
                override fun onFail() {
                    fragment.showToast("上传失败")
                    fragment.dismissLoadingDialog()
                }

                override fun progress(progress: String?) {
                }

                override fun onSucceed() {
                    // The public URL is built from the same OSS path the file was uploaded to.
                    val url = ImageProxy.makeHttpUrl(ossFilePath)
                    val duration = durationSeconds(file)
                    fragment.voiceToText(url).subscribe({
                        fragment.updateMixStatus(url, duration, it.asideTextObject)
                        fragment.dismissLoadingDialog()
                    }, {
                        fragment.showToast(it.message ?: "合成失败")
                        fragment.dismissLoadingDialog()
                    })
                }
            })
            .asyncPutObjectFromLocalFile()
    }

    /**
     * Truncates to whole seconds, so 2500 ms gives 2. Missing metadata or any exception gives 0.
     */
    private fun durationSeconds(file: File): Int = try {
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(file.path)
        val ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        retriever.release()
        (ms / 1000).toInt()
    } catch (e: Exception) {
        0
    }
}
