/*
 * Binds each coupon to a list row through the holder's item view model and registers six child
 * views whose clicks go to the child-click listener.
 */
package com.briralia.handshop.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.briralia.handshop.R
import com.briralia.handshop.modle.req.CouponModel

class CouponListAdapter internal constructor() :
    BaseQuickAdapter<CouponModel, CouponListFragment.MVH>(R.layout.item_coupon_list) {

    override fun convert(helper: CouponListFragment.MVH, item: CouponModel) {
        helper.binding?.itemVM?.data?.run {
            setValue(item)
        }
        // Re-evaluates every binding expression at once so a reused row shows the new coupon.
        helper.binding?.invalidateAll()

        helper.addOnClickListener(
            com.briralia.beautiful.R.id.imgClose,
            com.briralia.beautiful.R.id.tvData,
            com.briralia.beautiful.R.id.imgEdit,
            com.briralia.beautiful.R.id.btnShare,
            R.id.btnStaffShare,
            R.id.img_arrow
        )
    }

}
