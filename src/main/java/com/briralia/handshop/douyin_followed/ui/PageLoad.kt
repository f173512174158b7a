package com.briralia.handshop.douyin_followed.ui

import androidx.lifecycle.MutableLiveData

/**
 * A page of [pageSize] came for page [page]: [into] holds it (the first page replaces what was there) and the
 * refresh state says 2 refreshed, 3 more loaded, 4 nothing more to load.
 */
fun <T> MutableLiveData<Int>.pageLoaded(into: MutableList<T>, loaded: List<T>, page: Int, pageSize: Int) {
    if (page == 1) into.clear()
    into.addAll(loaded)
    value = when {
        loaded.size < pageSize -> 4
        page == 1 -> 2
        else -> 3
    }
}

/** Page [page] failed: 5 refresh failed, 6 load-more failed. */
fun MutableLiveData<Int>.pageFailed(page: Int) {
    value = if (page == 1) 5 else 6
}
