/*
 * Lists the boss's lives that have ended, using the shared live-group list with its request
 * narrowed to closed lives before each load. Tapping a row opens that live through
 * LiveHelper.toLive and passes the "TASK_INFO" parcelable from this fragment's arguments along.
 * Tapping a child view hands the row and the same task to a LiveHelper kept for the fragment's
 * life.
 */
package com.briralia.handshop.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.TaskCenterContentModel
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.SpaceItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter

/** 老板端已结束的直播: the boss's ended lives, the second page of BossLiveTabFragment. */
class BossCloseLiveListFragment : BaseLiveGroupFragment(), BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Lazy, so requireActivity runs only on the first child click, when the fragment is attached,
     * and not at construction.
     */
    private val liveHelper by lazy { LiveHelper(requireActivity()) }

    override fun allowAttachToActivity(): Boolean = false

    override fun getEmptyViewStr(): String = "暂时没有已结束的直播"

    override fun initView() {
        super.initView()
        // getDimensionPixelOffset turns dp_10 into whole pixels, which serve as the spacing
        // between rows.
        val rvSpace = resources.getDimensionPixelOffset(R.dimen.dp_10)
        recycleView.addItemDecoration(SpaceItemDecoration(0, 0, rvSpace, rvSpace))
    }

    override fun setReqParams(req: AllMomentReqData) {
        super.setReqParams(req)
        // BossLiveTabFragment.updateReqData runs last, so any field it writes overrides the values
        // set here.
        req.informationSource = 4
        // The ordinal of LIVE_CLOSE is sent, so reordering the LiveStatus enum changes the status
        // requested.
        req.liveStatus = arrayListOf(LiveHelper.LiveStatus.LIVE_CLOSE.ordinal)
        BossLiveTabFragment.updateReqData(req, arguments)
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> = LiveAssistantListAdapter().also {
        it.onItemClickListener = this
        it.onItemChildClickListener = this
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A null adapter, an item that is not an AllMomentInfo, or a missing dynamicInfo or
        // liveInfo ends the click with no action.
        val liveInfo = (adapter?.getItem(position) as? AllMomentInfo)?.dynamicInfo?.liveInfo ?: return
        LiveHelper.toLive(requireActivity(), liveInfo.id, liveInfo.orgId, args = Bundle().apply {
            putParcelable("TASK_INFO", arguments?.getParcelable("TASK_INFO"))
        }).lifecycleNor(lifecycle).subscribe(object : BaseObserver<FragmentActivity>(activity, true, true) {})
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // A row that is not an AllMomentInfo is ignored; a missing "TASK_INFO" reaches the helper
        // as null.
        val all = adapter?.getItem(position) as? AllMomentInfo ?: return
        liveHelper.onLiveListViewClick(view, all, arguments?.getParcelable<TaskCenterContentModel>("TASK_INFO"))
    }
}
