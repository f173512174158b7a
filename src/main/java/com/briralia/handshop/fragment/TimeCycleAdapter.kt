/*
 * Binds each cycle's name into one text cell and colours it by the item's selected flag; a tap
 * goes to the listener as the item found at the tapped position in the adapter's data.
 */
package com.briralia.handshop.fragment

import android.graphics.Color
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.adapter.SingleSelectAdapter
import com.briralia.handshop.modle.SortItem

/** The task cycles to choose one from (single run, daily, weekly, monthly). */
class TimeCycleAdapter(list: ArrayList<SortItem>) :
    SingleSelectAdapter<SortItem>(R.layout.item_time_cycle, list) {

    /** [listener] gets each cycle tapped. */
    fun setOnItemSelectListener(listener: (SortItem) -> Unit) {
        setMItemClickListener { _, _, position -> listener(data[position]) }
    }

    override fun onConvert(helper: BaseViewHolder, item: SortItem) {
        helper.setText(R.id.tvCycleName, item.typeName)
        helper.getView<android.widget.TextView>(R.id.tvCycleName).apply {
            // Text and background are set in both cases on every bind, so a reused row loses the
            // selected look once its item is no longer selected.
            setTextColor(if (item.isSelected) Color.WHITE else Color.parseColor("#333333"))
            setBackgroundColor(if (item.isSelected) Color.parseColor("#F0142D") else Color.parseColor("#F2F2F2"))
        }
    }
}
