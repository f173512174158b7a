/*
 * Applies a sale on/off switch once the request replies: fire stores the requested state on the
 * product and redraws only that product's row in the fragment's adapter.
 */
package com.briralia.handshop.fragment

import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.getIntValue

class ConfigSaleStatusObserver(
    private val info: OnlineProductInfo,
    private val openSale: Boolean,
    private val fragment: LiveAddGoodsFragment,
    private val pos: Int,
    activity: FragmentActivity?,
) : BaseObserver<Data<JsonNode>>(activity, true, true) {

    override fun fire(value: Data<JsonNode>) {
        super.fire(value)
        // The new status comes from the constructor flag, not from the response, so the row shows
        // what was requested.
        info.saleStatus = openSale.getIntValue()
        fragment.adapter.notifyItemChanged(pos)
    }
}
