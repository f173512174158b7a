package com.briralia.handshop.sharecomponents

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.helper.StartShareConfig
import io.reactivex.Observable

/**
 * Sets up the share sheet ([com.briralia.handshop.share_component.ShareComponentsDialog]) of the
 * share being started: the kinds of content it offers (link, poster).
 */
class ShareComponentsHelper private constructor() {

    /** The kinds offered by the sheet shown next. */
    var shareTypes: List<ShareType> = listOf(ShareType.LINK)
        private set

    fun configComponent(activity: FragmentActivity, config: StartShareConfig): Observable<Boolean> =
        Observable.fromCallable {
            shareTypes = config.shareTypes()
            !activity.isFinishing
        }

    companion object {
        private val shared by lazy { ShareComponentsHelper() }

        @JvmStatic
        fun getInstance(): ShareComponentsHelper = shared
    }
}
