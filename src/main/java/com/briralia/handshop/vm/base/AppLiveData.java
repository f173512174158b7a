package com.briralia.handshop.vm.base;

import androidx.lifecycle.LifecycleOwner;

/**
 * LiveData of a loaded result: observers get each new value through {@link AppObserver#onSuccess}.
 * (Java, so that an observer written as a Kotlin lambda gets the value as a platform type.)
 */
public class AppLiveData<T> extends BaseLiveData<T> {

    public interface AppObserver<T> {
        void onSuccess(T data);
    }

    /** Hands each value to {@code observer} while {@code owner} is active. */
    public void appObserve(LifecycleOwner owner, AppObserver<T> observer) {
        observe(owner, observer::onSuccess);
    }
}
