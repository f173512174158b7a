package com.briralia.handshop.activity;

import com.briralia.handshop.mvp.IPresenter;

/**
 * A view-based activity without a presenter.
 */
public abstract class BaseNoMvpActivity extends BasicAct<IPresenter> {
}
