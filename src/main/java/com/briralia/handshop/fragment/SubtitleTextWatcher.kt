package com.briralia.handshop.fragment

import android.text.Editable
import android.text.TextWatcher
import com.briralia.handshop.databinding.LayoutAiDubbingBinding

/** The mix's text: 合成旁白 can be tapped only while there is text to speak. */
internal class SubtitleTextWatcher(private val binding: LayoutAiDubbingBinding) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        binding.btnMix.isEnabled = !s.isNullOrBlank()
    }
}
