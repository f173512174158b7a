package com.briralia.handshop.helper

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.modle.PageSetupDetail
import io.reactivex.Observable

/** The shop's page (DIY) setup, as the signed-in account holds it. */
object PageDiyHelper {

    /** The page setup detail; an empty one while the account holds none. */
    @JvmStatic
    @JvmOverloads
    fun getPageDiySetupDetail(useCache: Boolean = true): Observable<PageSetupDetail> =
        Observable.fromCallable { AccountHelper.getPageSetupDetail() ?: PageSetupDetail() }
}
