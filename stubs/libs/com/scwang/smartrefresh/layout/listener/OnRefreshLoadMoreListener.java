package com.scwang.smartrefresh.layout.listener;

/** Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout, not served by Maven Central): told when a refresh or a load-more starts. */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
