package com.briralia.handshop.ext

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
