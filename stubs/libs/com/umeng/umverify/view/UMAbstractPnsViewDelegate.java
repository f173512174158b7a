package com.umeng.umverify.view;

import android.view.View;

/** Stand-in for the Umeng one-key sign-in SDK (com.umeng.umverify, not served by Maven Central; a sign-in SDK that is not rebuilt): set-up of a custom view on the sign-in page (never shown by the stand-in). */
public abstract class UMAbstractPnsViewDelegate {
    private View rootView;

    public abstract void onViewCreated(View view);

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
