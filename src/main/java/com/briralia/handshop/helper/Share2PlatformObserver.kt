package com.briralia.handshop.helper

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.ShareInfo
import com.briralia.handshop.share.tool.ShareTools
import com.briralia.handshop.utils.lifecycleNor

/**
 * Receives the prepared share of [ShareMoreHelper.share2Platform] and hands it to the platform the
 * share's type names (WeChat, Weibo, the gallery ...).
 */
class Share2PlatformObserver(private val activity: FragmentActivity) : BaseObserver<Boolean>(activity, true, true) {
    override fun fire(value: Boolean) {
        super.fire(value)
        val type = ShareInfo.getInstance().type ?: return
        ShareTools.send(activity, type)
            .lifecycleNor(activity.lifecycle)
            .subscribe(object : BaseObserver<Boolean>(activity, false, true) {})
    }
}
