package com.briralia.handshop.helper

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.modle.DiyPageInfo
import com.briralia.handshop.modle.ShareInfo
import io.reactivex.Observable

/** Shares a link (a shop's DIY page) and gives the address of a DIY page. */
object ShareLinkHelper {

    /** Opens the share sheet for [shareInfo] (a link share). */
    @JvmStatic
    fun shareLink(activity: FragmentActivity, shareInfo: ShareInfo) {
        shareInfo.helper().startShare(activity)
    }

    /** The web address of the shop's DIY page. */
    @JvmStatic
    fun getDiyPageLink(diyPageInfo: DiyPageInfo): Observable<String> = Observable.fromCallable {
        WebUrlHelper.obtainUrl("diy/diy.html#/page", mapOf("id" to diyPageInfo.id, "orgId" to diyPageInfo.orgId))
    }
}
