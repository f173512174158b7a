package com.briralia.handshop.ext

import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.http.Data
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Subscribes an observer of the data to a stream of server replies: each reply's data goes to the
 * observer (a reply without data passes nothing); a reply that is not a success goes to it as an AppException.
 */
@JvmName("baseSubData")
fun <T> Observable<out Data<T>>.baseSub(observer: Observer<in T>) {
    subscribe(object : Observer<Data<T>> {
        private var upstream: Disposable? = null
        private var done = false

        override fun onSubscribe(d: Disposable) {
            upstream = d
            observer.onSubscribe(d)
        }

        override fun onNext(t: Data<T>) {
            if (done) return
            if (t.isSuccess) {
                // RxJava carries no nulls: a success without data only completes.
                val data = t.data
                if (data != null) observer.onNext(data)
            } else {
                done = true
                upstream?.dispose()
                observer.onError(AppException(t.result, t.msg))
            }
        }

        override fun onError(e: Throwable) {
            if (!done) observer.onError(e)
        }

        override fun onComplete() {
            if (!done) observer.onComplete()
        }
    })
}
