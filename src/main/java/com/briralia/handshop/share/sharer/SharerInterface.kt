package com.briralia.handshop.share.sharer

import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.sharecomponents.ShareWay
import io.reactivex.Observable

/** Shares one kind of content to a way picked on the share sheet; emits the type it shared as. */
interface SharerInterface {
    fun doShare(way: ShareWay): Observable<ShareMoreHelper.Type?>
}
