/*
 * Applies the sec-kill price display toggle after the request replies: toasts the new state,
 * stores enableLivePrice on the product, puts it into the adapter list and redraws its row.
 */
package com.briralia.handshop.fragment

import android.content.Context
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ViewUtils

class ToggleSecKillPriceObserver(
    private val enableLivePrice: Int,
    private val item: OnlineProductInfo,
    private val fragment: LiveAddGoodsFragment,
    private val position: Int,
    context: Context?
) : BaseObserver<Data<JsonNode>>(context, true, true) {

    override fun fire(value: Data<JsonNode>) {
        super.fire(value)
        // Here an enableLivePrice of 1 is reported as the price hidden, and any other value as
        // shown.
        ViewUtils.showToast(if (enableLivePrice == 1) "秒杀价已隐藏" else "秒杀价已展示")
        item.enableLivePrice = enableLivePrice
        DataUtil.arrayNotRepeatAdd(fragment.adapter.data as MutableList<OnlineProductInfo>, item)
        fragment.adapter.notifyItemChanged(position)
    }
}
