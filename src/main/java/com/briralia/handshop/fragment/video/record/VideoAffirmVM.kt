package com.briralia.handshop.fragment.video.record

import android.app.Activity
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.briralia.handshop.helper.FileUploadHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleRequest
import com.fasterxml.jackson.databind.JsonNode
import io.reactivex.Observable

/** The recording [VideoAffirmFragment] shows, and the IP videos asked to be made from it. */
class VideoAffirmVM : ViewModel() {

    var localPath: String = ""
    var productId: Long = 0
    var videoId: Long = 0
    var promotionId: String = ""
    var asideInfo: VideoDraftVM.AsideInfo? = null
    var asideId: Long = 0

    /** How many IP videos to make, as typed. */
    val ipVideoCount = mutableStateOf("1")

    /** How many more IP videos may be made (the entrusted Douyin accounts less the videos made). */
    var videoRemainCount: Int = 0

    fun getVideoRemainCount() {
        HttpApiService.api.ipVideoRemainCount()
            .lifecycleRequest(this)
            .subscribe(object : RequestObserver<Int>() {
                override fun onSucceed(data: Int?) {
                    videoRemainCount = data ?: 0
                }
            })
    }

    /** Uploads the recording (unless it is already a link), asks for the IP videos and closes the page with RESULT_OK. */
    fun release(activity: FragmentActivity) {
        val videoUrl = if (localPath.startsWith("http")) Observable.just(localPath)
        else FileUploadHelper.uploadFile(activity, localPath).map { ImageProxy.makeHttpUrl(it) }
        videoUrl.flatMap {
            HttpApiService.api.addIpVideo(
                mapOf(
                    "videoUrl" to it,
                    "count" to (ipVideoCount.value.toIntOrNull() ?: 1),
                    "productId" to productId,
                    "videoId" to videoId,
                    "promotionId" to promotionId,
                    "asideId" to asideId,
                    "asideText" to asideInfo?.asideText
                )
            )
        }.lifecycleRequest(activity.lifecycle)
            .subscribe(object : RequestObserver<JsonNode>(activity, true) {
                override fun onSucceed(data: JsonNode?) {
                    ViewUtils.showToast("已提交生成")
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            })
    }
}
