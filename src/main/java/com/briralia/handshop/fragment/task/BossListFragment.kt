/*
 * Shows the shops of the bosses the staff member follows as one unpaged list, marking the current
 * shop and those with new tasks. A tap returns the chosen SpreadShopInfo and an unread flag to the
 * calling activity and closes it. The current shop's id comes from the arguments and is read again
 * at each bind.
 */
package com.briralia.handshop.fragment.task

import android.app.Activity
import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.SpreadShopInfo
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.utils.lifecycleRequest

/**
 * 选择店铺: the boss shops the staff member promotes for, the one shown (argument EXTRA_DATA, its
 * org id) marked. Picking one hands it back as EXTRA_DATA, with READ_STATUS 1 while another boss
 * still has tasks the staff member has not seen, else 0.
 */
class BossListFragment : ListViewFragment<SpreadShopInfo, IPresenter<Any>>() {

    /**
     * Null when the key is absent, so no row is marked; containsKey is checked because getLong
     * alone returns 0 for a missing key.
     */
    private val selectedId: Long? get() = arguments?.takeIf { it.containsKey(EXTRA_DATA) }?.getLong(EXTRA_DATA)

    override fun getAdapter(): BaseQuickAdapter<*, *> =
        object : BaseQuickAdapter<SpreadShopInfo, BaseViewHolder>(R.layout.item_boss_shop) {
            override fun convert(helper: BaseViewHolder, item: SpreadShopInfo) {
                // With this library's setGone a true flag shows the view and false removes it, so
                // the new-task badge shows only for a true newTaskStatus and the current tag only
                // for the row whose non-null id equals selectedId.
                helper.setText(R.id.tvShopName, item.orgInfo.orgName)
                    .setGone(R.id.tvNewTask, isTrue(item.newTaskStatus))
                    .setGone(R.id.tvCurrent, item.orgInfo.id != null && item.orgInfo.id == selectedId)
            }
        }.apply {
            setOnItemClickListener { adapter, _, position ->
                @Suppress("UNCHECKED_CAST")
                val bosses = adapter.data as List<SpreadShopInfo>
                val picked = bosses[position]
                // Identity comparison leaves out only the tapped entry, so an equal but separate
                // boss object still counts. With A(new), B, C(new) and B picked the flag is 1;
                // with only A new and A picked it is 0.
                val othersUnread = bosses.any { it !== picked && isTrue(it.newTaskStatus) }
                // The result is set before finish so the calling activity receives it.
                requireActivity().setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra(EXTRA_DATA, picked).putExtra("READ_STATUS", if (othersUnread) 1 else 0)
                )
                requireActivity().finish()
            }
        }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // The bosses come as one list; there is no page after the first.
        if (pageIndex > 1) {
            refreshing(emptyList())
            return
        }
        // The request body is an empty map; a null list is handed on as an empty one.
        HttpApiService.api.getNewBoosList(hashMapOf()).lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<List<SpreadShopInfo>>() {
                override fun onSucceed(data: List<SpreadShopInfo>?) {
                    refreshing(data ?: emptyList())
                }

                // The code and message are not used; the list only enters its failed state.
                override fun onError(code: Int, msg: String?) {
                    refreshingFail()
                }
            })
    }

    override fun getEmptyViewStr(): String = "暂无关注的店铺"

    companion object {
        private const val EXTRA_DATA = "EXTRA_DATA"
    }
}
