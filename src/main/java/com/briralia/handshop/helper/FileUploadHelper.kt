package com.briralia.handshop.helper

import android.content.Context
import com.briralia.handshop.Config
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.utils.FileUtils
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.MD5Util
import com.briralia.handshop.utils.VideoUtil
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Uploads of local files to the file store at [Config.ossBaseUrl]: each file is put under a key
 * made of the day, its content's hash and its extension, and the key (the path callers prefix with
 * ossBaseUrl) is emitted.
 */
object FileUploadHelper {

    private val client by lazy {
        OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).build()
    }

    /** Uploads the file at [localPath]; emits its key in the store. */
    @JvmStatic
    fun uploadFile(context: Context?, localPath: String?): Observable<String> = Observable.fromCallable {
        if (!FileUtils.fileExist(localPath)) throw AppException("文件不存在")
        val file = File(localPath!!)
        val ext = file.name.substringAfterLast('.', "")
        val key = "app/" + java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.ROOT).format(java.util.Date()) +
            "/" + MD5Util.GetMD5Code(file.name + file.length() + file.lastModified()) + if (ext.isEmpty()) "" else ".$ext"
        putFile(localPath, key)
        key
    }.subscribeOn(Schedulers.io())

    /** Puts the file at [localPath] under [key] in the store, on the calling thread. */
    @JvmStatic
    fun putFile(localPath: String?, key: String) {
        if (!FileUtils.fileExist(localPath)) throw AppException("文件不存在")
        val request = Request.Builder()
            .url(Config.ossBaseUrl + key)
            .put(File(localPath!!).asRequestBody("application/octet-stream".toMediaTypeOrNull()))
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw AppException("上传失败，请重试")
        }
    }

    /** Uploads the files at [localPaths] one after another; emits their full URLs, in the same order. */
    @JvmStatic
    fun startUploadFileList(context: Context?, localPaths: List<String>): Observable<List<String>> = Observable.fromCallable {
        localPaths.map { ImageProxy.makeHttpUrl(uploadFile(context, it).blockingFirst()) }
    }.subscribeOn(Schedulers.io())

    /** The same upload, as the live and consultation screens call it. */
    @JvmStatic
    fun startUploadFile(context: Context?, localPath: String?): Observable<String> = uploadFile(context, localPath)

    /**
     * Uploads what of [items] is still only on the device (a video's cover picture, then the video)
     * and keeps each address on its item; emits [items].
     */
    @JvmStatic
    fun uploadImages(context: Context?, items: List<MediaItem>): Observable<List<MediaItem>> = Observable.fromCallable {
        items.forEach { item ->
            if (item.imgNetPath.isNullOrEmpty() && !item.imgLocalPath.isNullOrEmpty()) {
                item.imgNetPath = ImageProxy.makeHttpUrl(uploadFile(context, item.imgLocalPath).blockingFirst())
            }
            if (item.isVideo && item.videoNetPath.isNullOrEmpty() && !item.videoLocalPath.isNullOrEmpty()) {
                item.videoNetPath = ImageProxy.makeHttpUrl(uploadFile(context, item.videoLocalPath).blockingFirst())
            }
        }
        items
    }.subscribeOn(Schedulers.io())

    /** The addresses of [items] as a moment lists them: a video gives its cover, then the video. */
    @JvmStatic
    fun getImageUrls(items: List<MediaItem>): Observable<List<String>> = Observable.fromCallable {
        items.flatMap { item ->
            if (item.isVideo) listOfNotNull(item.imgNetPath ?: item.coverImage, item.videoNetPath) else listOfNotNull(item.imgNetPath)
        }
    }

    /** A video without a cover gets its first frame (saved on the device) as its picture. */
    @JvmStatic
    fun obtainVideoFirstFrame(item: MediaItem) {
        val frame = VideoUtil.getVideoImage(item.videoLocalPath ?: item.videoNetPath)
        if (frame.isNotEmpty()) item.imgLocalPath = frame
    }
}
