package com.briralia.handshop.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.briralia.handshop.MApplication
import java.io.File
import java.io.FileOutputStream

/** Files: names, copies, the app's folders and saving into the phone's gallery. */
object FileUtils {

    @JvmStatic
    fun getFileName(path: String?): String = path?.substringAfterLast('/') ?: ""

    @JvmStatic
    fun fileExist(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    @JvmStatic
    fun fileCopy(from: String?, to: String?): Boolean {
        if (from.isNullOrEmpty() || to.isNullOrEmpty()) return false
        return try {
            File(to).parentFile?.mkdirs()
            File(from).copyTo(File(to), overwrite = true)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** The folder whose files the app shares through its file provider. */
    @JvmStatic
    fun getDefaultProviderFolder(context: Context?): File {
        val ctx = context ?: MApplication.getInstance()
        val dir = File(ctx.getExternalFilesDir(null) ?: ctx.filesDir, "share")
        dir.mkdirs()
        return dir
    }

    /** A file in the phone's camera (DCIM) folder. */
    @JvmStatic
    fun getDCIMOS(context: Context?, fileName: String): File {
        @Suppress("DEPRECATION")
        val base = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            (context ?: MApplication.getInstance()).getExternalFilesDir(Environment.DIRECTORY_DCIM)
        } else Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val dir = File(base ?: (context ?: MApplication.getInstance()).filesDir, "Camera")
        dir.mkdirs()
        return File(dir, fileName)
    }

    /** Saves a bitmap as PNG at the path given and gives that path. */
    @JvmStatic
    fun saveBitmapToSDCard(bitmap: Bitmap, fileName: String): String {
        val file = File(fileName)
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    /**
     * Puts bytes into the phone's gallery under the name; gives the path of the copy the app keeps
     * to share (in its provider folder), or null when the gallery refused it.
     */
    @JvmStatic
    fun copy2Gallery(context: Context?, fileName: String, bytes: ByteArray): String? {
        val ctx = context ?: MApplication.getInstance()
        if (!insertIntoGallery(ctx, fileName, bytes)) return null
        val file = File(getDefaultProviderFolder(ctx), fileName)
        file.writeBytes(bytes)
        return file.absolutePath
    }

    private fun insertIntoGallery(ctx: Context, fileName: String, bytes: ByteArray): Boolean = try {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeOf(fileName))
        }
        val uri = ctx.contentResolver.insert(collectionOf(fileName), values)
        if (uri == null) false else {
            ctx.contentResolver.openOutputStream(uri)?.use { it.write(bytes) }
            true
        }
    } catch (e: Exception) {
        false
    }

    /** Puts a local file into the phone's gallery under the name. */
    @JvmStatic
    fun copy2Gallery(context: Context?, localPath: String?, fileName: String): Boolean {
        if (!fileExist(localPath)) return false
        return insertIntoGallery(context ?: MApplication.getInstance(), fileName, File(localPath!!).readBytes())
    }

    private fun isVideo(name: String) = VideoUtil.isVideoFile(name)

    private fun mimeOf(name: String): String = when (name.substringAfterLast('.', "").lowercase()) {
        "mp4" -> "video/mp4"
        "mov" -> "video/quicktime"
        "jpg", "jpeg" -> "image/jpeg"
        "gif" -> "image/gif"
        "webp" -> "image/webp"
        else -> "image/png"
    }

    private fun collectionOf(name: String) =
        if (isVideo(name)) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
}
