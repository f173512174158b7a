package com.briralia.handshop.zxing

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View

/**
 * Stand-in for the camera QR-code scanner (a camera device is not rebuilt here): there is no
 * camera, so the preview stays empty and no code is ever read; the torch state is only kept.
 */
class ScanManager(
    val activity: Activity,
    val scanPreview: SurfaceView,
    val scanContainer: View,
    val scanCropView: View,
    val scanLine: View?,
    val scanMode: Int,
    val listener: ScanListener
) {

    val cameraManager: CameraManager = CameraManager()

    private val handler = Handler(Looper.getMainLooper())
    private var surfaceCallbackSet = false
    private var scanning = false

    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {}
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
        override fun surfaceDestroyed(holder: SurfaceHolder) {}
    }

    fun setSurfaceViewCallBack() {
        if (!surfaceCallbackSet) {
            scanPreview.holder.addCallback(surfaceCallback)
            surfaceCallbackSet = true
        }
    }

    fun removeSurfaceViewCallBack() {
        if (surfaceCallbackSet) {
            scanPreview.holder.removeCallback(surfaceCallback)
            surfaceCallbackSet = false
        }
    }

    fun onResume() {
        scanning = true
    }

    fun onPause() {
        scanning = false
        cameraManager.offLight()
    }

    fun onDestroy() {
        onPause()
        handler.removeCallbacksAndMessages(null)
    }

    /** Starts reading again after [delayMillis]. */
    fun reScan(delayMillis: Long) {
        handler.postDelayed({ scanning = true }, delayMillis)
    }

    class CameraManager {
        var isOpenLight: Boolean = false
            private set

        fun openLight() {
            isOpenLight = true
        }

        fun offLight() {
            isOpenLight = false
        }
    }
}
