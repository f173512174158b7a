/*
 * Shows a floating ImageView that is refreshed with snapshots from a SnapShotBitmapListener for as
 * long as it is visible. updateLocation must give it a non-zero size before showFloatLive will
 * start a 150 ms interval, and each tick asks for one frame. The frame is dropped when its centre
 * is transparent and otherwise has its green screen removed on request. The isWaitSnap flag keeps
 * at most one request in flight, and retryCount hides the view after a long run of failures.
 * dismiss hides the view and disposes the interval.
 */
package com.briralia.handshop.fragment.tiktok_live.helper

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.ext.observerIO
import com.briralia.handshop.helper.DisposeHelper
import com.briralia.handshop.helper.GreenScreenRemover
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.utils.lifecycleNor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class PipFloatHelper(val activity: FragmentActivity, private val ivFlow: ImageView) {


    var width = 0
    var height = 0
    var isShow = false

    var snapShotBitmapListener: SnapShotBitmapListener? = null

    private val disposeHelper = DisposeHelper()

    /**
     * Places the view inside its AbsoluteLayout parent and records the size, which showFloatLive
     * checks before starting. The parent must use AbsoluteLayout.LayoutParams, or the cast throws.
     */
    fun updateLocation(left: Int, top: Int, width: Int, height: Int) {
        val layoutParams = ivFlow.layoutParams as AbsoluteLayout.LayoutParams
        this.width = width
        this.height = height

        layoutParams.width = width
        layoutParams.height = height
        layoutParams.x = left
        layoutParams.y = top
    }

    fun showFloatLive(isGreen: Boolean = true) {
        // Repeated calls while the window is showing return here, so no second interval is stacked
        // on the first.
        if (isShow) return
        if (width == 0 || height == 0) return
        // Clears the previous image so that a stale frame is not shown before the first new
        // snapshot arrives.
        ivFlow.setImageBitmap(null)
        ivFlow.visibility = View.VISIBLE
        isShow = true
        // Every tick runs on the main thread, where snapShotBitmap reads and sets isWaitSnap, so
        // the flag is only touched from one thread.
        disposeHelper.addDispose(
            Observable.interval(150, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    snapShotBitmap(isGreen)
                }
        )

    }

    /**
     * isWaitSnap is true from the start of a request until fire, onError or onComplete clears it.
     * Ticks that land in between are skipped. retryCount counts consecutive failures.
     */
    var isWaitSnap = false
    var retryCount = 0
    private fun snapShotBitmap(isGreen: Boolean) {
        val snapShotBitmapListener = snapShotBitmapListener
        // With no listener set, every tick returns here and nothing is requested.
        snapShotBitmapListener ?: return
        if (isWaitSnap) return
        isWaitSnap = true
        val startTime = System.currentTimeMillis()
        snapShotBitmapListener.snapShotBitmap()
            .observerIO()
            //中心区域透明时跳过该帧，否则按需去除绿幕
            .flatMap { data ->
                if (!GreenScreenRemover.isCenterRegionTransparent(data)) {
                    val emitData = if (isGreen) {
                        GreenScreenRemover.processImage1(data)
                    } else {
                        data
                    }

                    Observable.just(emitData)
                } else {
                    Observable.empty()
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .timeout(150, TimeUnit.MILLISECONDS)
            .lifecycleNor(activity.lifecycle)
            .subscribe(object : BaseObserver<Bitmap>(activity, false) {
                override fun fire(bitmap: Bitmap?) {
                    // Any delivered result ends the run of failures, so a later error starts
                    // counting from 1 again.
                    retryCount = 0
                    if (bitmap != null) {
                        // Makes the view visible again if earlier failures hid it while the window
                        // is still meant to show.
                        if (isShow) {
                            Log.e("pip", "---isShow----")
                            ivFlow?.visibility = View.VISIBLE
                        }
                        ivFlow?.setImageBitmap(bitmap)
                    }
                    isWaitSnap = false
                }

                override fun onError(throwable: Throwable) {
                    isWaitSnap = false
                    retryCount += 1
                    // After 200 consecutive failures, roughly 30 s of 150 ms timeouts, the view is
                    // hidden. It reappears on the next successful frame while isShow holds.
                    if (retryCount >= 200) {
                        Log.e("pip", "----隐藏-----")

                        ivFlow?.visibility = View.GONE
                    }
                }

                override fun onComplete() {
                    isWaitSnap = false
                }
            })
    }

    fun dismiss() {
        ivFlow.visibility = View.GONE
        isShow = false
        // Disposing stops the interval, so no further snapshots are requested until showFloatLive
        // is called again.
        disposeHelper.toDispose()
    }


    /**
     * Implemented by the owner to produce the current frame. TikTokLiveHelper.rxSnapShotBitmap has
     * this shape.
     */
    interface SnapShotBitmapListener {
        fun snapShotBitmap(): Observable<Bitmap>


    }
}
