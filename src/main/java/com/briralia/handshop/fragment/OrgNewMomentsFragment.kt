package com.briralia.handshop.fragment

import com.briralia.handshop.R
import com.briralia.handshop.helper.DynamicListHelper
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The moments of a shop's lists; its callers use only its row adapter.
 */
class OrgNewMomentsFragment {

    /** The rows of a list of moments, each drawn by the list's [DynamicListHelper]. */
    class ItemsAdapter(data: List<AllMomentInfo>?) :
        BaseQuickAdapter<AllMomentInfo, BaseViewHolder>(R.layout.item_home_image_moment, data) {

        /** The list shows the moments related to a product, live or activity. */
        var isRelative: Boolean = false

        private var dynamicListHelper: DynamicListHelper? = null

        fun setDynamicListHelper(dynamicListHelper: DynamicListHelper?) {
            this.dynamicListHelper = dynamicListHelper
            notifyDataSetChanged()
        }

        override fun convert(helper: BaseViewHolder, item: AllMomentInfo?) {
            dynamicListHelper?.updateItemView(helper, item?.dynamicInfo)
        }
    }
}
