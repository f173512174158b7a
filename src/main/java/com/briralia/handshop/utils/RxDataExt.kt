package com.briralia.handshop.utils

import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.http.Data
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/* Unwrapping server replies (Data envelopes) to their data. */

/** The data of a server reply: a failed result becomes an AppException, a reply without data ends the stream. */
private fun <T> Observable<out Data<T>>.unwrapData(): Observable<T> = flatMap { d: Data<T> ->
    val value = d.data
    when {
        !d.isSuccess -> Observable.error<T>(AppException(d.result, d.msg))
        value == null -> Observable.empty<T>()
        else -> Observable.just(value)
    }
}

/** A server reply unwrapped to its data (a failed result becomes an error), observed on the main thread. */
fun <T> Observable<out Data<T>>.composeData(): Observable<T> =
    subscribeOn(Schedulers.io()).unwrapData().observeOn(AndroidSchedulers.mainThread())

/** A server reply unwrapped to its data, kept on the IO threads. */
fun <T> Observable<out Data<T>>.composeDataIO(): Observable<T> =
    subscribeOn(Schedulers.io()).unwrapData().observeOn(Schedulers.io())

/** Same as composeData. */
fun <T> Observable<out Data<T>>.request(): Observable<T> = composeData()

@JvmName("requestOf")
fun <T> request(observable: Observable<out Data<T>>): Observable<T> = observable.composeData()

@JvmName("composeDataOf")
fun <T> composeData(observable: Observable<out Data<T>>): Observable<T> = observable.composeData()

