package com.tencent.rtmp;

/** Stand-in for the Tencent LiteAV live/player SDK (com.tencent.rtmp, not served by Maven Central; a device and renderer that is not rebuilt): the pusher's settings (kept; nothing is encoded). */
public class TXLivePushConfig {
    private int videoBitrate;

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }
}
