package com.briralia.handshop.fragment

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.briralia.handshop.R
import com.briralia.handshop.diy.DiyComprehensiveNavData
import com.briralia.handshop.helper.DynamicListHelper
import com.briralia.handshop.modle.DiyDisplayInfo
import com.briralia.handshop.modle.DiyListInfo
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.utils.TimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The moments of a shop's lists; its callers use only its row adapter.
 */
class OrgNewMomentsFragment {

    /**
     * The rows of a list of moments, each drawn by the list's [DynamicListHelper] (with its row
     * buttons), or, without one, as the moment's title (its text when untitled), shop and time. In
     * a DIY module it keeps the module's display info and navigation bar data, the S2B model and
     * whether the owner's contact and shop info and the white group show.
     */
    open class ItemsAdapter(layoutResId: Int, data: List<AllMomentInfo>?) :
        BaseQuickAdapter<AllMomentInfo, BaseViewHolder>(layoutResId, data) {

        constructor(data: List<AllMomentInfo>?) : this(R.layout.item_home_image_moment, data)

        /** The list shows the moments related to a product, live or activity. */
        var isRelative: Boolean = false

        private var dynamicListHelper: DynamicListHelper? = null
        private var diyDisplayInfo: DiyDisplayInfo? = null
        private var diyNavData: DiyComprehensiveNavData? = null
        private var showContact = false
        private var showOrgInfo = false
        private var s2BModel = false
        private var whiteGroup = false

        fun setDynamicListHelper(dynamicListHelper: DynamicListHelper?) {
            this.dynamicListHelper = dynamicListHelper
            notifyDataSetChanged()
        }

        fun setDiyDisplayInfo(diyDisplayInfo: DiyDisplayInfo?) {
            this.diyDisplayInfo = diyDisplayInfo
        }

        fun setDiyNavData(diyNavData: DiyComprehensiveNavData?) {
            this.diyNavData = diyNavData
        }

        fun setShowContact(showContact: Boolean) {
            this.showContact = showContact
        }

        fun setShowOrgInfo(showOrgInfo: Boolean) {
            this.showOrgInfo = showOrgInfo
        }

        fun setS2BModel(s2BModel: Boolean) {
            this.s2BModel = s2BModel
        }

        fun setWhiteGroup(whiteGroup: Boolean) {
            this.whiteGroup = whiteGroup
        }

        override fun convert(helper: BaseViewHolder, item: AllMomentInfo?) {
            val dynamicInfo = item?.dynamicInfo
            dynamicListHelper?.let {
                it.updateItemView(helper, dynamicInfo)
                return
            }
            dynamicInfo ?: return
            helper.setText(R.id.txtTitle, dynamicInfo.title.takeUnless { it.isNullOrEmpty() } ?: dynamicInfo.content)
            helper.setText(R.id.txtName, dynamicInfo.anchorNickName)
            helper.setText(R.id.txtTime, dynamicInfo.createTime?.let { TimeUtil.formatTime("yyyy-MM-dd HH:mm", it) } ?: "")
            helper.setGone(R.id.btnDelete, false)
        }
    }

    companion object {
        /** Moment rows of a DIY module: style [gridStyle] is a two-column grid, any other a single-column list. */
        fun momentRowsListInfo(itemStyle: Int, gridStyle: Int, context: Context): DiyListInfo =
            DiyListInfo(
                itemStyle, R.layout.item_home_image_moment,
                if (itemStyle == gridStyle) GridLayoutManager(context, 2) else LinearLayoutManager(context)
            )
    }
}
