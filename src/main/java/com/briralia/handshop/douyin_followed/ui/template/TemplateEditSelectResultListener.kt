/*
 * Turns media picked in the picture selector into VideoInfo entries for the template edit request.
 * Each non-null item gets a cover, which is a frame taken from the video or the image's own path.
 * The picks then seed an empty request, replace the entry at showPos, or are appended. After that,
 * the editor shows tab 0.
 */
package com.briralia.handshop.douyin_followed.ui.template

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.briralia.handshop.douyin_followed.entity.VideoInfo
import com.briralia.handshop.douyin_followed.entity.isVideo
import com.briralia.handshop.douyin_followed.entity.toVideoInfo
import com.briralia.handshop.utils.VideoUtil

class TemplateEditSelectResultListener(private val fra: TemplateEditFra, private val showPos: Int?) :
    OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>?) {
        val videoInfos = arrayListOf<VideoInfo>()
        result?.forEach {
            if (it != null) {
                val coverPath = if (it.isVideo()) {
                    // realPath is preferred, and path is used when it is null.
                    VideoUtil.getVideoImage(it.realPath ?: it.path)
                } else {
                    it.realPath ?: it.path
                }
                videoInfos.add(it.toVideoInfo().also { video -> video.uploadVideoCover = coverPath })
            }
        }
        // An empty or all-null selection leaves the request and the UI untouched.
        if (videoInfos.isEmpty()) return
        // Only the first pick becomes the playing item, even when several were chosen.
        val videoInfo = videoInfos[0]
        //是否是添加第一个视频
        val isFirstVideo =
            fra.viewModel.req.value?.videoList.isNullOrEmpty()
        if (isFirstVideo) {
            fra.viewModel.req.value?.videoList = videoInfos
            fra.viewModel.run {
                setCurrentPlayItem(videoInfo)
                updateVideoUrl(videoInfo.uploadVideoCover, videoInfo.uploadVideoUrl)
            }
        } else {
            if (showPos != null) {
                // Replacing keeps the list size, and set throws if showPos is outside the existing
                // list.
                fra.viewModel.req.value?.videoList!!.set(showPos, videoInfo)
                fra.viewModel.run {
                    setCurrentPlayItem(videoInfo)
                    updateVideoUrl(videoInfo.uploadVideoCover, videoInfo.uploadVideoUrl)
                }
            } else {
                // Appending leaves the current play item unchanged.
                fra.viewModel.req.value?.videoList!!.addAll(videoInfos)
            }
        }

        // The videoList LiveData receives only the new picks, not the whole request list.
        fra.viewModel.videoList.value = videoInfos
        fra.showTab(0)
    }

    override fun onCancel() {

    }

}
