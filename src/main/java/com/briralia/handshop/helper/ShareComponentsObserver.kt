/*
 * On a Boolean result it opens a share-components dialog and registers that dialog's poster helper
 * on the shared ShareRouter. It then shows the dialog and hands the chosen ShareWay to
 * ShareWayObserver, bound to the activity lifecycle.
 */
package com.briralia.handshop.helper

import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.share.router.ShareRouter
import com.briralia.handshop.share_component.ShareComponentsDialog
import com.briralia.handshop.utils.lifecycleNor

class ShareComponentsObserver(private val activity: FragmentActivity) : BaseObserver<Boolean>(activity, true, true) {
    override fun fire(aBoolean: Boolean) {
        val shareComponentsDialog = ShareComponentsDialog()
        // This is set before dataShow, so the router already holds this dialog's helper when
        // ShareWayObserver later calls doShare.
        ShareRouter.getInstance().posterShareHelper = shareComponentsDialog.getPosterHelper()
        shareComponentsDialog.dataShow(activity.supportFragmentManager)
            .lifecycleNor(activity.lifecycle)
            .subscribe(ShareWayObserver(activity))
    }
}
