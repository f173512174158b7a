package com.briralia.handshop.mvp.presenter

import com.briralia.handshop.dialog.CommonInputDialog
import com.briralia.handshop.helper.FileUploadHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.MediaItem
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.mvp.BasePresenter
import com.briralia.handshop.mvp.contract.ReleaseDynamicContract
import com.briralia.handshop.utils.JacksonUtil
import com.fasterxml.jackson.databind.JsonNode
import io.reactivex.Observable

/**
 * Releasing (or editing) a moment from NewReleaseDynamicActivity: uploads the page's media that is
 * still on the device, puts the addresses on the moment (a video as its cover, then the video), and
 * adds the moment (updates it when editing); the page hears what the server kept.
 */
class ReleaseDynamicPresenter : BasePresenter<ReleaseDynamicContract.View>() {

    /** [content]: the text typed on the page, which the page has already put on the moment. */
    fun releaseDynamic(isShare: Boolean, isEdit: Boolean, content: String) {
        val view = view ?: return
        val dynamic = view.reqDynamic ?: return
        val media = view.mediaItem.orEmpty()
        Observable.fromIterable(media)
            .concatMap { item -> upload(view, item) }
            .toList().toObservable()
            .flatMap { urls ->
                if (urls.isNotEmpty()) dynamic.imgUrls = urls
                if (isEdit) HttpApiService.api.updateMoment(dynamic) else HttpApiService.api.addMoment(dynamic)
            }
            .compose(HttpApiService.schedulersDataTransformer())
            .subscribe(object : BaseObserver<Data<JsonNode>>(view.context, view.submitHint, 0, true) {
                override fun fire(value: Data<JsonNode>?) {
                    val kept = value?.data?.takeIf { it.isObject }?.toString() ?: JacksonUtil.getJsonData(dynamic)
                    this@ReleaseDynamicPresenter.view?.releaseSuccess(
                        JacksonUtil.readValue(kept, DynamicInfo::class.java), isShare
                    )
                }
            })
    }

    /** Asks for a video's link and adds that video to the page's media. */
    fun downloadVideo() {
        val view = view ?: return
        CommonInputDialog.builder(view.context)
            .setTitle("导入视频")
            .setEditHint("粘贴视频链接")
            .setCheckValueListener { !it.isNullOrBlank() }
            .rxShow()
            .subscribe { url -> this.view?.addVideoMedia(url.trim()) }
    }

    /** The addresses of [item]: a video gives its cover, then the video; files on the device are uploaded first. */
    private fun upload(view: ReleaseDynamicContract.View, item: MediaItem): Observable<String> {
        val image = address(view, item.imgLocalPath, item.imgNetPath ?: item.coverImage)
        return if (item.isVideo) Observable.concat(image, address(view, item.videoLocalPath, item.videoNetPath)) else image
    }

    private fun address(view: ReleaseDynamicContract.View, localPath: String?, netPath: String?): Observable<String> = when {
        !localPath.isNullOrEmpty() -> FileUploadHelper.uploadFile(view.context, localPath)
        !netPath.isNullOrEmpty() -> Observable.just(netPath)
        else -> Observable.empty()
    }
}
