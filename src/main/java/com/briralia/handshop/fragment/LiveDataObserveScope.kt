package com.briralia.handshop.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner

/**
 * LiveData observing for pages: `liveData.stickyObserve(this) { … }` also gets the value already
 * held (sticky), then each new one while the owner is started. BaseFragment has it.
 */
interface LiveDataObserveScope {
    fun <T> LiveData<T>.stickyObserve(owner: LifecycleOwner, observer: (T) -> Unit) {
        observe(owner) { observer(it) }
    }
}
