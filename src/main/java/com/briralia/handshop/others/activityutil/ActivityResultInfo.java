package com.briralia.handshop.others.activityutil;

import android.content.Intent;

/**
 * What a page started for a result gave back: its result code and the data Intent it set (null
 * when it set none; callers that know the page sets one read it directly).
 */
public class ActivityResultInfo {
    private final int resultCode;
    private final Intent data;

    public ActivityResultInfo(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
