package com.briralia.handshop.fragment

import androidx.core.os.bundleOf
import com.briralia.handshop.helper.DynamicListHelper
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * One type tab of [HomeMomentFragment] (and the list of SearchMomentActivity): the moments of its
 * request, each row drawn and its buttons handled by a [DynamicListHelper].
 */
class ContentListFragment : MomentListFragment() {

    private var dynamicListHelper: DynamicListHelper? = null

    override fun initView() {
        super.initView()
        dynamicListHelper = DynamicListHelper(adapter, activity, refreshLayout)
            .also { it.setIsStaff(requireArguments().getBoolean("isStaff")) }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            (adapter.getItem(position) as AllMomentInfo?)?.let {
                dynamicListHelper!!.onItemChildClick(adapter, view, position, it.dynamicInfo)
            }
        }
        (adapter as OrgNewMomentsFragment.ItemsAdapter).setDynamicListHelper(dynamicListHelper)
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> = OrgNewMomentsFragment.ItemsAdapter(null)

    /** The search page's keyword: page 1 of the request with it. */
    override fun startSearch(keyWord: String?, imgFingerprints: String?) {
        getReqData().keyword = keyWord
        loadData(1)
    }

    companion object {
        fun newInstance(reqData: AllMomentReqData, isStaff: Boolean): ContentListFragment {
            return ContentListFragment().apply {
                arguments = bundleOf("reqData" to reqData, "isStaff" to isStaff)
            }
        }
    }
}
