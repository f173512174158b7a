/*
 * Stand-in for RxLife for RxJava 2 (com.rxjava.rxlife, not served by Maven Central): `life(owner)`
 * binds a stream to a LifecycleOwner (or a View, or a ViewModel) so that its subscription is disposed when the
 * owner is destroyed (the view is detached from its window, the ViewModel cleared); `lifeOnMain` does the same and
 * delivers the events on the main thread. The result is still an Observable / Single, so callers
 * subscribe to it as before.
 */
@file:JvmName("RxLife")

package com.rxjava.rxlife

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

fun <T> Observable<T>.life(owner: LifecycleOwner): Observable<T> = LifeObservable(this, LifecycleScope(owner))

fun <T> Observable<T>.life(view: View): Observable<T> = LifeObservable(this, ViewScope(view))

/** Bound to a ViewModel: disposed when the ViewModel is cleared. */
fun <T> Observable<T>.life(viewModel: ViewModel): Observable<T> = LifeObservable(this, ViewModelScope(viewModel))

fun <T> Observable<T>.lifeOnMain(owner: LifecycleOwner): Observable<T> =
    LifeObservable(observeOn(AndroidSchedulers.mainThread()), LifecycleScope(owner))

fun <T> Observable<T>.lifeOnMain(view: View): Observable<T> =
    LifeObservable(observeOn(AndroidSchedulers.mainThread()), ViewScope(view))

/** Bound to a ViewModel: disposed when the ViewModel is cleared. */
fun <T> Observable<T>.lifeOnMain(viewModel: ViewModel): Observable<T> =
    LifeObservable(observeOn(AndroidSchedulers.mainThread()), ViewModelScope(viewModel))

fun <T> Single<T>.life(owner: LifecycleOwner): Single<T> = LifeSingle(this, LifecycleScope(owner))

fun <T> Single<T>.lifeOnMain(owner: LifecycleOwner): Single<T> =
    LifeSingle(observeOn(AndroidSchedulers.mainThread()), LifecycleScope(owner))

/** Where a subscription lives: calls `onEnd` once when the scope ends. */
internal interface Scope {
    /** Starts watching; `onEnd` runs on the main thread when the scope ends. */
    fun watch(onEnd: () -> Unit)

    /** Stops watching. */
    fun unwatch()
}

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

private fun onMain(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

internal class LifecycleScope(private val owner: LifecycleOwner) : Scope {
    private var observer: LifecycleEventObserver? = null

    override fun watch(onEnd: () -> Unit) = onMain {
        val lifecycle = owner.lifecycle
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            onEnd()
            return@onMain
        }
        val o = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) onEnd()
        }
        observer = o
        lifecycle.addObserver(o)
    }

    override fun unwatch() = onMain {
        observer?.let { owner.lifecycle.removeObserver(it) }
        observer = null
    }
}

internal class ViewModelScope(private val viewModel: ViewModel) : Scope {
    private val active = AtomicBoolean(true)

    override fun watch(onEnd: () -> Unit) {
        viewModel.addCloseable(AutoCloseable { if (active.get()) onEnd() })
    }

    override fun unwatch() {
        active.set(false)
    }
}

internal class ViewScope(private val view: View) : Scope {
    private var listener: View.OnAttachStateChangeListener? = null

    override fun watch(onEnd: () -> Unit) = onMain {
        val l = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) = onEnd()
        }
        listener = l
        view.addOnAttachStateChangeListener(l)
    }

    override fun unwatch() = onMain {
        listener?.let { view.removeOnAttachStateChangeListener(it) }
        listener = null
    }
}

/** Holds the upstream subscription; disposing it also stops watching the scope. */
private class ScopedDisposable(private val scope: Scope) : Disposable {
    private val upstream = AtomicReference<Disposable?>()
    private val disposed = AtomicBoolean(false)

    fun set(d: Disposable) {
        upstream.set(d)
        if (disposed.get()) d.dispose()
    }

    /** Called when the stream ends by itself. */
    fun finish() {
        if (disposed.compareAndSet(false, true)) scope.unwatch()
    }

    override fun dispose() {
        if (disposed.compareAndSet(false, true)) {
            upstream.getAndSet(null)?.dispose()
            scope.unwatch()
        }
    }

    override fun isDisposed(): Boolean = disposed.get()
}

private class LifeObservable<T>(private val source: Observable<T>, private val scope: Scope) : Observable<T>() {
    override fun subscribeActual(observer: Observer<in T>) {
        source.subscribe(object : Observer<T> {
            private val handle = ScopedDisposable(scope)

            override fun onSubscribe(d: Disposable) {
                handle.set(d)
                observer.onSubscribe(handle)
                if (!handle.isDisposed) scope.watch { handle.dispose() }
            }

            override fun onNext(t: T & Any) {
                if (!handle.isDisposed) observer.onNext(t)
            }

            override fun onError(e: Throwable) {
                if (!handle.isDisposed) {
                    handle.finish()
                    observer.onError(e)
                }
            }

            override fun onComplete() {
                if (!handle.isDisposed) {
                    handle.finish()
                    observer.onComplete()
                }
            }
        })
    }
}

private class LifeSingle<T>(private val source: Single<T>, private val scope: Scope) : Single<T>() {
    override fun subscribeActual(observer: SingleObserver<in T>) {
        source.subscribe(object : SingleObserver<T> {
            private val handle = ScopedDisposable(scope)

            override fun onSubscribe(d: Disposable) {
                handle.set(d)
                observer.onSubscribe(handle)
                if (!handle.isDisposed) scope.watch { handle.dispose() }
            }

            override fun onSuccess(t: T & Any) {
                if (!handle.isDisposed) {
                    handle.finish()
                    observer.onSuccess(t)
                }
            }

            override fun onError(e: Throwable) {
                if (!handle.isDisposed) {
                    handle.finish()
                    observer.onError(e)
                }
            }
        })
    }
}
