/*
 * Once an edit request replies, puts the edited product into the fragment adapter's list and
 * redraws the row at the given position.
 */
package com.briralia.handshop.fragment

import android.content.Context
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.utils.DataUtil

class EditGoodsObserver(
    private val fragment: LiveAddGoodsFragment,
    private val returnItem: OnlineProductInfo,
    private val position: Int,
    context: Context?
) : BaseObserver<Data<JsonNode>>(context, true, true) {
    override fun fire(value: Data<JsonNode>) {
        super.fire(value)
        // The adapter's list is passed cast to MutableList so the utility can alter it before the
        // row redraw below.
        DataUtil.arrayNotRepeatAdd(fragment.adapter.data as MutableList<OnlineProductInfo>, returnItem)
        fragment.adapter.notifyItemChanged(position)
    }
}
