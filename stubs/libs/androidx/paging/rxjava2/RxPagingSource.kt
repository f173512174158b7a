/*
 * Stand-in for androidx.paging:paging-rxjava2 (no version is served here): the one class the app uses, a PagingSource
 * whose pages come from an RxJava2 Single.
 */
package androidx.paging.rxjava2

import androidx.paging.PagingSource
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

abstract class RxPagingSource<Key : Any, Value : Any> : PagingSource<Key, Value>() {

    /** Loads one page; the Single's result is the page handed to the pager. */
    abstract fun loadSingle(params: LoadParams<Key>): Single<LoadResult<Key, Value>>

    final override suspend fun load(params: LoadParams<Key>): LoadResult<Key, Value> =
        suspendCancellableCoroutine { cont ->
            var disposable: Disposable? = null
            disposable = loadSingle(params).subscribe(
                { cont.resume(it) },
                { cont.resumeWithException(it) }
            )
            cont.invokeOnCancellation { disposable?.dispose() }
        }
}
