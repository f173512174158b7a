/*
 * Binds each menu item to a label with its description and icon. The label's alpha is 0.5 or 1.0,
 * picked by judge from isAdd.
 */
package com.briralia.handshop.fragment

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.modle.MenuItem
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.judge

class TaskTypeAdapter(list: ArrayList<MenuItem>) :
    BaseQuickAdapter<MenuItem, BaseViewHolder>(R.layout.item_task_type, list) {
    override fun convert(helper: BaseViewHolder, item: MenuItem) {
        helper.getView<TextView>(R.id.tvTaskType).apply {
            text = item.desc
            // The icon is drawn as a compound drawable of the label, next to its text.
            ViewUtils.setCompoundDrawables(
                this, 2.5f, 0,
                item.icon,
                0, 0
            )
            alpha = judge(item.isAdd, 0.5f, 1.0f)
        }
    }

}
