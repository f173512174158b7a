package com.briralia.handshop.fragment

import android.view.View
import com.briralia.handshop.databinding.LayoutAiDubbingBinding

/** 试听 of the mixed voice (its URL in btnPlay1.tag): plays it, or stops it while it plays. */
internal class PlayClickListener(private val binding: LayoutAiDubbingBinding) : (View) -> Unit {
    override fun invoke(v: View) {
        val url = binding.btnPlay1.tag as? String ?: return
        VoicePlayHelper.getInstance().let {
            if (it.isPlaying(url)) it.stopPlay() else it.startPlay(url)
        }
    }
}
