package com.briralia.handshop.helper

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.PageSetupDetail
import com.briralia.handshop.modle.isTrue
import io.reactivex.Observable

/** The shop's page (DIY) setup, as the signed-in account holds it. */
object PageDiyHelper {

    /** The page setup detail: with [useCache] the one the account keeps, else (or while it keeps none) fetched and kept. */
    @JvmStatic
    @JvmOverloads
    fun getPageDiySetupDetail(useCache: Boolean = true): Observable<PageSetupDetail> {
        val kept = AccountHelper.getPageSetupDetail()
        if (useCache && kept != null) return Observable.just(kept)
        return HttpApiService.createRequest(HttpApiService.api.getPageSetupDetail()).map {
            (it.data ?: PageSetupDetail()).also { detail -> AccountHelper.setPageSetupDetail(detail) }
        }
    }

    /** Downstream merchants are on while the page setup invites merchants (on when it says nothing). */
    @JvmStatic
    fun isEnableDownstreamMerchant(): Observable<Boolean> =
        getPageDiySetupDetail().map { (it.inviteMerchants ?: 1).isTrue() }

    /** Emits (true) only while downstream merchants are on; completes without a value otherwise. */
    @JvmStatic
    fun ifEnableDownstreamMerchant(): Observable<Boolean> = isEnableDownstreamMerchant().filter { it }

    /** Inviting members is offered while the setup's more menu holds the invite entry (id 4). */
    @JvmStatic
    fun isHaveAddMemberMenu(): Observable<Boolean> =
        getPageDiySetupDetail().map { detail -> detail.moreMenuConfig?.any { it.id == 4 } == true }
}
