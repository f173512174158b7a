package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.model.UMTokenRet;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng one-key sign-in SDK (com.umeng.umverify, not served by Maven Central; a sign-in SDK that is not rebuilt): carrier one-key sign-in is unavailable on this device. getLoginToken never opens a sign-in
 * page and never issues a token: it reports a failure (code UNAVAILABLE_CODE, with a message) to
 * the token listener, so the caller falls back to its other sign-in. Page settings are kept.
 */
public class UMVerifyHelper {

    public static final String UNAVAILABLE_CODE = "600002";
    public static final String UNAVAILABLE_MSG = "本机号码一键登录不可用，请使用其他方式登录";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UMTokenResultListener tokenListener;
    private UMAuthUIControlClickListener uiClickListener;
    private UMAuthUIConfig authUIConfig;
    private final List<UMAuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private String sdkInfo;

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.tokenListener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void setAuthListener(UMTokenResultListener listener) {
        tokenListener = listener;
    }

    public void setUIClickListener(UMAuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        authUIConfig = config;
    }

    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public void removeAuthRegisterViewConfig() {
    }

    /** Reports (on the main thread) that one-key sign-in is unavailable. */
    public void getLoginToken(Context context, int timeout) {
        final UMTokenRet ret = new UMTokenRet();
        ret.setCode(UNAVAILABLE_CODE);
        ret.setMsg(UNAVAILABLE_MSG);
        final String json = ret.toJson();
        handler.post(() -> {
            if (tokenListener != null) {
                tokenListener.onTokenFailed(json);
            }
        });
    }

    /** No sign-in page is open, so there is nothing to close. */
    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }
}
