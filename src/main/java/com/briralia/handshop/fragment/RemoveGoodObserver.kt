/*
 * Removes a product row after a delete call emits true: clears the fragment's explained product if
 * it matches, drops the row from the adapter and the local list, lowers the count, then reloads
 * the current page.
 */
package com.briralia.handshop.fragment

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.http.BaseObserver

class RemoveGoodObserver(
    private val goodId: Long?,
    private val fragment: LiveAddGoodsFragment,
    private val position: Int,
    activity: FragmentActivity?,
) :
    BaseObserver<Boolean>(activity, false) {
    override fun fire(value: Boolean) {
        super.fire(value)
        if (value) {
            // A null goodId never matches, so explainId is left unchanged.
            if (goodId != null && goodId == fragment.explainId) fragment.explainId = 0
            fragment.mAdapter!!.data.removeAt(position)
            fragment.mAdapter!!.notifyItemRemoved(position)
            // Rows after the removed one move up, so their positions are refreshed; e.g. 10 rows
            // left and position 3 refresh 7 rows.
            fragment.mAdapter!!.notifyItemRangeChanged(position, fragment.mAdapter!!.data.size - position)
            if (fragment.localOnlineInfo.size > position) fragment.localOnlineInfo.removeAt(position)
            fragment.goodCount -= 1
            fragment.updateSize()
            fragment.loadData(fragment.pageIndex)
        }
    }
}
