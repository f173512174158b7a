/*
 * Handles taps on the recording dialog's status button and advances the state kept in
 * ivRecordStatus.tag. With no tag, it asks for the microphone permission, sets the recording tag,
 * starts recording through the fragment and updates an elapsed-seconds label. With the recording
 * tag, it stops recording and switches to the recorded tag. With the recorded tag, it toggles
 * playback of the local file. After each change it calls RecordSoundFragment.setRecordStatus to
 * redraw the dialog.
 */
package com.briralia.handshop.fragment

import android.view.View
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.R
import com.briralia.handshop.databinding.LayoutSoundRecordBinding
import com.briralia.handshop.ext.getOb
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.permission.PemissionClassify
import com.briralia.handshop.permission.PermissionActivity
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.visible
import io.reactivex.Observable

internal class RecordStatusClickHandler(
    private val viewBinding: LayoutSoundRecordBinding,
    private val fragment: RecordSoundFragment,
    private val binding: LayoutSoundRecordBinding
) : (View) -> Unit {
    override fun invoke(v: View) {
        when (viewBinding.ivRecordStatus.tag) {
            R.drawable.ic_recording -> {
                // The tag is set before setRecordStatus runs, because that method reads it to
                // choose the texts and the image.
                viewBinding.ivRecordStatus.tag = R.drawable.ic_play_sound_recording
                fragment.recordHelper.stopRecordAndFile()
                fragment.setRecordStatus(viewBinding)
            }
            R.drawable.ic_play_sound_recording -> {

                VoicePlayHelper.getInstance().let {
                    if (it.mMediaPlayer?.isPlaying == true) {
                        it.stopPlay()
                        fragment.setRecordStatus(binding)
                    } else {
                        // Plays the local file just written, not the uploaded URL. A true error
                        // flag restores the recorded view; otherwise the status text is hidden and
                        // the stop icon is shown.
                        it.startPlay(fragment.recordHelper.outPutFileName) { error ->
                            if (error.isTrue()) {
                                fragment.setRecordStatus(binding)
                            } else {
                                viewBinding.tvRecordStatus.visible(false)
                                viewBinding.ivRecordStatus.setImageResource(R.drawable.ic_play_sound_stop)
                            }
                        }
                    }
                }

            }
            else -> {
                VoicePlayHelper.getInstance().stopPlay()
                PermissionActivity.start(fragment.requireActivity(),
                    PemissionClassify.recordAudio())
                    .flatMap { havePermission ->
                        if (havePermission) {
                            // A denied permission becomes an error, so the subscribe block below
                            // runs only when the permission was granted.
                            getOb(havePermission)
                        } else {
                            Observable.error(AppException("获取权限失败"))
                        }
                    }.lifecycleNor(fragment.lifecycle)
                    .subscribe {
                        viewBinding.ivRecordStatus.tag = R.drawable.ic_recording
                        fragment.setRecordStatus(viewBinding)
                        // Replaces the static icon that setRecordStatus set from the tag with
                        // ImageProxy's load of ic_recording2. The tag stays ic_recording for the
                        // next click.
                        ImageProxy.loadResImage(viewBinding.ivRecordStatus,
                            R.drawable.ic_recording2)
                        fragment.startAudioRecord {
                            // The value is elapsed milliseconds from the background ticker. For
                            // example, 61200 ms gives second 61, which is at least 60, so a posted
                            // click takes the ic_recording branch and stops recording; the label
                            // reads 61s.
                            val second = it / 1000
                            if (second >= 60) {
                                viewBinding.btnStatus.post {
                                    viewBinding.btnStatus.performClick()
                                }
                            }
                            viewBinding.tvRecordTime.post {
                                viewBinding.tvRecordTime.text = "${second}s"
                            }
                            // Whole seconds are kept in the tag because UploadRecordHandler reads
                            // it as the recording duration.
                            viewBinding.tvRecordTime.tag = second.toInt()

                        }
                    }
            }
        }
    }

}
