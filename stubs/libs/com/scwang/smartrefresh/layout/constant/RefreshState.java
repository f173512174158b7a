package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout v1 (com.scwang.smartrefresh.layout, not served by Maven Central):
 * the state of a refresh layout. None: idle; Refreshing / Loading: a refresh / load-more was
 * started and not yet finished; RefreshFinish / LoadFinish: finishing (delayed finish pending).
 */
public enum RefreshState {
    None,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish
}
