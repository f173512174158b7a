package com.briralia.handshop.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import com.briralia.handshop.adapter.MultipleSelectAdapter
import com.briralia.handshop.databinding.LayoutMultiselectChooseBinding
import com.briralia.handshop.utils.showToast

/**
 * The choosing of several items (live rooms, products) across the pages of a list: the items kept
 * as chosen, the ticks of the rows loaded, and the bar under the list with the count and the
 * button that hands the choice back (as "EXTRA_DATA").
 */
class SelectLiveRoomFragment {

    companion object {
        /** How many items may be chosen at most. */
        var MAX_COUNT = 10

        /** Shows the bar under the list; its button hands [selectedItems] with the ticked rows back. */
        fun <T : MultipleSelectAdapter.SelectItem> initMultiselect(
            layoutChoose: LayoutMultiselectChooseBinding,
            adapter: MultipleSelectAdapter<T>,
            selectedItems: ArrayList<T>,
            isMultiselect: Boolean,
            closeOnSure: Boolean
        ) {
            layoutChoose.root.visibility = if (isMultiselect) View.VISIBLE else View.GONE
            updateSelectCount(layoutChoose, getSelectedItems(selectedItems, adapter).size)
            layoutChoose.btnSure.setOnClickListener {
                val chosen = getSelectedItems(selectedItems, adapter)
                val activity = it.context as? Activity ?: return@setOnClickListener
                activity.setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_DATA", chosen))
                if (closeOnSure) activity.finish()
            }
        }

        /** Ticks the rows of [loaded] that are among [selectedItems] and keeps those rows in their place. */
        fun <T : MultipleSelectAdapter.SelectItem> takeSelectedItem(selectedItems: ArrayList<T>, loaded: List<T>) {
            loaded.forEach { row ->
                val index = selectedItems.indexOfFirst { it === row || (row.selectId() != null && it.selectId() == row.selectId()) }
                if (index >= 0) {
                    row.setSelect(true)
                    selectedItems[index] = row
                }
            }
        }

        /** The kept items and the ticked rows of [adapter], each once. */
        fun <T : MultipleSelectAdapter.SelectItem> getSelectedItems(
            selectedItems: ArrayList<T>,
            adapter: MultipleSelectAdapter<T>
        ): ArrayList<T> {
            val all = ArrayList<T>()
            (selectedItems.filter { it.isSelected() || !adapter.data.contains(it) } + adapter.selectedList).forEach { item ->
                if (all.none { it === item || (item.selectId() != null && it.selectId() == item.selectId()) }) all.add(item)
            }
            return all
        }

        /** Keeps [select] as the chosen items and redraws the rows. */
        fun <T : MultipleSelectAdapter.SelectItem> updateSelectedItem(
            select: List<T>,
            selectedItems: ArrayList<T>,
            adapter: MultipleSelectAdapter<T>
        ) {
            val chosen = ArrayList(select)
            selectedItems.clear()
            selectedItems.addAll(chosen)
            adapter.notifyDataSetChanged()
        }

        /** Shows how many of [MAX_COUNT] are chosen; the button works once one is. */
        fun updateSelectCount(layoutChoose: LayoutMultiselectChooseBinding, count: Int) {
            layoutChoose.tvSelectCount.text = "已选 $count/$MAX_COUNT"
            layoutChoose.btnSure.isEnabled = count > 0
            layoutChoose.btnSure.alpha = if (count > 0) 1f else 0.4f
        }

        /** Whether [t] may be ticked besides [selectedList]: not once [MAX_COUNT] are. */
        fun <T : MultipleSelectAdapter.SelectItem> canSelect(t: T, selectedList: ArrayList<T>): Boolean {
            if (t.isSelected() || selectedList.size < MAX_COUNT) return true
            showToast("最多选择${MAX_COUNT}个")
            return false
        }
    }
}
