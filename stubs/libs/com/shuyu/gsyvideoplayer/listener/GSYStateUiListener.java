package com.shuyu.gsyvideoplayer.listener;

/** Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by Maven Central; a video player that is not rebuilt): told each new state of a video view (GSYVideoView.CURRENT_STATE_*). */
public interface GSYStateUiListener {
    void onStateChanged(int state);
}
