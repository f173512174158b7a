package com.briralia.handshop.fragment.tiktok_live

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.briralia.handshop.ext.getParcelableClass
import com.briralia.handshop.fragment.tiktok_live.model.DyLiveRoomDetails
import com.briralia.handshop.utils.lifecycleNor

/**
 * The Douyin live in its camera mode (DyLiveRoomDetails.liveMode 2), inside DouYinLiveSettingAct: it
 * opens the real-person (camera and matting) live page with the room the setting page was given, and
 * closes the setting page with that page's result.
 */
class DouYinLiveSettingFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val activity = requireActivity()
        val details = activity.intent.getParcelableClass(DyLiveRoomDetails::class.java.canonicalName, DyLiveRoomDetails::class.java)
        MattingNativeLiveAct.start(activity, details).lifecycleNor(lifecycle).subscribe { result ->
            activity.setResult(result.resultCode, result.data)
            activity.finish()
        }
    }

    fun onBackPressed() {
        requireActivity().finish()
    }
}
