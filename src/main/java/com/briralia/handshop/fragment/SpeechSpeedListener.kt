package com.briralia.handshop.fragment

import android.widget.SeekBar
import com.briralia.handshop.databinding.LayoutAiDubbingBinding

/** The mix's speed bar: shows the rate it stands for and keeps it in tvRate.tag, as setRate does. */
internal class SpeechSpeedListener(
    private val binding: LayoutAiDubbingBinding,
    private val fragment: AIMixSoundFragment
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val rate = fragment.getAsideRate()
        binding.tvRate.text = "x$rate"
        binding.tvRate.tag = rate
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
