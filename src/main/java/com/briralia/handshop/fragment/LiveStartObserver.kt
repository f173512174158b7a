package com.briralia.handshop.fragment

import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.Res.AllMomentInfo

/**
 * Opens a live of the history list ([info], row [position] of [adapter]): a loading dialog while
 * its state is fetched, a toast when it can't be opened. When the live screen is left, the row is
 * drawn again from the list the fragment reloads on resume.
 */
class LiveStartObserver(
    private val fragment: LiveHistoryFragment,
    private val info: AllMomentInfo,
    private val adapter: BaseQuickAdapter<*, *>,
    private val position: Int,
    activity: FragmentActivity?
) : BaseObserver<FragmentActivity>(activity, true, true) {

    override fun fire(value: FragmentActivity?) {
        super.fire(value)
        if (fragment.isAdded && position < adapter.data.size && adapter.data[position] === info) {
            adapter.notifyItemChanged(position)
        }
    }
}
