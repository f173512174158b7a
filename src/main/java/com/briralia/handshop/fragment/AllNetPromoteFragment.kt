package com.briralia.handshop.fragment

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.helper.ShareMomentHelper
import io.reactivex.Observable

/**
 * 全网推广 of a video moment: the moment's share panel opens on the page, to promote the video on
 * every platform, for [shopOrgId]'s shop when given, else for the moment's own shop ([orgId]).
 */
object AllNetPromoteFragment {

    @JvmStatic
    @JvmOverloads
    fun showDialog(activity: FragmentActivity, momentId: Long, orgId: Long?, shopOrgId: Long? = null): Observable<Boolean> =
        ShareMomentHelper.shareMoment(momentId, shopOrgId ?: orgId).map {
            it.helper().startShare(activity)
            true
        }
}
