/*
 * Process-wide singleton around one MediaPlayer that plays one audio source at a time and reports
 * through playFun: 1 once prepared, and 2 when playback finishes or another source replaces it.
 * startPlay creates the player lazily, swaps the callback when the source changes, then resets,
 * loads, prepares synchronously and starts. The companion destroy releases the player and drops
 * the instance, so the next getInstance builds a fresh one.
 */
package com.briralia.handshop.fragment

import android.media.MediaPlayer

/**
 * 语音播放帮助类
 */
class VoicePlayHelper {

    var mMediaPlayer: MediaPlayer? = null
    var playUri: String? = null //播放的链接
    var playFun: (status: Int) -> Unit = {} //1：准备完成 2:播放结束

    companion object {
        private var mInstance: VoicePlayHelper? = null

        /**
         * Synchronized, so concurrent first calls still share a single instance.
         */
        @Synchronized
        fun getInstance(): VoicePlayHelper {
            if (mInstance == null) {
                mInstance = VoicePlayHelper()
            }
            return mInstance!!
        }

        fun destroy() {
            getInstance().destroy()
            mInstance = null
        }
    }

    fun isPlaying(uri: String): Boolean = isPlaying() && uri == playUri

    fun isPlaying(): Boolean = mMediaPlayer?.isPlaying == true

    fun startPlay(source: String, playFun: (status: Int) -> Unit = {}) {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer()
        }
        // Switching from A to B first calls A's callback with 2, then installs B's. Replaying the
        // same source keeps the old callback and ignores the one passed in.
        if (source != playUri) {
            //切换播放源时，先通知上一个回调播放结束
            this.playFun(2)

            this.playFun = playFun
        }
        mMediaPlayer?.let {

            // Both listeners read this.playFun when the event fires, so they call whichever
            // callback is current at that moment.
            it.setOnPreparedListener {
                this.playFun(1)
            }
            playUri = source
            it.setOnCompletionListener {
                this.playFun(2)
            }
            // reset returns the player to idle so setDataSource is allowed. prepare blocks until
            // the source is ready, and only then does start run.
            it.reset()
            it.setDataSource(playUri)
            it.prepare()
            it.start()
        }
    }

    fun stopPlay() {
        // With playUri cleared, the next startPlay counts as a source switch even for the same
        // link, so the old callback receives 2.
        playUri = null
        mMediaPlayer?.let {
            it.stop()
        }
    }

    /**
     * After release, the next startPlay creates a new MediaPlayer.
     */
    fun destroy() {
        mMediaPlayer?.let {
            it.stop()
            it.release()
            mMediaPlayer = null
        }
    }
}
