package com.briralia.handshop.fragment

import android.graphics.Color
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.adapter.SingleSelectAdapter
import com.briralia.handshop.modle.VoiceStyleInfo

/** The voice styles of the AI voice mix: one is picked; a row tells whether its sample is playing. */
class VoiceStyleAdapter : SingleSelectAdapter<VoiceStyleInfo>(R.layout.item_voice_style, null) {

    override fun onConvert(helper: BaseViewHolder, item: VoiceStyleInfo) {
        val playing = item.voiceUrl != null && VoicePlayHelper.getInstance().isPlaying(item.voiceUrl)
        helper.setText(R.id.tvName, item.name)
            .setTextColor(R.id.tvName, if (item.isSelected) Color.parseColor("#F23F44") else Color.parseColor("#333333"))
            .setText(R.id.tvPlay, if (playing) "停止" else "试听")
    }
}
