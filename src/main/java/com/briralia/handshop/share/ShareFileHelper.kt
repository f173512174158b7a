package com.briralia.handshop.share

import android.content.Context
import com.briralia.handshop.sharecomponents.ShareWay
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Local copies of the media a share hands to another app.
 */
object ShareFileHelper {
    private val client by lazy { OkHttpClient() }

    /**
     * Downloads url on the calling thread into a cache folder of its own under the way it is shared to
     * (two urls ending in the same file name keep apart), and returns the file, or null when the
     * download fails.
     */
    @JvmStatic
    fun downloadMediaFile(context: Context, url: String?, way: ShareWay): File? {
        if (url.isNullOrEmpty()) return null
        val dir = File(context.cacheDir, "share/" + way.name.lowercase() + "/" + Integer.toHexString(url.hashCode()))
        if (!dir.exists()) dir.mkdirs()
        val name = url.substringBefore('?').substringAfterLast('/').ifEmpty { url.hashCode().toString() }
        val file = File(dir, name)
        return try {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) return null
                file.outputStream().use { out -> body.byteStream().copyTo(out) }
            }
            file
        } catch (e: Exception) {
            file.delete()
            null
        }
    }
}
