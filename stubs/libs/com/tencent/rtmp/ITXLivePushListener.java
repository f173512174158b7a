package com.tencent.rtmp;

import android.os.Bundle;

/** Stand-in for the Tencent LiteAV live/player SDK (com.tencent.rtmp, not served by Maven Central; a device and renderer that is not rebuilt): pusher events and network status. */
public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
