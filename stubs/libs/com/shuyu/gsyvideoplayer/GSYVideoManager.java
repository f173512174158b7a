package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

/**
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by Maven Central; a video player that is not rebuilt): the one video view playing at a time, paused, resumed or released for the whole app.
 */
public final class GSYVideoManager {

    private static GSYVideoView current;

    private GSYVideoManager() {
    }

    /** Makes the view the one playing, releasing the one before it. */
    public static void setCurrent(GSYVideoView view) {
        if (current != null && current != view) {
            GSYVideoView previous = current;
            current = null;
            previous.release();
        }
        current = view;
    }

    public static GSYVideoView getCurrent() {
        return current;
    }

    public static void onPause() {
        if (current != null) {
            current.onVideoPause();
        }
    }

    public static void onResume() {
        if (current != null) {
            current.onVideoResume();
        }
    }

    public static void releaseAllVideos() {
        GSYVideoView view = current;
        current = null;
        if (view != null) {
            view.release();
        }
    }
}
