package com.umeng.umverify.listener;

/** Stand-in for the Umeng one-key sign-in SDK (com.umeng.umverify, not served by Maven Central; a sign-in SDK that is not rebuilt): receives the sign-in results as JSON (see UMTokenRet). */
public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
