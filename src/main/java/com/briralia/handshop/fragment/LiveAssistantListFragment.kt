/*
 * Shows a grouped list of lives through LiveAssistantListAdapter, asking for informationSource 3
 * on top of the base request. The fragment is both click listener and child-click listener for its
 * adapter. A row tap opens LiveAssistantAct for that live's id. Taps on the comment, viewer or
 * share buttons that the adapter registers go to LiveHelper.onLiveListViewClick with the tapped
 * row.
 */
package com.briralia.handshop.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.briralia.handshop.R
import com.briralia.handshop.activity.LiveAssistantAct
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.SpaceItemDecoration

class LiveAssistantListFragment : BaseLiveGroupingFragment(), BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Lazy because requireActivity only works once the fragment is attached; the helper is first
     * built on a child click.
     */
    private val liveHelper by lazy { LiveHelper(requireActivity()) }

    override fun initView() {
        super.initView()
        // The same dp_10 offset goes to the third and fourth SpaceItemDecoration arguments, and
        // the first two are zero.
        val spaceGrid = resources.getDimensionPixelOffset(R.dimen.dp_10)
        recycleView.addItemDecoration(
                SpaceItemDecoration(
                    0,
                    0,
                    spaceGrid,
                    spaceGrid
                )
        )
    }

    override fun setReqParams(req: AllMomentReqData) {
        // The base fills the request first, then informationSource is set here so the base values
        // cannot overwrite it.
        super.setReqParams(req)
        req.informationSource = 3
    }

    override fun allowAttachToActivity(): Boolean = false

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // The adapter is created once per getAdapter call, and both listeners are attached before
        // it is returned.
        return LiveAssistantListAdapter().also {
            it.onItemClickListener = this
            it.onItemChildClickListener = this
        }
    }

    override fun getEmptyViewStr() = "暂无直播"

    /**
     * The safe cast drops taps on items that are not AllMomentInfo.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (adapter?.getItem(position) as? AllMomentInfo)?.let {
            // Ignores the tap when dynamicInfo or liveInfo is null. The subscription is tied to
            // this fragment's lifecycle and ignores the result.
            val liveId = it.dynamicInfo?.liveInfo?.id ?: return
            LiveAssistantAct.start(requireActivity(), liveId).lifecycleNor(lifecycle).subscribe {

            }
        }
    }

    override fun setActivityTitle() = "直播助手"

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        (adapter?.getItem(position) as? AllMomentInfo)?.let {
            // The tapped child view is forwarded with its row so LiveHelper can tell which
            // registered button fired.
            liveHelper.onLiveListViewClick(view, it)
        }
    }

}
