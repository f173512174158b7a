/*
 * Builds the rows in code in initView, one TextView per entry of data, added under layoutItems.
 * Call setTitle and setData before the dialog shows, because initView reads them only once, when
 * the view is built.
 */
package com.briralia.handshop.dialog

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.modle.SortItem

/**
 * A titled list to pick one entry from; the preselected entry (isSelect) is marked. Picking one
 * emits it and closes the dialog.
 */
class SingleChooseDialog<T : SortItem> : BaseDialogFragment<T>() {

    private var title: String? = null
    /**
     * While it is empty the title shows over no rows.
     */
    private var data: List<T> = emptyList()

    fun setTitle(title: String?): SingleChooseDialog<T> = apply { this.title = title }

    fun setData(data: List<T>): SingleChooseDialog<T> = apply { this.data = data }

    override fun getLayoutId(): Int = R.layout.dialog_single_choose

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = title
        val list = requireView().findViewById<LinearLayout>(R.id.layoutItems)
        data.forEach { item ->
            list.addView(TextView(requireContext()).apply {
                text = item.typeName
                textSize = 15f
                // These are raw pixels, not dp, so the row size changes with screen density.
                setPadding(40, 30, 40, 30)
                // Only isSelect == true gets the red colour; null and false both get the dark text
                // colour.
                setTextColor(if (item.isSelect == true) Color.parseColor("#F0142D") else Color.parseColor("#222222"))
                setOnClickListener {
                    // Emits the tapped entry as it is; isSelect is not updated here, so the caller
                    // has to move the mark itself.
                    onObserverDataChange(item)
                    dismiss()
                }
            }, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
