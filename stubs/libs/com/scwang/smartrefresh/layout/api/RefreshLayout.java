package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout, not served by Maven Central):
 * the refresh layout as its users see it. Setters return the layout for chaining.
 */
public interface RefreshLayout {

    ViewGroup getLayout();

    RefreshState getState();

    boolean isRefreshing();

    boolean isLoading();

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Whether reaching the end of the content starts a load-more by itself. */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /** Whether the content ignores touches while refreshing. */
    RefreshLayout setDisableContentWhenRefresh(boolean disable);

    /** Whether the content ignores touches while loading more. */
    RefreshLayout setDisableContentWhenLoading(boolean disable);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /** Marks that there is no more data: load-more is no longer started until reset. */
    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout resetNoMoreData();

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishRefreshWithNoMoreData();

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(int delayed);

    RefreshLayout finishLoadMore(boolean success);

    RefreshLayout finishLoadMoreWithNoMoreData();

    /** Starts a refresh (state None and refresh enabled); false when none was started. */
    boolean autoRefresh();

    boolean autoRefresh(int delayed);

    /** Starts a load-more (state None, load-more enabled, more data); false when none was started. */
    boolean autoLoadMore();
}
