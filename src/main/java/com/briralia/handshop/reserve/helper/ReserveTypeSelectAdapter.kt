/*
 * Row adapter for the reservation date dropdown. It reuses the single-select row binding and hides
 * the top divider line on the first row only.
 */
package com.briralia.handshop.reserve.helper

import com.briralia.handshop.R
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.modle.SelectItem
import com.briralia.handshop.view.popwindow.DropdownSpinnerPopup

class ReserveTypeSelectAdapter :
    DropdownSpinnerPopup.MSingleSelectAdapter(R.layout.item_single_select_type1, null) {

    override fun convert(helper: MViewHoder, item: SelectItem?) {
        super.convert(helper, item)
        helper.setVisible(com.briralia.beautiful.R.id.viewTopLine, helper.adapterPosition != 0)
    }
}
