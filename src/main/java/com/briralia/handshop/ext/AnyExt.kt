package com.briralia.handshop.ext

import android.os.Handler
import android.os.Looper
import io.reactivex.Observer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/* Small Rx and thread helpers on any value. */

private val mainHandler = Handler(Looper.getMainLooper())

/** Runs the block on the main thread (now, when already there). */
fun doMain(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

/** The value as a one-item stream (the value must not be null). */
@Suppress("UNCHECKED_CAST")
val <T> T.ob: Observable<T>
    @JvmName("obOf") get() = Observable.just(this as Any) as Observable<T>

@Suppress("UNCHECKED_CAST")
fun <T> T.getOb(): Observable<T> = Observable.just(this as Any) as Observable<T>

@JvmName("getObOf")
fun <T> getOb(value: T): Observable<T> = value.getOb()

/** Continues on the IO threads. */
fun <T> Observable<T>.observerIO(): Observable<T> = observeOn(Schedulers.io())

/** Continues on the main thread. */
fun <T> Observable<T>.observerMain(): Observable<T> = observeOn(AndroidSchedulers.mainThread())

/** Subscribes the app's base observer (or any observer). */
fun <T> Observable<T>.baseSub(observer: Observer<in T>) {
    subscribe(observer)
}

@JvmName("baseSubOf")
fun <T> baseSub(observable: Observable<T>, observer: Observer<in T>) = observable.baseSub(observer)
