/*
 * Renders each SortItem as a cycle row in a single-select list: the base adapter binds first, then
 * the title button gets the item's typeName and a colour pair chosen by isSelected, white with
 * #EF3A3F when selected, grey_555555 with #F4F4F4 otherwise.
 */
package com.briralia.handshop.fragment

import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.adapter.SingleSelectAdapter
import com.briralia.handshop.ext.color
import com.briralia.handshop.helper.MomentButtonHelper
import com.briralia.handshop.modle.SortItem
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.view.CustomBgButton

class CycleSortAdapter(list : ArrayList<SortItem>) : SingleSelectAdapter<SortItem>(R.layout.item_cycle,list) {

    override fun onConvert(helper: BaseViewHolder?, item: SortItem) {
        super.onConvert(helper, item)
        // The view id comes from another module's R class; if the view is not found, the ?. chain
        // skips all styling.
        helper?.getView<CustomBgButton>(com.briralia.beautiful.R.id.tvTitle)?.run {
            text = item.typeName
            MomentButtonHelper.update(this,
                if(item.isSelected) ColorUtil.getColor(R.color.white)  else ColorUtil.getColor(R.color.grey_555555),
                if(item.isSelected) "#EF3A3F".color()  else  "#F4F4F4".color())
        }
    }

}
