package com.briralia.handshop.ext

import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.modle.ShareInfo
import java.net.URLEncoder

/**
 * This link with the arguments of [shareInfo]'s share (its id and the shop it is made for) that it
 * lacks; [encode] gives it URL-encoded, to go inside another link.
 */
fun String.rebuild(shareInfo: ShareInfo, encode: Boolean): String {
    val present = WebUrlHelper.getUrlArgs(this)
    val args = linkedMapOf<String, Any?>()
    if (!present.containsKey("shareId")) shareInfo.shareId?.let { args["shareId"] = it }
    if (!present.containsKey("shareOrgId")) shareInfo.shareOrgId?.let { args["shareOrgId"] = it }
    val url = if (args.isEmpty()) this else this + (if (contains("?")) "&" else "?") + WebUrlHelper.createUrlArgs(args)
    return if (encode) URLEncoder.encode(url, "UTF-8") else url
}

/** Receives a share once its info is built. */
interface ShareInfoCallback {
    fun onShareInfo(shareInfo: ShareInfo)
}

/**
 * Fills the share of [contentType] [id] of the org [orgId] under [shareId], with the channel it is
 * shared through, and hands it to [shareInfoCallback].
 */
fun ShareInfo.buildShareInfo(
    shareId: String,
    contentType: ShareMoreHelper.ContentType,
    id: Long,
    orgId: Long?,
    shareChannel: String? = null,
    shareInfoCallback: ShareInfoCallback? = null
): ShareInfo {
    setShareId(shareId).setContentType(contentType).setId(id).setOrgId(orgId)
    if (shareChannel != null) extraArgs["shareChannel"] = shareChannel
    reportData.setBuz_id(id)
    shareInfoCallback?.onShareInfo(this)
    return this
}
