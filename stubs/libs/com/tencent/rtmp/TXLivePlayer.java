package com.tencent.rtmp;

import android.graphics.Bitmap;

/** Stand-in for the Tencent LiteAV live/player SDK (com.tencent.rtmp, not served by Maven Central; a device and renderer that is not rebuilt): holds the snapshot callback type the players and the pusher use. */
public final class TXLivePlayer {
    private TXLivePlayer() {
    }

    /** Receives a snapshot; null when there is no frame to take. */
    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }
}
