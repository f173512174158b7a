package com.briralia.handshop.activity;

import com.briralia.handshop.mvp.IPresenter;

/**
 * A view-based activity without a presenter. Without a {@link #layoutId()} it sets its content
 * itself (e.g. from a binding) and then calls {@link #initView()} itself.
 */
public abstract class BaseNoMvpActivity extends BasicAct<IPresenter> {

    @Override
    protected int layoutId() {
        return 0;
    }
}
