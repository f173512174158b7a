package com.briralia.handshop.fragment.video.record

import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleRequest
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.JsonNode
import kotlinx.parcelize.Parcelize

/** The goods video shown by [ReleaseTikTokFragment] and what can be done with it. */
class ReleaseTikTokVM : ViewModel() {

    var goodsVideoInfo: GoodsVideoInfo = GoodsVideoInfo()

    /** Asks first, then deletes the video and closes the page. */
    fun deleteVideo(activity: FragmentActivity) {
        SimpleDialog.buildConfirmDialog("", "确定删除该视频吗？", "删除", "取消", activity)
            .rxShow(activity)
            .filter { it }
            .flatMap { HttpApiService.api.deleteGoodsVideo(goodsVideoInfo.id) }
            .lifecycleRequest(activity.lifecycle)
            .subscribe(object : RequestObserver<JsonNode>(activity, true) {
                override fun onSucceed(data: JsonNode?) {
                    ViewUtils.showToast("删除成功")
                    activity.finish()
                }
            })
    }

    /** A goods video: its product, link, text, and whether it can be published (publishStatus 1). */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class GoodsVideoInfo(
        var id: Long = 0L,
        var videoUrl: String = "",
        var productName: String = "",
        var goodsUrl: String = "",
        var description: String = "",
        var publishStatus: Int = 0,
    ) : Parcelable

    /** A Douyin account entrusted to the shop; publishStatus 1: it has published this product. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class DouYinAccount(
        var id: Long = 0L,
        var name: String = "",
        var avatar: String? = null,
        var publishStatus: Int? = null,
    )
}
