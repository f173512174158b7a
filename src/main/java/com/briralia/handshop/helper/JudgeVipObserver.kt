/*
 * Waits for the user's personal info and, once an OwnInfo arrives, asks onSuccess (open VIP) or
 * onFail (otherwise) for a URL, then opens any non-null URL in WebActivity.
 */
package com.briralia.handshop.helper

import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.OwnInfo

class JudgeVipObserver(
    val activity: FragmentActivity,
    private val onSuccess: () -> String?,
    private val onFail: (() -> String?)?
) :
    BaseObserver<OwnInfo>(activity, true, true) {

    override fun fire(t: OwnInfo?) {
        super.fire(t)
        t?.apply {
            (if (isOpenVip) onSuccess() else onFail?.invoke())?.apply {
                WebActivity.start(activity, this, true)
            }

        }
    }
}
