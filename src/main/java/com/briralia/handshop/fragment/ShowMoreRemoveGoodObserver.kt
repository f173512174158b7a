/*
 * Removes the row after the stop-sale or cancel-link confirmation emits true, with the same steps
 * as RemoveGoodObserver except that goodId is never null; false leaves everything untouched.
 */
package com.briralia.handshop.fragment

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.http.BaseObserver

class ShowMoreRemoveGoodObserver(
    private val goodId: Long,
    private val fragment: LiveAddGoodsFragment,
    private val position: Int,
    activity: FragmentActivity?,
) :
    BaseObserver<Boolean>(activity, false) {
    override fun fire(value: Boolean) {
        super.fire(value)
        if (value) {
            if (goodId == fragment.explainId) fragment.explainId = 0
            fragment.mAdapter!!.data.removeAt(position)
            fragment.mAdapter!!.notifyItemRemoved(position)
            // Refreshes the rows that moved up, counted from the size after removal; e.g. 5 rows
            // left and position 2 refresh 3 rows.
            fragment.mAdapter!!.notifyItemRangeChanged(position, fragment.mAdapter!!.data.size - position)
            if (fragment.localOnlineInfo.size > position) fragment.localOnlineInfo.removeAt(position)
            fragment.goodCount -= 1
            fragment.updateSize()
            fragment.loadData(fragment.pageIndex)
        }
    }
}
