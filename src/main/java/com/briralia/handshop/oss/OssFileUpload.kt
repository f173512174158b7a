package com.briralia.handshop.oss

import android.content.Context
import com.briralia.handshop.helper.FileUploadHelper
import com.briralia.handshop.utils.StringUtil
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * One upload of a local file to the file store at Config.ossBaseUrl under [objectKey] (the path
 * callers turn into a URL with ImageProxy.makeHttpUrl): at once on the calling thread, or in the
 * background telling an [UploadStateListener] how it went.
 */
class OssFileUpload private constructor(
    @Suppress("UNUSED_PARAMETER") context: Context?,
    private val objectKey: String,
    private val localPath: String?,
) {
    private var listener: UploadStateListener? = null

    interface UploadStateListener {
        fun onFail()
        fun progress(progress: String?)
        fun onSucceed()
    }

    fun setUploadStateListener(listener: UploadStateListener?): OssFileUpload = apply { this.listener = listener }

    /** Uploads on the calling thread; a failure is thrown. */
    fun putObjectFromLocalFile() {
        FileUploadHelper.putFile(localPath, objectKey)
    }

    /** Uploads in the background; the listener hears "100%" and success, or the failure. */
    fun asyncPutObjectFromLocalFile() {
        Observable.fromCallable { putObjectFromLocalFile() }
            .subscribeOn(Schedulers.io())
            .subscribe({
                listener?.progress("100%")
                listener?.onSucceed()
            }, {
                listener?.onFail()
            })
    }

    companion object {
        @JvmStatic
        fun with(context: Context?, objectKey: String, localPath: String?): OssFileUpload =
            OssFileUpload(context, objectKey, localPath)

        /** Uploads a local picture under a new key; emits the key. */
        @JvmStatic
        fun uploadImage(localPath: String?, context: Context?): Observable<String> {
            val key = StringUtil.createOssFilePath(localPath)
            return Observable.fromCallable {
                with(context, key, localPath).putObjectFromLocalFile()
                key
            }.subscribeOn(Schedulers.io())
        }
    }
}
