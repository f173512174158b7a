package com.tencent.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for the Tencent LiteAV live/player SDK (com.tencent.rtmp, not served by Maven Central; a device and renderer that is not rebuilt): a live pusher with no camera, encoder or network. It keeps its settings and its state
 * (previewing after startCameraPreview, pushing after startPusher with a url, until stopped),
 * reports no push events, and its snapshots are null.
 */
public class TXLivePusher {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXLivePushConfig config = new TXLivePushConfig();
    private ITXLivePushListener pushListener;
    private TXCloudVideoView previewView;
    private boolean frontCamera = true;
    private boolean mute;
    private boolean pushing;
    private String pushUrl;

    public TXLivePusher(Context context) {
        this.context = context;
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public TXLivePushConfig getConfig() {
        return config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        pushListener = listener;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    /** Takes the url; 0 when accepted, -1 for an empty one. */
    public int startPusher(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        pushUrl = url;
        pushing = true;
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        pushUrl = null;
    }

    public boolean isPushing() {
        return pushing;
    }

    public int stopRecord() {
        return 0;
    }

    /** There are no frames: the listener gets null. */
    public void snapshot(final TXLivePlayer.ITXSnapshotListener snapshotListener) {
        if (snapshotListener != null) {
            handler.post(() -> snapshotListener.onSnapshot(null));
        }
    }
}
