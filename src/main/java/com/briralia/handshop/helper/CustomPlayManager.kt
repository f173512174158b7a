package com.briralia.handshop.helper

/** How a player tells its page about playback (EmptyControlVideo.setPlayStateListener). */
object CustomPlayManager {

    interface PlayStateCallback {
        /** Playing began; [isAgain] when it had played before (a resume or a loop). */
        fun onStart(isAgain: Boolean)

        /** Playing paused or stopped; [restarted] when it starts again at once. */
        fun onStop(restarted: Boolean)

        fun onCompletion()
    }
}
