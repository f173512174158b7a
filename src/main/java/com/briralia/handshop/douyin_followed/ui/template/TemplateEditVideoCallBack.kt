/*
 * Once the edit screen's video is prepared, mutes it and attaches a play-state listener so the
 * background music follows the video's start and stop events.
 */
package com.briralia.handshop.douyin_followed.ui.template

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.briralia.handshop.databinding.FraTemplateEditBinding

class TemplateEditVideoCallBack(private val binding: FraTemplateEditBinding, private val fra: TemplateEditFra) :
    GSYSampleCallBack() {
    override fun onPrepared(url: String?, vararg objects: Any?) {
        super.onPrepared(url, *objects)
        binding.videoView.setNeedMute(true)
        binding.videoView.setPlayStateListener(TemplateEditPlayStateCallback(fra))
    }
}
