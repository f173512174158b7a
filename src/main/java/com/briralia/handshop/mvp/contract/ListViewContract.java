package com.briralia.handshop.mvp.contract;

import com.briralia.handshop.mvp.IPresenter;

import java.util.List;

/**
 * A paged list screen: the presenter loads a page and hands the rows back to the view.
 */
public interface ListViewContract {

    interface View<T> {
        /** Rows of the page last asked for; page 1 replaces the list, later pages append. */
        void refreshing(List<T> list);

        /** The page could not be loaded. */
        void refreshingFail();
    }

    interface Presenter extends IPresenter {
        void loadData(int pageIndex);
    }
}
