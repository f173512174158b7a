package com.briralia.handshop.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.widget.ImageView
import com.briralia.handshop.MApplication
import com.bumptech.glide.Glide
import java.io.File
import java.io.FileOutputStream

/** Local video files: whether a path is one, its length and its first frame. */
object VideoUtil {

    private val videoSuffixes = setOf("mp4", "mov", "3gp", "avi", "mkv", "flv", "wmv", "m4v", "ts", "webm")

    @JvmStatic
    fun isVideoFile(path: String?): Boolean =
        path != null && path.substringBefore('?').substringAfterLast('.', "").lowercase() in videoSuffixes

    /** The length in milliseconds; 0 when it cannot be read. */
    @JvmStatic
    fun getVideoDuration(path: String?): Long {
        if (path.isNullOrEmpty()) return 0L
        val r = MediaMetadataRetriever()
        return try {
            r.setDataSource(path)
            r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            0L
        } finally {
            try { r.release() } catch (e: Exception) { }
        }
    }

    /** Saves the first frame as a JPEG beside the app's cache and gives its path ("" when none). */
    @JvmStatic
    fun getVideoImage(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        val r = MediaMetadataRetriever()
        return try {
            r.setDataSource(path)
            val frame = r.getFrameAtTime(0) ?: return ""
            val out = File(MApplication.getInstance().cacheDir, "frame_" + path.hashCode() + ".jpg")
            FileOutputStream(out).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            out.absolutePath
        } catch (e: Exception) {
            ""
        } finally {
            try { r.release() } catch (e: Exception) { }
        }
    }

    /** Shows a video's first frame in the image view. */
    @JvmStatic
    fun crawlerVideo(context: Context?, path: String?, imageView: ImageView?) {
        imageView ?: return
        Glide.with(context ?: imageView.context).load(path).into(imageView)
    }
}
