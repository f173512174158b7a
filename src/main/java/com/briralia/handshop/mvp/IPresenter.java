package com.briralia.handshop.mvp;

/**
 * A presenter of the MVP screens. The host (fragment or activity) attaches itself as the view
 * when it is created and detaches when it is destroyed.
 *
 * @param <V> the view the presenter talks to
 */
public interface IPresenter<V> {

    void attachView(V view);

    void detachView();
}
