/*
 * Shows a script's narration audio and subtitles, and lets the user record, replay, delete and
 * upload a new voice-over. Recording happens in a bottom dialog. The drawable id in its status
 * image's tag drives a cycle of three states: idle, recording and recorded.
 * RecordStatusClickHandler advances that cycle, and UploadRecordHandler sends the file off for
 * speech recognition. After recognition, updateRecordStatus stores the audio URL and duration in
 * view tags on this fragment's layout, and getReqData reads those tags back. Both handlers reach
 * recordHelper through the fragment, so the file it last wrote is the one played back and
 * uploaded.
 */
package com.briralia.handshop.fragment

import android.view.Gravity
import android.view.View
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.fdtx.base.BaseVM
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.R
import com.briralia.handshop.databinding.LayoutSoundRecordBinding
import com.briralia.handshop.databinding.LayoutSoundRecordingBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.buildSimpleDialog
import com.briralia.handshop.modle.AsideTextInfo
import com.briralia.handshop.modle.VideoScriptInfo
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.AudioRecordHelper
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.visible
import io.reactivex.Observable

class RecordSoundFragment : BaseVMDBFragment<BaseVM, LayoutSoundRecordingBinding>(),
    ScriptTab {
    /**
     * Both handlers read this helper's outPutFileName, so it has to be the same object that did
     * the recording.
     */
    var recordHelper: AudioRecordHelper = AudioRecordHelper.getInstance()
    var videoScriptInfo: VideoScriptInfo? = null
    override fun layoutId(): Int = R.layout.layout_sound_recording
    override fun onDestroy() {
        super.onDestroy()
        // The ticker thread started in startAudioRecord loops only while isRecord() is true, so a
        // recording still running is stopped when the fragment goes away.
        recordHelper.stopRecordAndFile()
    }

    fun startAudioRecord(recordTimeFun: (Long) -> Unit = {}) {
        recordHelper.startRecordAndFile(requireContext())
        // The callback runs on this background thread about every 200 ms with the elapsed
        // milliseconds, roughly 1400 after seven ticks. Callers must post any view updates to the
        // main thread.
        Thread {
            val startTime = System.currentTimeMillis()
            while (recordHelper.isRecord()) {
                Thread.sleep(200)
                recordTimeFun.invoke(System.currentTimeMillis() - startTime)
            }
        }.start()
    }

    /**
     * Renders the recording dialog from the drawable id in ivRecordStatus.tag. With ic_recording
     * only the timer shows, with ic_play_sound_recording the redo and complete buttons also show,
     * and a null or other tag resets to the start prompt.
     */
    fun setRecordStatus(binding: LayoutSoundRecordBinding) {
        binding.tvRecordStatus.visible(true)
        when (binding.ivRecordStatus.tag) {
            R.drawable.ic_recording -> {
                binding.tvRecordStatus.text = "录音中，点击结束"
                binding.tvRecordTime.visible(true)
                binding.btnRerecord.visible(false)
                binding.btnComplete.visible(false)
            }
            R.drawable.ic_play_sound_recording -> {
                binding.tvRecordStatus.text = "点击播放"
                binding.tvRecordTime.visible(true)
                binding.btnRerecord.visible(true)
                binding.btnComplete.visible(true)
            }
            else -> {
                binding.tvRecordStatus.text = "点击开始录音"
                binding.tvRecordTime.visible(false)
                binding.btnRerecord.visible(false)
                binding.btnComplete.visible(false)
            }
        }
        // The tag doubles as the image to show, and a null tag falls back to the start-recording
        // icon.
        binding.ivRecordStatus.setImageResource(
            if (binding.ivRecordStatus.tag == null) R.drawable.ic_start_sourd_recording
            else binding.ivRecordStatus.tag as Int
        )
    }

    /**
     * Toggles playback of the uploaded audio whose URL updateRecordStatus stored in
     * btnPlaySoundRecord.tag. An error reported by the player stops playback.
     */
    private inner class PlaySoundRecordClick(val binding: LayoutSoundRecordingBinding) :
        (View) -> Unit {
        override fun invoke(v: View) {
            VoicePlayHelper.getInstance().let {
                if (it.mMediaPlayer?.isPlaying == true) {
                    it.stopPlay()
                } else {
                    it.startPlay(binding.btnPlaySoundRecord.tag as String) { error ->
                        if (error.isTrue()) {
                            it.stopPlay()
                        }
                    }
                }
            }
        }
    }

    override fun initView() {

        super.initView()
        // The script comes from the "data" argument, the subtitle text from "asideText", and
        // subtitle visibility from "showSubTitle", which defaults to false.
        videoScriptInfo = requireArguments().getParcelable("data")
        val asideText = requireArguments().getString("asideText")
        val subTitle = requireArguments().getBoolean("showSubTitle", false)

        binding?.apply {
            subtitleLayout.visibility = subTitle.getVisible()
            // Asks the parent to hide captions and also hides the local subtitle layout, since the
            // parent may be absent or of another type.
            btnDeleteCaptions.onClick {
                (parentFragment as? VideoScriptSettingsFragment)?.hideCaptions()
                this@apply.subtitleLayout.visibility = false.getVisible()
            }
            // Rebuilds the aside layout from its current data whenever subtitles are switched on
            // or off.
            swShowSubtitles.setOnCheckedChangeListener { compoundButton, b ->
                VideoScriptSettingsFragment.updateAsideLayout(
                    binding.layoutAside, b,
                    VideoScriptSettingsFragment.getAsideData(binding.layoutAside))
            }
            videoScriptInfo?.let {
                updateAsideContent(it.asideTextObject)
                // This is set after the listener is attached, so a change here also re-renders the
                // aside layout.
                swShowSubtitles.isChecked = it.showAside.isTrue()
                updateRecordStatus(it.asideUrl, asideText, it.asideDuration, it.asideTextObject)
            }
            // Playback is stopped before the confirm dialog. Confirming calls updateRecordStatus
            // with no arguments, which hides delete and play, shows the record button and clears
            // the stored URL and duration.
            btnDelete.onClick {
                VoicePlayHelper.getInstance().stopPlay()
                SimpleDialog.buildConfirmDialog("确认删除该录音？", "确认", "取消", requireContext())
                    .rxShow(requireActivity())
                    .lifecycleNor(lifecycle)
                    .subscribe {
                        if (it) {
                            updateRecordStatus()
                        }
                    }
            }
            btnPlaySoundRecord.onClick(block = PlaySoundRecordClick(this))
            btnRecordSound.onClick {
                // Both click handlers get the same recordBinding, so they share the state held in
                // its ivRecordStatus tag.
                buildSimpleDialog(R.layout.layout_sound_record, requireContext()) { view, dialog ->
                    // 录音弹窗：录音/播放按钮与完成上传按钮
                    val recordBinding = LayoutSoundRecordBinding.bind(view)
                    recordBinding.apply {
                        btnStatus.onClick(
                            block = RecordStatusClickHandler(this, this@RecordSoundFragment, recordBinding))
                        btnComplete.onClick(
                            block = UploadRecordHandler(this, this@RecordSoundFragment, dialog))
                    }
                }
                    .setGravity(Gravity.BOTTOM)
                    .setCanCancel(false)
                    .setDismissListener {

                    }
                    .show(requireActivity())
            }
            // This runs after updateAsideContent, so the asideText argument overrides the subtitle
            // text taken from videoScriptInfo.
            etSubtitles.setText(asideText)
        }
    }

    fun updateAsideContent(asideTextObject: ArrayList<AsideTextInfo>? = null) {
        VideoScriptSettingsFragment.updateAsideLayout(binding.layoutAside,
            binding.swShowSubtitles.isChecked,
            asideTextObject)
        binding.etSubtitles.setText(videoScriptInfo?.asideText)
    }

    /**
     * Builds a fresh object from the view state rather than from videoScriptInfo. A play tag that
     * is not a String becomes an empty URL, and a duration tag that is not an Int becomes null.
     */
    override fun getReqData(): VideoScriptInfo {
        val reqData = VideoScriptInfo()
        binding.apply {
            reqData.asideTextObject = VideoScriptSettingsFragment.getAsideData(layoutAside)
            reqData.asideUrl = btnPlaySoundRecord.tag as? String ?: ""
            reqData.asideDuration = tvPlayTime.tag as? Int
            reqData.showAside = swShowSubtitles.isChecked.getIntValue()
        }
        return reqData
    }

    override fun checkArs(): Observable<VideoScriptInfo> {
        // The object is created lazily because RxJava's Observable.just rejects null.
        if (videoScriptInfo == null) {
            videoScriptInfo = VideoScriptInfo()
        }
        return Observable.just(videoScriptInfo)
    }

    fun updateRecordStatus(
        asideUrl: String? = null,
        content: String? = null,
        asideDuration: Int? = null,
        asideTextObject: ArrayList<AsideTextInfo>? = null
    ) {
        // A null or empty URL means there is no recording, as in the default call from the delete
        // flow.
        val isAdd = !asideUrl.isNullOrEmpty()
        binding.apply {
            btnDelete.visible(isAdd)
            btnPlaySoundRecord.visible(isAdd)
            btnRecordSound.visible(!isAdd)
            btnPlaySoundRecord.tag = asideUrl
            // This is a static field on VideoScriptSettingsFragment, so the recognized text is
            // shared through it rather than kept on this fragment.
            VideoScriptSettingsFragment.recordContent = content
            updateAsideContent(asideTextObject)
            if (asideDuration != null) {
                // The text is left unchanged when no duration is given, but the tag is still
                // overwritten so getReqData sees null.
                tvPlayTime.text = "${asideDuration}"
            }
            tvPlayTime.tag = asideDuration

        }
    }

}
