package com.briralia.handshop.share.helper

import com.briralia.handshop.MApplication
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.modle.MediaItem

/** Shares of a made work's video (a template work or a store album's material). */
object ShareOpusVideoHelper {

    /**
     * Makes [videoData] the share (a fresh share: its id and shop, copywriting, video and cover,
     * [contentType]) and opens the share panel on the page on top, to promote it everywhere.
     */
    fun allNetPromote(videoData: VideoData, contentType: ShareMoreHelper.ContentType) {
        val activity = MApplication.topAct() ?: return
        ShareMoreHelper.shareInfo()
            .setId(videoData.id)
            .setOrgId(videoData.orgId)
            .setShareOrgId(videoData.orgId)
            .setDesc(videoData.copyWriting)
            .setContentType(contentType)
            .setVideoMedia(MediaItem.fromNetworkPath(MediaItem.Type.VIDEO, videoData.videoUrl).setCoverImage(videoData.coverUrl))
            .setXcxCover(videoData.coverUrl)
            .helper().startShare(activity)
    }
}
