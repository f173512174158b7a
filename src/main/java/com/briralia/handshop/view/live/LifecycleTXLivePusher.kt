package com.briralia.handshop.view.live

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.tencent.rtmp.TXLivePusher
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * A camera pusher that follows a [Lifecycle]: it stops pushing and previewing when the page is
 * destroyed.
 */
class LifecycleTXLivePusher(context: Context?) : TXLivePusher(context), LifecycleEventObserver {

    private var lifecycle: Lifecycle? = null

    /** Follows [lifecycle] (leaving the one followed before); returns this pusher. */
    fun setLifecycle(lifecycle: Lifecycle?): LifecycleTXLivePusher {
        this.lifecycle?.removeObserver(this)
        this.lifecycle = lifecycle
        lifecycle?.addObserver(this)
        return this
    }

    /** The current frame; completes without one when the pusher has none. */
    fun rxSnapShotBitmap(): Observable<Bitmap> {
        val subject = PublishSubject.create<Bitmap>()
        snapshot {
            if (it != null) subject.onNext(it)
            subject.onComplete()
        }
        return subject
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            stopPusher()
            stopCameraPreview(true)
            setLifecycle(null)
        }
    }
}
