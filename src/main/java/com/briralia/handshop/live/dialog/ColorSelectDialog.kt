/*
 * Shows the swatches in a grid and an input holding the current code. Tapping a swatch only fills
 * the input. Saving parses the input's trimmed text and emits that text, as typed, only when
 * Color.parseColor accepts it, so an invalid entry shows a toast and keeps the dialog open.
 */
package com.briralia.handshop.live.dialog

import android.graphics.Color
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.adapter.BaseAdapter
import com.briralia.handshop.dialog.BaseDialogFragment
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.utils.ViewUtils

/**
 * Picks a colour: a swatch, or a code typed as #RRGGBB; 保存 reports the code. Its views and clicks
 * are bound by ColorSelectDialog_ViewBinding.
 */
class ColorSelectDialog(private val color: String? = null) : BaseDialogFragment<String>() {

    lateinit var rvColors: RecyclerView
    lateinit var etColor: EditText

    override fun getLayoutId(): Int = R.layout.dialog_color_select

    override fun initView() {
        etColor.setText(color.orEmpty())
        // The span count equals the number of swatches, so all six sit in one row.
        rvColors.layoutManager = GridLayoutManager(context, COLORS.size)
        rvColors.adapter = object : BaseAdapter<String>(R.layout.item_color_swatch, COLORS.toMutableList()) {
            override fun convert(holder: MViewHoder, item: String?) {
                // Parsed from the fixed COLORS list, so each swatch paints its own code.
                holder.itemView.setBackgroundColor(Color.parseColor(item))
            }
        }.apply { setOnItemClickListener { _, _, position -> etColor.setText(COLORS[position]) } }
    }

    /**
     * Any click other than ivBack is treated as save.
     */
    fun onClick(view: View) {
        if (view.id == R.id.ivBack) {
            dismiss()
            return
        }
        val code = etColor.text.toString().trim()
        // Color.parseColor also accepts forms such as #AARRGGBB and named colours like "red", so
        // those pass this check and are emitted unchanged.
        if (runCatching { Color.parseColor(code) }.isFailure) {
            ViewUtils.showToast("请输入正确的颜色值，如#F0142D")
            return
        }
        onObserverDataChange(code)
        dismiss()
    }

    private companion object {
        val COLORS = listOf("#F0142D", "#FF8638", "#FFC300", "#07C160", "#1989FA", "#222222")
    }
}
