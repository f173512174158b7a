package com.briralia.handshop.douyin_followed.entity

import com.briralia.handshop.douyin_followed.ui.template.DouyinVideoInfo
import com.briralia.handshop.modle.JsonObject
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * One work (opus): a video made from a template (syntheStatus 1 being made, with its progress and
 * queue; 2 made; else failed) or a store album's material shown as one. It carries the result
 * video and cover, its copywriting and topics, whether it was sent to Douyin (sendStatus 1) and
 * that video's data, and whether its template can be edited again.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class OpusResp(
    var id: Long? = null,
    var orgId: Long? = null,
    var templateId: Long? = null,
    var templateType: Int? = null,
    var canEdit: Int? = null,
    var resultVideoUrl: String? = null,
    var coverUrl: String? = null,
    var syntheStatus: Int? = null,
    var synthesisProgress: Int? = null,
    var synthesisNum: Int? = null,
    var finishTime: Long? = null,
    var createTime: Long? = null,
    var updateTime: Long? = null,
    var staffInfo: String? = null,
    var city: String? = null,
    var shopName: String? = null,
    var copyWriting: String = "",
    var topics: String? = null,
    var sendStatus: Int? = null,
    var douyinVideoInfoVo: DouyinVideoInfo? = null,
    /** The work's title, and how it is drawn: one decoration, or a list of styles. */
    var videoTitle: String? = null,
    var videoTitleDecoration: VideoTitleDecoration? = null,
    var titleStyle: List<VideoTitleDecoration>? = null,
) : JsonObject {

    /** Takes over what [other] (the work's details) holds. */
    fun copy(other: OpusResp) {
        id = other.id ?: id
        orgId = other.orgId
        templateId = other.templateId
        templateType = other.templateType
        canEdit = other.canEdit
        resultVideoUrl = other.resultVideoUrl
        coverUrl = other.coverUrl
        syntheStatus = other.syntheStatus
        synthesisProgress = other.synthesisProgress
        synthesisNum = other.synthesisNum
        finishTime = other.finishTime
        createTime = other.createTime
        updateTime = other.updateTime
        staffInfo = other.staffInfo
        city = other.city
        shopName = other.shopName
        copyWriting = other.copyWriting
        topics = other.topics
        sendStatus = other.sendStatus
        douyinVideoInfoVo = other.douyinVideoInfoVo
        videoTitle = other.videoTitle
        videoTitleDecoration = other.videoTitleDecoration
        titleStyle = other.titleStyle
    }
}
