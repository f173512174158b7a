/*
 * Keeps the edit screen's background music in step with its muted video: music resumes on a
 * repeated start, plays the current link on a first start, and pauses whenever the video stops.
 */
package com.briralia.handshop.douyin_followed.ui.template

import android.util.Log
import com.briralia.handshop.helper.CustomPlayManager

class TemplateEditPlayStateCallback(private val fra: TemplateEditFra): CustomPlayManager.PlayStateCallback {
    override fun onStart(isAgain: Boolean) {
        Log.e("VideoPlayState","=====onStart: $isAgain")
        // When no music or no link is set, a start does nothing.
        fra.viewModel.musicValue.value?.link?.let {
            if (isAgain) {
                fra.viewModel.resume()
            } else {
                fra.viewModel.play(it)
            }
        }
    }

    override fun onStop(restarted: Boolean) {
        Log.e("VideoPlayState","=====onStop")
        fra.viewModel.pause()
    }

    override fun onCompletion() {
        Log.e("VideoPlayState","=====onCompletion")
    }
}
