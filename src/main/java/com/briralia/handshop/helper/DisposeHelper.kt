package com.briralia.handshop.helper

import androidx.lifecycle.Lifecycle
import com.briralia.handshop.utils.lifecycleNor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/** Keeps subscriptions that are ended together. */
class DisposeHelper {

    private val disposables = CompositeDisposable()

    fun addDispose(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** Ends every subscription kept so far; the helper can keep new ones afterwards. */
    fun toDispose() {
        disposables.clear()
    }

    /**
     * Runs [action] on the main thread after [initialDelay], then every [period] (in [unit]),
     * until [toDispose] or the end of [lifecycle].
     */
    fun addIntervalDispose(initialDelay: Long, period: Long, unit: TimeUnit, action: () -> Unit, lifecycle: Lifecycle) {
        addDispose(
            Observable.interval(initialDelay, period, unit)
                .observeOn(AndroidSchedulers.mainThread())
                .lifecycleNor(lifecycle)
                .subscribe { action() }
        )
    }
}
