package com.briralia.handshop.vm.base

import androidx.lifecycle.LifecycleOwner

/**
 * LiveData of a loaded result: observers get each new value through [AppObserver.onSuccess].
 */
open class AppLiveData<T> : BaseLiveData<T>() {

    fun interface AppObserver<T> {
        fun onSuccess(data: T?)
    }

    /** Hands each value to [observer] while [owner] is active. */
    fun appObserve(owner: LifecycleOwner, observer: AppObserver<T>) {
        observe(owner) { observer.onSuccess(it) }
    }
}
