package com.briralia.handshop.helper

import com.briralia.handshop.AccountHelper
import io.reactivex.Observable

/** The shop a mini program share belongs to. */
object ShareXcxHelper {

    /**
     * The top shop of a share: the shop it is made for ([shareOrgId], e.g. a staff member's
     * shop), else the signed-in shop.
     */
    @JvmStatic
    fun getTopOrgId(shareOrgId: Long?): Observable<Long> =
        Observable.just(shareOrgId?.takeIf { it > 0 } ?: AccountHelper.getUser().orgId ?: 0L)
}
