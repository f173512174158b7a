/*
 * Binds StaffInfo rows. Staff members show visitor and order counts, and other entries show their
 * creation time formatted by TimeUtil. The icon loads as a circle-cropped thumbnail, and the
 * visibility of the right-side view and the group tag follows isStaff and whether groupName is
 * non-empty.
 */
package com.briralia.handshop.fragment.distributor

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.modle.Res.StaffInfo
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.TimeUtil

class StaffAdapter :BaseQuickAdapter<StaffInfo,BaseViewHolder>(R.layout.item_staff_show){
    override fun convert(helper: BaseViewHolder, item: StaffInfo?) {
        item?:return
        // isStaff picks the description: a staff member with 12 visitors and 3 orders shows both
        // counts, while any other entry shows only its creation date.
        val desc = if (item.isStaff) "访客${item.customNum} | 订单数${item.orderNum}" else
            TimeUtil.getMMddCreateTime(item.createTime)
        ImageProxy.loadOssTumbnailAsCircleCrop(item.staffIcon,helper.getView<ImageView>(R.id.iss_iv_icon),40)
        helper.setText(R.id.iss_tv_name, item.staffName)
            .setText(R.id.iss_tv_desc,desc)
            .setGone(R.id.iss_iv_right,item.isStaff)
            .setGone(R.id.iss_tv_tag,!item.groupName.isNullOrEmpty()).setText(R.id.iss_tv_tag,item.groupName)
    }
}
