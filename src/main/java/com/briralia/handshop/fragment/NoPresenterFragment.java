package com.briralia.handshop.fragment;

import com.briralia.handshop.mvp.IPresenter;

/**
 * A view-based page without a presenter.
 */
public abstract class NoPresenterFragment extends BaseFragment<IPresenter> {
}
