/*
 * Lists spec tabs. The tab whose name equals `selected` gets red text, a check icon, a 205dp
 * maximum width and no line limit, while the others are capped at 82dp and two lines. Each tab
 * also has a dot badge for its count.
 */
package com.briralia.fdtx.dialog.sku.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.fdtx.bean.SpecTab
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.utils.dp
import com.briralia.handshop.utils.judge

class SkuTabAdapter(data: MutableList<SpecTab>) :
    BaseQuickAdapter<SpecTab, BaseViewHolder>(R.layout.item_tab_specs, data) {
    /**
     * Compared with SpecTab.name, so tabs that share a name are highlighted together.
     */
    var selected = ""

    override fun convert(helper: BaseViewHolder, item: SpecTab?) {
        item ?: return
        val select = selected == item.name
        helper.getView<TextView?>(R.id.its_tv_tab)?.let {
            it.maxWidth = select.judge(205.dp.toInt(), 82.dp.toInt())
            it.maxLines = select.judge(Int.MAX_VALUE, 2)
        }
        helper.setText(R.id.its_tv_tab, item.name)
            .setVisible(R.id.its_iv_selected, selected == item.name)
            .setTextColor(
                R.id.its_tv_tab,
                MApplication.getAppColor(if (selected == item.name) R.color.red_f0142d else R.color.black_222222)
            )
            .setVisible(R.id.its_tv_dot, item.count > 0)
            .setText(R.id.its_tv_dot, "${if (item.count > 99) "99+" else item.count}")
    }
}
