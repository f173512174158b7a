/*
 * Lists left-column names, and the name equal to `selected` shows a check icon, a white background
 * and bold text with no line limit. Other names are capped at two lines on the normal background.
 * Set `selected`, then refresh the list to redraw it.
 */
package com.briralia.fdtx.dialog.sku.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.utils.judge

class SkuLeftAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_two_specs, data) {

    /**
     * Matched to items by string equality, so duplicate names are all highlighted together.
     */
    var selected = ""

    override fun convert(helper: BaseViewHolder, item: String?) {
        item ?: return
        val select = selected == item
        helper.getView<TextView?>(R.id.its_tv_txt)?.let {
            it.maxLines = select.judge(Int.MAX_VALUE, 2)
        }
        helper.setText(R.id.its_tv_txt, item)
            .setVisible(R.id.its_iv_selected_two, select)
            .itemView.setBackgroundColor(mContext.resources.getColor(if (selected == item) R.color.white else R.color.nomal_bg))
        helper.setTypeface(
            R.id.its_tv_txt,
            Typeface.defaultFromStyle(if (selected == item) Typeface.BOLD else Typeface.NORMAL)
        )
    }
}
