package com.briralia.handshop.helper

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.modle.ShareInfo
import java.net.URLEncoder

/** The arguments a shared page or mini program code carries about its share. */
object ShareArgsHelper {

    /**
     * What is shared ([ShareInfo.id], its content type), by whom and in which share; with
     * [independentXcx] also the title and cover the shop's own mini program shows.
     */
    @JvmStatic
    fun obtainExtraArgs(independentXcx: Boolean): Map<String, String> {
        val info = ShareInfo.getInstance()
        val args = linkedMapOf<String, String>()
        args["id"] = info.id.toString()
        info.contentType?.let { args["contentType"] = it.type.toString() }
        args["orgId"] = (info.orgId ?: AccountHelper.getUser().orgId).toString()
        info.shareOrgId?.let { args["shareOrgId"] = it.toString() }
        info.topOrgId?.let { args["topOrgId"] = it.toString() }
        info.shareId?.let { args["shareId"] = it }
        if (independentXcx) {
            val isIndependent = info.xcxInfo?.dlXcxIsOnline == 1
            args["isIndepdtXCX"] = if (isIndependent) "1" else "0"
            info.topTitle?.let {
                args["title"] = it
                args["encodeTitle"] = URLEncoder.encode(it, "UTF-8")
            }
            info.xcxCover?.let { args["xcxCoverUrl"] = it }
            info.imgMedia.firstOrNull()?.imgNetPath?.let { args["imageUrl"] = it }
        }
        return args
    }
}
