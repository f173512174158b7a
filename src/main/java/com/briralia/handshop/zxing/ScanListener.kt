package com.briralia.handshop.zxing

import android.os.Bundle
import com.google.zxing.Result

/**
 * Told what the QR-code scanner read.
 */
interface ScanListener {
    fun scanResult(rawResult: Result?, bundle: Bundle?)

    fun scanError(e: Exception?)
}
