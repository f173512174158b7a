package com.briralia.handshop.helper

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.zhihu.matisse.Matisse
import io.reactivex.Observable

/**
 * Picks pictures and videos from the device's media (Matisse's picker); the result's data holds
 * the picked paths ([Matisse.obtainPathResult]).
 */
object ImagePickHelper {

    /**
     * Up to [imageNum] pictures, or [videoNum] videos when no picture is asked for;
     * [capture] lets the picker offer the camera too.
     */
    @JvmStatic
    fun pickImage(activity: FragmentActivity?, capture: Boolean, imageNum: Int, videoNum: Int): Observable<ActivityResultInfo> {
        val act = activity ?: return Observable.error(AppException("页面已关闭"))
        val images = imageNum > 0 || videoNum <= 0
        val videos = videoNum > 0
        val max = if (images) maxOf(imageNum, 1) else maxOf(videoNum, 1)
        return ActivityResultUtil(act).startForResult(Matisse.pickIntent(act, max, images, videos))
    }

    /** Up to [imageNum] pictures. */
    @JvmStatic
    fun pickImage(activity: FragmentActivity?, imageNum: Int, capture: Boolean): Observable<ActivityResultInfo> =
        pickImage(activity, capture, imageNum, 0)

    /** Up to [imageNum] pictures or [videoNum] videos. */
    @JvmStatic
    fun pickImage(activity: FragmentActivity?, imageNum: Int, videoNum: Int): Observable<ActivityResultInfo> =
        pickImage(activity, false, imageNum, videoNum)

    /** Picks pictures, uploads the first and emits its address on the file server. */
    @JvmStatic
    fun pickImageUpload(activity: FragmentActivity, imageNum: Int): Observable<String> =
        pickImage(activity, false, imageNum, 0).flatMap { result ->
            val path = result.data?.let { Matisse.obtainPathResult(it) }?.firstOrNull()
                ?: return@flatMap Observable.empty<String>()
            FileUploadHelper.startUploadFile(activity, path)
        }
}
