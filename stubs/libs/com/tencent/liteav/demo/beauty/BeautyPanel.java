package com.tencent.liteav.demo.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Tencent LiteAV demo's beauty panel (com.tencent.liteav.demo.beauty, not a Maven
 * artifact; a renderer's control panel that is not rebuilt): a plain empty FrameLayout that keeps
 * the beauty proxy it is given; restore has no settings to re-apply.
 */
public class BeautyPanel extends FrameLayout {

    private Object proxy;

    public BeautyPanel(Context context) {
        super(context);
    }

    public BeautyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProxy(Object proxy) {
        this.proxy = proxy;
    }

    public void restore() {
    }
}
