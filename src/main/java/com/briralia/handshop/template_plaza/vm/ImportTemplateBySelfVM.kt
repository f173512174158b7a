package com.briralia.handshop.template_plaza.vm

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.briralia.handshop.blast_store.view.DouyinResolveExplainLambda
import com.briralia.handshop.douyin_followed.ui.template.TemplatePlayFra
import com.briralia.handshop.ext.requireActivity
import com.briralia.handshop.http.HttpApiService
import com.rxjava.rxlife.lifeOnMain

/**
 * The page that makes a template of the shop's own from a short video's link ("自己导入模板"): the
 * pasted link, the state of its check, and the error of the last failed import (shown until the
 * page's dialog is dismissed).
 */
class ImportTemplateBySelfVM : ViewModel() {

    enum class VideoLinkStatus { NONE, LOADING, SUCCESS }

    var videoLink by mutableStateOf("")
    var videoLinkStatus by mutableStateOf(VideoLinkStatus.NONE)
    var videoLinkErrMsg by mutableStateOf("")

    /** How to get a video's link: the same explanation the album's Douyin import links to. */
    fun openHowToGetLinkWebPage(context: Context) {
        DouyinResolveExplainLambda(context.requireActivity)()
    }

    /**
     * Reads the video behind the link and opens the template page on it as a self-imported
     * template; a link that is empty or not read leaves the error to show.
     */
    fun importVideo(context: Context) {
        val link = videoLink.trim()
        if (link.isEmpty()) {
            videoLinkErrMsg = "请复制短视频链接粘贴到这里"
            return
        }
        videoLinkStatus = VideoLinkStatus.LOADING
        HttpApiService.createRequest(HttpApiService.api.douyinVideoInfoByLink(link))
            .lifeOnMain(this)
            .subscribe({
                val info = it.data
                if (info == null) {
                    videoLinkStatus = VideoLinkStatus.NONE
                    videoLinkErrMsg = "未读取到该视频"
                    return@subscribe
                }
                videoLinkStatus = VideoLinkStatus.SUCCESS
                TemplatePlayFra.start(
                    context.requireActivity,
                    info.covertToCaptureListResp(),
                    isImportBySelf = true,
                    douyinVideoInfo = info
                ).subscribe({ }, { })
            }, {
                videoLinkStatus = VideoLinkStatus.NONE
                videoLinkErrMsg = it.message ?: "导入失败"
            })
    }
}
