/*
 * Encodes text as a QR code with ZXing and copies the module matrix into a black-on-white ARGB
 * bitmap; the shop variant sizes it to 200dp square.
 */
package com.briralia.handshop.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.briralia.handshop.helper.WebUrlHelper
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/** QR codes as bitmaps. */
object ZXingUtils {

    @JvmStatic
    fun createQRCode(content: String?, width: Int, height: Int): Bitmap? {
        // Empty content or a non-positive size gives null rather than an exception, as does any
        // encoding failure caught below.
        if (content.isNullOrEmpty() || width <= 0 || height <= 0) return null
        return try {
            val hints = mapOf(EncodeHintType.CHARACTER_SET to "utf-8", EncodeHintType.MARGIN to 1)
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            val pixels = IntArray(width * height)
            // Pixels are stored row by row, so the module at column x, row y lands at index y *
            // width + x.
            for (y in 0 until height) for (x in 0 until width) {
                pixels[y * width + x] = if (matrix[x, y]) Color.BLACK else Color.WHITE
            }
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            null
        }
    }

    /** The QR code of an org's shop page. */
    @JvmStatic
    fun createYCQRCode(orgId: Long?): Bitmap? =
        createQRCode(WebUrlHelper.getShopQRCodeUrl(orgId), DesityUtil.dip2px(200f), DesityUtil.dip2px(200f))
}
