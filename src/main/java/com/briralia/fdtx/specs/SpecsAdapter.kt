package com.briralia.fdtx.specs

import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.fdtx.bean.SpecsItem
import com.briralia.handshop.R
import com.briralia.handshop.view.FlowLayout

/**
 * The specification groups: per group its name and its values as check boxes, then an "add value"
 * button. In edit mode ([editEnable]) a group shows its delete button and a tap on a value removes
 * it; otherwise a tap checks or unchecks the value.
 */
class SpecsAdapter : BaseQuickAdapter<SpecsItem, BaseViewHolder>(R.layout.item_specs, null) {

    /** Whether the "add value" buttons show. */
    var showAdd = true

    /** Edit mode: delete groups and values instead of checking them. */
    var editEnable = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var onAddListener: ((Int) -> Unit)? = null

    /** Runs with the group's position when its "add value" button is tapped. */
    fun setOnAddListener(listener: (Int) -> Unit) {
        onAddListener = listener
    }

    /** The groups with only their checked values; empty when there are no groups. */
    val checkedData: List<SpecsItem>
        get() = data.map { group -> SpecsItem(group.title, ArrayList(group.chips.filter { it.checked }), group.sort) }

    /** Checks every value again (leaving edit mode starts from all values checked). */
    fun clearCheck() {
        data.forEach { group -> group.chips.forEach { it.checked = true } }
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: SpecsItem?) {
        item ?: return
        helper.setText(R.id.is_tv_title, item.title)
            .setGone(R.id.is_iv_del, editEnable)
            .setGone(R.id.is_tv_add, showAdd && !editEnable)
            .addOnClickListener(R.id.is_iv_del)
        helper.getView<TextView>(R.id.is_tv_add).setOnClickListener {
            onAddListener?.invoke(helper.adapterPosition)
        }
        val flow = helper.getView<FlowLayout<*>>(R.id.is_flow_chips)
        flow.removeAllViews()
        item.chips.forEach { chip ->
            flow.addView(CheckBox(flow.context).apply {
                text = chip.text
                gravity = Gravity.CENTER
                isChecked = chip.checked
                layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setOnClickListener {
                    if (editEnable) {
                        item.chips.remove(chip)
                        notifyItemChanged(helper.adapterPosition)
                    } else {
                        chip.checked = isChecked
                    }
                }
            })
        }
    }
}
