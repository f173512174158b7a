package com.briralia.handshop.fragment

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * A DIY module's products as the personal (small-picture) list: the products of the request
 * handed over as "reqData", in the goods rows of item style 6.
 */
class PersonalProductListFragment : MomentListFragment() {

    override fun getAdapter(): BaseQuickAdapter<*, *> =
        GoodsListFragment.GoodsListAdapter(null).also {
            it.setItemStyle(6)
            it.setDiyDisplayInfo(diyDisplayInfo)
            it.setDiyNavData(diyNavData)
            it.setS2BModel(reqData?.isS2BModel == true)
        }
}
