/*
 * Shows a two-column staggered grid of YSAllMomentInfo entries on top of BaseMomentListFragment,
 * which runs the loading and list state while this subclass supplies the item class, adapter,
 * layout manager and empty view. Taps on child views inside a row are passed to dynamicListHelper
 * together with the current reqData, so the helper acts on that row's dynamicInfo. For one fixed
 * first category id, the empty state offers buttons that open the video request screen and the
 * package purchase screen.
 */
package com.briralia.handshop.fragment

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.briralia.handshop.R
import com.briralia.handshop.decoration.GridSpaceItemDecoration
import com.briralia.handshop.utils.getDp
import com.briralia.handshop.utils.inflate
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.handshop.view.CustomBgButton
import com.briralia.youshi.fragment.YouShiPackageBuyFragment
import com.briralia.youshi.modle.YSAllMomentInfo

/**
 * 视频橱窗内容fragment
 */
open class VideoShopContentFragment : BaseMomentListFragment<YSAllMomentInfo>() {

    /**
     * 首类别为 1000000000 时返回 item_ys_internet_celebrity_empty，否则返回默认空视图
     */
    override fun getEmptyView(): View {
        // Only this one first category id gets the custom empty layout; every other id falls
        // through to the base class view.
        return if (reqData.firstCategoryId == 1000000000L) {
            val view = R.layout.item_ys_internet_celebrity_empty.inflate(content)
            view.findViewById<QMUIRoundButton>(R.id.btnCommitVideo).setOnClickListener {
                UserDemandCollectFragment::class.java.startWithSampleAct(requireActivity(), "提交视频制作")
            }
            view.findViewById<CustomBgButton>(R.id.btnBuy).setOnClickListener {
                YouShiPackageBuyFragment::class.java.startWithSampleAct(requireActivity())
            }
            view
        } else {
            super.getEmptyView()
        }
    }

    override fun initView() {
        super.initView()
        // isInit is set here only when the host is SearchFragment; other hosts keep whatever the
        // base setup left.
        if (parentFragment is SearchFragment) {
            isInit = true
        }
        recycleView.addItemDecoration(
            GridSpaceItemDecoration(getDp(10).toInt(), false)
                .setNoShowSpace(0, 0)
        )
        // This adds 10dp of padding left and right and 7dp top and bottom around the whole grid,
        // on top of the 10dp item spacing from the decoration.
        recycleView.setPadding(getDp(10).toInt(), getDp(7).toInt(), getDp(10).toInt(), getDp(7).toInt())
        recycleView.setBackgroundColor(Color.WHITE)
        refreshLayout.setEnableRefresh(true)

        // The cast relies on position indexing the same data list the adapter shows. reqData is
        // pushed into the helper before every click, so the helper always sees the current
        // request.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val dataBean = data[position] as YSAllMomentInfo
            dynamicListHelper.setReqData(reqData)
            dynamicListHelper.onItemChildClick(adapter, view, position, dataBean.dynamicInfo)
        }
    }

    /**
     * Returning false tells the base class not to load data on resume.
     */
    override fun loadDataOnResume(): Boolean {
        return false
    }

    override fun obtainDClass(): Class<YSAllMomentInfo> {
        return YSAllMomentInfo::class.java
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return object : VideoShopContentItemsAdapter(mutableListOf()) {}
    }


    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Two columns laid out vertically, so rows with different cover ratios stagger instead of
        // lining up.
        return StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
    }

}
