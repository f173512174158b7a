package com.umeng.umverify.listener;

import android.content.Context;

/** Stand-in for the Umeng one-key sign-in SDK (com.umeng.umverify, not served by Maven Central; a sign-in SDK that is not rebuilt): clicks on the sign-in page's controls (the stand-in never shows that page). */
public interface UMAuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
