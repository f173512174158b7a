package com.tencent.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for the Tencent LiteAV live/player SDK (com.tencent.rtmp, not served by Maven Central; a device and renderer that is not rebuilt): an on-demand player that decodes and shows nothing. It keeps what it is told (url, view,
 * loop, mute, volume, render mode) and its play state (startPlay / resume: playing; pause /
 * stopPlay: not), reports no play events, and its position is only what seek set.
 */
public class TXVodPlayer {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView playerView;
    private ITXVodPlayListener listener;
    private String url;
    private boolean autoPlay = true;
    private boolean playing;
    private boolean loop;
    private boolean mute;
    private int volume = 100;
    private int renderMode;
    private float position;

    public TXVodPlayer(Context context) {
        this.context = context;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setPlayerView(android.view.TextureView view) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setAudioPlayoutVolume(int volume) {
        this.volume = volume;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void setBitrateIndex(int index) {
    }

    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    /** Takes the url; 0 when accepted, -1 for an empty one. */
    public int startPlay(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        this.url = url;
        position = 0;
        playing = autoPlay;
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        position = 0;
        return 0;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        if (url != null) {
            playing = true;
        }
    }

    public void seek(float seconds) {
        position = Math.max(0, seconds);
    }

    public void seek(int seconds) {
        seek((float) seconds);
    }

    public boolean isPlaying() {
        return playing;
    }

    public float getCurrentPlaybackTime() {
        return position;
    }

    public float getDuration() {
        return 0;
    }

    /** There are no frames: the listener gets null. */
    public void snapshot(final TXLivePlayer.ITXSnapshotListener snapshotListener) {
        if (snapshotListener != null) {
            handler.post(() -> snapshotListener.onSnapshot(null));
        }
    }
}
