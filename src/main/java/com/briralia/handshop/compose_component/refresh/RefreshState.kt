package com.briralia.handshop.compose_component.refresh

/** Where a pull-to-refresh stands. */
enum class RefreshState {
    Idle,
    Release2Refresh,
    Refreshing,
    RefreshSuccess,
    RefreshError,
}
