package com.briralia.handshop.fragment

import android.content.Context
import com.briralia.handshop.modle.DiyListInfo
import com.briralia.handshop.modle.Res.AllMomentInfo

/**
 * The short videos of a shop's DIY module; its callers use only its row adapter and list layout.
 */
class OrgNewVideoMomentFragment {

    /** The rows, drawn as the moments' rows are. */
    class ItemsAdapter(layoutResId: Int, data: List<AllMomentInfo>?) :
        OrgNewMomentsFragment.ItemsAdapter(layoutResId, data)

    companion object {
        /** Style 4 is a two-column grid; any other style a single-column list. */
        fun getListInfo(itemStyle: Int, context: Context): DiyListInfo? =
            OrgNewMomentsFragment.momentRowsListInfo(itemStyle, 4, context)
    }
}
