package com.briralia.handshop.activity;

import com.briralia.handshop.mvp.IPresenter;

/**
 * A paged list activity without a presenter; it loads its pages itself in
 * {@link #loadData(int)}.
 */
public abstract class BaseListNoMvpActivity extends BaseListActivity<Object, IPresenter> {
}
