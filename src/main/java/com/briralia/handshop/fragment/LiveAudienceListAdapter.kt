package com.briralia.handshop.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R

/** The rows of a live's audience list: each entry's text. */
class LiveAudienceListAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_live_audience) {

    override fun convert(helper: BaseViewHolder, item: Any?) {
        helper.setText(R.id.tvName, item?.toString())
    }
}
