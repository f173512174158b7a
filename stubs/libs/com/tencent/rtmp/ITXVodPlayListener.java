package com.tencent.rtmp;

import android.os.Bundle;

/** Stand-in for the Tencent LiteAV live/player SDK (com.tencent.rtmp, not served by Maven Central; a device and renderer that is not rebuilt): player events (codes in TXLiveConstants) and network status. */
public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
