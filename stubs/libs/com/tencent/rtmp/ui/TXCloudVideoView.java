package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the Tencent LiteAV live/player SDK (com.tencent.rtmp, not served by Maven Central; a device and renderer that is not rebuilt): the video surface, a plain FrameLayout (nothing is rendered into it). */
public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pauses and resumes the surface with its screen: this stand-in renders nothing. */
    public void onPause() {
    }

    public void onResume() {
    }

    /** Releases the surface: this stand-in holds none. */
    public void onDestroy() {
    }
}
