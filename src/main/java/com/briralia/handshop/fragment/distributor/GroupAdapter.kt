/*
 * Shows each StaffGroup as its name followed by peopleNum in parentheses, for example "Sales(5)".
 * Null items are skipped.
 */
package com.briralia.handshop.fragment.distributor

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R

class GroupAdapter :BaseQuickAdapter<StaffGroup, BaseViewHolder>(R.layout.item_group_show) {
    override fun convert(helper: BaseViewHolder, item: StaffGroup?) {
        item?:return
        helper.setText(R.id.igs_tv_name,item.name +"(${item.peopleNum})")
    }
}
