/*
 * Picker configured entirely from fragment arguments. getInstance packs the list, title and
 * selection into the bundle, and initView reads them back to set up a NumberPicker whose indices
 * map one to one onto items. The items getter rereads the bundle on every access, so the list is
 * never held in a field.
 */
package com.briralia.handshop.dialog

import android.view.Gravity
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.os.bundleOf
import com.briralia.handshop.R

/**
 * A bottom sheet with a title and one wheel of [items]: the shown item starts at the one given,
 * OK reports the item on the wheel, cancel reports nothing.
 */
class BottomPickviewDialog : BaseDialogFragment<String>() {

    /**
     * Gives an empty list when the argument is missing.
     */
    private val items: List<String> get() = requireArguments().getStringArrayList(ITEMS) ?: emptyList()

    override fun getLayoutId(): Int = R.layout.dialog_bottom_pickview

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView() {
        val view = requireView()
        view.findViewById<TextView>(R.id.tvPickTitle).text = requireArguments().getString(TITLE)
        val picker = view.findViewById<NumberPicker>(R.id.pickView).apply {
            minValue = 0
            // coerceAtLeast keeps maxValue at 0 for an empty list, where items.size - 1 would be
            // -1.
            maxValue = (items.size - 1).coerceAtLeast(0)
            // Skipped for an empty list, so the wheel then shows its plain index.
            if (items.isNotEmpty()) displayedValues = items.toTypedArray()
            wrapSelectorWheel = false
            // indexOf gives -1 for a null or unknown selection, which is coerced to 0. For
            // example, selected "x" that is not in items starts the wheel at the first item.
            value = items.indexOf(requireArguments().getString(SELECTED)).coerceAtLeast(0)
        }
        view.findViewById<TextView>(R.id.btnPickCancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.btnPickConfirm).setOnClickListener {
            // getOrNull drops the report when items is empty, so OK then only closes the dialog.
            items.getOrNull(picker.value)?.let { onObserverDataChange(it) }
            dismiss()
        }
    }

    companion object {
        private const val ITEMS = "items"
        private const val TITLE = "title"
        private const val SELECTED = "selected"

        @JvmStatic
        fun getInstance(items: ArrayList<String>, title: String?, selected: String?): BottomPickviewDialog =
            BottomPickviewDialog().apply {
                arguments = bundleOf(ITEMS to items, TITLE to title, SELECTED to selected)
            }
    }
}
