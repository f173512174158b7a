/*
 * Draws each payment way as a radio row and passes the base adapter's item clicks on to a listener
 * that can be set or replaced at any time after construction.
 */
package com.briralia.handshop.fragment.group_purchasing

import android.view.View
import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.adapter.SingleSelectAdapter
import com.briralia.handshop.modle.SortItem

/**
 * The group purchase's payment ways, one of which is chosen: a tap selects the row, then
 * [mItemClickListener] is told.
 */
class PayTypeAdapter(list: ArrayList<SortItem>) : SingleSelectAdapter<SortItem>(R.layout.item_pay_type, list) {

    var mItemClickListener: ((BaseQuickAdapter<*, *>, View, Int) -> Unit)? = null

    init {
        // The base adapter's click hook is bound once here, to a lambda that reads
        // mItemClickListener at each tap, so assigning the property later still takes effect;
        // while it is null a tap reaches no one.
        setMItemClickListener { adapter, view, position -> mItemClickListener?.invoke(adapter, view, position) }
    }

    override fun onConvert(helper: BaseViewHolder?, item: SortItem) {
        // The base conversion runs first; the RadioButton's text and checked state are then set
        // from the item, so the button mirrors isSelected at bind time.
        super.onConvert(helper, item)
        helper?.getView<RadioButton>(R.id.rbPayType)?.run {
            text = item.typeName
            isChecked = item.isSelected
        }
    }
}
