/*
 * Applies a show/hide toggle once the request replies: stores the requested hide value on the
 * product, toasts the new state, puts the product into the adapter list and redraws its row.
 */
package com.briralia.handshop.fragment

import android.content.Context
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ViewUtils

class ToggleHideObserver(
    private val item: OnlineProductInfo,
    private val hide: Int,
    private val fragment: LiveAddGoodsFragment,
    private val position: Int,
    context: Context?
) : BaseObserver<Data<JsonNode>>(context, true, true) {

    override fun fire(value: Data<JsonNode>) {
        super.fire(value)
        item.hide = hide
        // A hide of 1 is reported as shown in the live room, and any other value as hidden.
        ViewUtils.showToast(if (hide == 1) "商品已展示在直播间中" else "商品已在直播间隐藏")
        DataUtil.arrayNotRepeatAdd(fragment.adapter.data as MutableList<OnlineProductInfo>, item)
        fragment.adapter.notifyItemChanged(position)
    }
}
