package com.briralia.handshop.composelib.smart.adapter.interf

import com.briralia.handshop.composelib.smart.adapter.SmartViewPager2Adapter

/** Called when the pager nears its last page. */
interface OnLoadMoreListener {
    fun onLoadMore(smartAdapter: SmartViewPager2Adapter)
}
