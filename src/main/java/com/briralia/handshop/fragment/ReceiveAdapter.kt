package com.briralia.handshop.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.modle.LiveRedBagReceiveModel
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.TimeUtil

/** The users who took a live red bag: a row each with who, how much and when. */
class ReceiveAdapter : BaseQuickAdapter<LiveRedBagReceiveModel, BaseViewHolder>(R.layout.item_txt) {

    override fun convert(helper: BaseViewHolder, item: LiveRedBagReceiveModel) {
        helper.setText(
            R.id.it_tv,
            "${item.nickName.orEmpty()}  领取 ￥${StringUtil.getRMBPrice(item.amount)}  " +
                TimeUtil.formatTime("yyyy-MM-dd HH:mm", item.receiveTime)
        )
    }
}
