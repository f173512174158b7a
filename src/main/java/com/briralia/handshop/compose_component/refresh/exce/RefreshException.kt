package com.briralia.handshop.compose_component.refresh.exce

/** Why a page load ended. */
sealed class RefreshException(message: String) : Exception(message) {
    /** There are no more pages. */
    class NoMoreException : RefreshException("没有更多数据了")
}
