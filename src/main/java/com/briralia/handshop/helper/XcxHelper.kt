package com.briralia.handshop.helper

import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.XcxInfo
import io.reactivex.Observable

/** The shop's WeChat mini program: its ids and the page to open, by kind of page. */
object XcxHelper {

    /** The page of the mini program asked for: the shop's home, or its reservation page. */
    enum class XcxType {
        XCX_HOME,
        XCX_RESERVE_PATH,
    }

    /** The mini program of the shop [orgId] with the page of [type]; an answer without data is an empty info. */
    fun getXcxInfo(orgId: Long?, type: XcxType = XcxType.XCX_HOME): Observable<XcxInfo> =
        HttpApiService.createRequest(HttpApiService.api.getXcxInfo(orgId, type.name)).map { it.data ?: XcxInfo() }

    /** The shop's mini program at its home page, whose path the caller adds its own arguments to (a template index). */
    fun getPackAckrgsXcxInfo(orgId: Long?): Observable<XcxInfo> = getXcxInfo(orgId)
}
