package com.briralia.handshop.helper

import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.sharecomponents.ShareType

/**
 * What the share sheet of a share started by [ShareMoreHelper.startShare] offers: the link always,
 * the poster when the share has an image or a sun code to draw it with.
 */
class StartShareConfig {
    fun shareTypes(): List<ShareType> {
        val info = ShareInfo.getInstance()
        val types = mutableListOf(ShareType.LINK)
        if (!info.isThirdPartLinkShare) types.add(ShareType.POSTER)
        return types
    }
}
