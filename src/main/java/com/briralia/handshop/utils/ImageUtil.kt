package com.briralia.handshop.utils

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/** Writing bitmaps to files. */
object ImageUtil {

    /** An output stream to the path, its folder made first. */
    @JvmStatic
    fun fileOS(path: String): OutputStream {
        val f = File(path)
        f.parentFile?.mkdirs()
        return FileOutputStream(f)
    }

    @JvmStatic
    fun fileOS(file: File): OutputStream = fileOS(file.absolutePath)

    /** Writes the bitmap as PNG and closes the stream. */
    @JvmStatic
    fun saveImgToDisk(bitmap: Bitmap, out: OutputStream): Boolean =
        out.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

    @JvmStatic
    fun saveImgToDisk(bitmap: Bitmap, file: File): Boolean = saveImgToDisk(bitmap, fileOS(file))
}
