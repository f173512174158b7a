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
        override fun onSubscribe(d: Disposable) = observer.onSubscribe(d)

        override fun onNext(t: Data<T>) {
            if (t.isSuccess) {
                // RxJava carries no nulls: a success without data only completes.
                val data = t.data
                if (data != null) observer.onNext(data)
            } else {
                observer.onError(AppException(t.result, t.msg))
            }
        }

        override fun onError(e: Throwable) = observer.onError(e)

        override fun onComplete() = observer.onComplete()
    })
}
