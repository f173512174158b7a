package com.briralia.handshop.view

import android.content.Context
import android.graphics.Color
import android.view.View
import java.io.File

/**
 * Plain stand-in for the record page's camera preview and recorder (a camera, GL renderer and
 * encoder, a device that is not rebuilt): a black view with no camera. It keeps which camera is
 * in use and whether beauty is on; a recording makes its file at the path given, with no frames.
 */
class SquareGLSurfaceView(context: Context) : View(context) {

    var isFrontCamera = true
        private set
    var isBeauty = true
    private var recordingTo: File? = null

    init {
        setBackgroundColor(Color.BLACK)
    }

    fun switchCamera() {
        isFrontCamera = !isFrontCamera
    }

    /** Starts recording into [path]. */
    fun startRecord(path: String) {
        recordingTo = File(path).apply {
            parentFile?.mkdirs()
            writeBytes(ByteArray(0))
        }
    }

    /** Stops recording; the recorded file's path, or null when none was running. */
    fun stopRecord(): String? = recordingTo?.path.also { recordingTo = null }
}
