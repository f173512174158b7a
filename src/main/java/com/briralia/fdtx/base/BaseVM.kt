package com.briralia.fdtx.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * The ViewModel of the data-binding pages ([BaseVMDBFragment]); holds the application, and the
 * paging state of a page that lists: [refreshState] codes are 1 loading, 2 refresh success,
 * 3 load-more success, 5 refresh error, 6 load-more error.
 */
open class BaseVM(application: Application) : AndroidViewModel(application) {

    val refreshState = MutableLiveData(0)

    /** True while the page should show its wait (loading) indicator. */
    val waitState = MutableLiveData(false)

    fun showWait() {
        waitState.value = true
    }

    fun hideWait() {
        waitState.value = false
    }

    /** The last page loaded (1-based). */
    var page = 1

    /** The page to ask for: the next one when loading more, else the first. */
    fun getPage(loadMore: Boolean): Int = if (loadMore) page + 1 else 1

    /** Puts a page's [data] into [list] (replacing it on a refresh) and reports the refresh state. */
    fun <T> fillPageDataV2(list: MutableList<T>, data: List<T>?, loadMore: Boolean) {
        if (!loadMore) list.clear()
        data?.let { list.addAll(it) }
        page = getPage(loadMore)
        refreshState.value = if (loadMore) 3 else 2
    }
}
