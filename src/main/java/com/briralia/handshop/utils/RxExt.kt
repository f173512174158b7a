package com.briralia.handshop.utils

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.Closeable
import java.util.WeakHashMap

/*
 * Rx helpers: binding a stream to a lifecycle (it is dropped, silently, when the lifecycle is
 * destroyed or the view model cleared), thread switching, and unwrapping server envelopes.
 */

private val mainHandler = Handler(Looper.getMainLooper())

private val vmDisposables = WeakHashMap<ViewModel, CompositeDisposable>()

private fun disposablesOf(vm: ViewModel): CompositeDisposable = synchronized(vmDisposables) {
    vmDisposables.getOrPut(vm) { CompositeDisposable().also { d -> vm.addCloseable(Closeable { d.dispose() }) } }
}

private fun runOnMain(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

/** The stream, delivered on the main thread and dropped when the lifecycle is destroyed. */
fun <T> Observable<T>.bindLifecycle(lifecycle: Lifecycle?): Observable<T> {
    val source = this.observeOn(AndroidSchedulers.mainThread())
    if (lifecycle == null) return source
    return Observable.create { emitter ->
        var upstream: Disposable? = null
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) upstream?.dispose()
        }
        upstream = source.subscribe(
            { if (!emitter.isDisposed) emitter.onNext(it!!) },
            { emitter.tryOnError(it) },
            { emitter.onComplete() }
        )
        runOnMain {
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) upstream?.dispose()
            else lifecycle.addObserver(observer)
        }
        emitter.setCancellable {
            upstream?.dispose()
            runOnMain { lifecycle.removeObserver(observer) }
        }
    }
}

/** The stream, delivered on the main thread and dropped when the view model is cleared. */
fun <T> Observable<T>.bindViewModel(vm: ViewModel): Observable<T> {
    val source = this.observeOn(AndroidSchedulers.mainThread())
    return Observable.create { emitter ->
        val disposables = disposablesOf(vm)
        val upstream = source.subscribe(
            { if (!emitter.isDisposed) emitter.onNext(it!!) },
            { emitter.tryOnError(it) },
            { emitter.onComplete() }
        )
        disposables.add(upstream)
        emitter.setCancellable { disposables.remove(upstream) }
    }
}

/** Observed on the main thread for as long as the lifecycle lives. */
fun <T> Observable<T>.lifecycleNor(lifecycle: Lifecycle?): Observable<T> = bindLifecycle(lifecycle)

fun <T> Observable<T>.lifecycleNor(owner: LifecycleOwner?): Observable<T> = bindLifecycle(owner?.lifecycle)

fun <T> Observable<T>.lifecycleNor(vm: ViewModel): Observable<T> = bindViewModel(vm)

@JvmName("lifecycleNorOf")
fun <T> lifecycleNor(observable: Observable<T>, lifecycle: Lifecycle?): Observable<T> = observable.lifecycleNor(lifecycle)

/** Same as lifecycleNor. */
fun <T> Observable<T>.lifecycle(lifecycle: Lifecycle?): Observable<T> = bindLifecycle(lifecycle)

/** A request: subscribed on the IO threads, observed on the main thread for as long as the lifecycle lives. */
fun <T> Observable<T>.lifecycleRequest(lifecycle: Lifecycle?): Observable<T> =
    subscribeOn(Schedulers.io()).bindLifecycle(lifecycle)

fun <T> Observable<T>.lifecycleRequest(owner: LifecycleOwner?): Observable<T> =
    subscribeOn(Schedulers.io()).bindLifecycle(owner?.lifecycle)

fun <T> Observable<T>.lifecycleRequest(vm: ViewModel): Observable<T> =
    subscribeOn(Schedulers.io()).bindViewModel(vm)

@JvmName("lifecycleRequestOf")
fun <T> lifecycleRequest(observable: Observable<T>, lifecycle: Lifecycle?): Observable<T> =
    observable.lifecycleRequest(lifecycle)

/** Subscribed on the IO threads, observed on the main thread. */
fun <T> Observable<T>.composeNor(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/** The lifecycle of the activity a view sits in. */
fun View.getLifecycle(): Lifecycle? = getGetActivity()?.lifecycle

/** The lifecycle of the view's activity (view.lifecycle). */
val View.lifecycle: Lifecycle?
    @JvmName("viewLifecycle") get() = getLifecycle()
