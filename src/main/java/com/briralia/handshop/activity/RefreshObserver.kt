package com.briralia.handshop.activity

import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.modle.live.LiveShopInfo

/** The live's info read afresh while it runs: the room shows it. */
internal class RefreshObserver(private val fragment: LiveSettingFragment) :
    BaseObserver<HttpResult<LiveShopInfo>>(fragment.requireActivity()) {
    override fun fire(value: HttpResult<LiveShopInfo>) {
        super.fire(value)
        value.data?.let { fragment.showTitle(it) }
    }
}
