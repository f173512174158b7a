/*
 * Handles the add-stock dialog's result: after it emits, shows a stock-added toast and refreshes
 * the fragment so the new stock appears.
 */
package com.briralia.handshop.fragment

import android.content.Context
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.utils.showToast

class ShowMoreAddStockObserver(
    private val fragment: LiveAddGoodsFragment,
    context: Context?
) : BaseObserver<HttpResult<JsonNode>>(context, true, true) {

    override fun fire(result: HttpResult<JsonNode>) {
        super.fire(result)
        showToast("库存添加成功")
        fragment.refresh()
    }
}
