package com.briralia.handshop.helper

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.dialog.ShareMoreDialog
import io.reactivex.Observable

/** The type of share that the user picks on [dialog], shown from [activity]. */
class ShareDialogTypeCallback(
    private val dialog: ShareMoreDialog,
    private val activity: FragmentActivity
) : ShareMoreHelper.TypeCallback {
    override fun callback(): Observable<ShareMoreHelper.Type> = dialog.rxShowType(activity)
}
