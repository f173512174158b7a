package com.briralia.handshop.utils

import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.http.Data
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/* Server calls: threads and failed results (composeData), unwrapped to their data (request). */

/** The data of a server reply: a failed result becomes an AppException, a reply without data ends the stream. */
private fun <T> Observable<out Data<T>>.unwrapData(): Observable<T> = flatMap { d: Data<T> ->
    val value = d.data
    when {
        !d.isSuccess -> Observable.error<T>(AppException(d.result, d.msg))
        value == null -> Observable.empty<T>()
        else -> Observable.just(value)
    }
}

/** The server replies as they are; one with a failed result becomes an AppException. */
private fun <R : Data<*>> Observable<R>.checkResult(): Observable<R> = map { d ->
    if (!d.isSuccess) throw AppException(d.result, d.msg)
    d
}

/**
 * A server call run on the IO threads and observed on the main thread; replies keep their
 * envelope (callers read it.data), a failed result becomes an AppException.
 */
fun <R : Data<*>> Observable<R>.composeData(): Observable<R> =
    subscribeOn(Schedulers.io()).checkResult().observeOn(AndroidSchedulers.mainThread())

/** Like composeData, observed on the IO threads. */
fun <R : Data<*>> Observable<R>.composeDataIO(): Observable<R> =
    subscribeOn(Schedulers.io()).checkResult().observeOn(Schedulers.io())

/** A server call unwrapped to its data (see unwrapData), observed on the main thread. */
fun <T> Observable<out Data<T>>.request(): Observable<T> =
    subscribeOn(Schedulers.io()).unwrapData().observeOn(AndroidSchedulers.mainThread())

@JvmName("requestOf")
fun <T> request(observable: Observable<out Data<T>>): Observable<T> = observable.request()

@JvmName("composeDataOf")
fun <R : Data<*>> composeData(observable: Observable<R>): Observable<R> = observable.composeData()

