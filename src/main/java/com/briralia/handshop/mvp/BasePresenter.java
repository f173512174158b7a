package com.briralia.handshop.mvp;

import androidx.annotation.Nullable;

/**
 * Keeps the attached view. Presenters read it through {@link #getView()}, which is null once the
 * host has been destroyed, so late network answers are dropped.
 */
public abstract class BasePresenter<V> implements IPresenter<V> {

    @Nullable
    protected V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Nullable
    public V getView() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }
}
