/*
 * Receives the ShareWay picked in the share-components dialog and asks the shared ShareRouter to
 * carry out that share. The result is bound to the activity lifecycle and the resulting Type is
 * passed to ShareTypeObserver.
 */
package com.briralia.handshop.helper

import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.share.router.ShareRouter
import com.briralia.handshop.sharecomponents.ShareWay
import com.briralia.handshop.utils.lifecycleNor

class ShareWayObserver(private val activity: FragmentActivity) : BaseObserver<ShareWay>() {
    override fun fire(way: ShareWay) {
        super.fire(way)
        ShareRouter.getInstance()
            .doShare(way)
            .lifecycleNor(activity.lifecycle)
            .subscribe(ShareTypeObserver(activity))
    }
}
