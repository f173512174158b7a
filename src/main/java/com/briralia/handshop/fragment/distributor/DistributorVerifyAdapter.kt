/*
 * Binds one member row waiting for review: a circle-cropped icon, the name, and a line giving the
 * member's kind and the day it applied; the agree and reject buttons only have their clicks passed
 * to the adapter's child-click listener, so what they do is decided by whoever sets that listener.
 */
package com.briralia.handshop.fragment.distributor

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.modle.NewTeamMemberInfo
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.TimeUtil

/** A new team member waiting for review, with its agree and reject buttons. */
class DistributorVerifyAdapter :
    BaseQuickAdapter<NewTeamMemberInfo, BaseViewHolder>(R.layout.item_distributor_verify) {
    override fun convert(helper: BaseViewHolder, item: NewTeamMemberInfo?) {
        // A null item returns at once and leaves the recycled row showing whatever it was bound to
        // before.
        item ?: return
        ImageProxy.loadOssTumbnailAsCircleCrop(item.icon, helper.getView<ImageView>(R.id.idv_iv_icon), 40)
        helper.setText(R.id.idv_tv_name, item.name)
            .setText(
                R.id.idv_tv_desc,
                "${if (item.isMerchant) "商家" else "员工"} ${TimeUtil.getMMddCreateTime(item.createTime)}申请加入"
            )
            .addOnClickListener(R.id.idv_btn_agree, R.id.idv_btn_cancel)
    }
}
