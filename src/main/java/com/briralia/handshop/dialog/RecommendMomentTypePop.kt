/*
 * A wrap-content dropdown popup that lists SelectItem choices with a single-select adapter. It is
 * placed automatically and drawn with a shadow around its content layout. It is measured up front
 * so its size is known before it is positioned.
 */
package com.briralia.handshop.dialog

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.beautiful.R
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.modle.SelectItem
import com.briralia.handshop.utils.shadowProvider
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.popwindow.DropdownSpinnerPopup

class
RecommendMomentTypePop(context: FragmentActivity?) :
    DropdownSpinnerPopup<SelectItem>(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    init {
        preMeasurePopupView(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setAutoLocatePopup(true)
        findViewById(R.id.layoutContent)
            .shadowProvider()
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // A new adapter with no items is built on each call.
        return MSelectAdapter(com.briralia.handshop.R.layout.item_recommend_moment_type,null)
    }


    inner class MSelectAdapter(layoutResId: Int, data: List<SelectItem>?) :
            MSingleSelectAdapter(layoutResId, data) {

        override fun getCkecTextViewInfo(): IntArray {
            // Packs the label view id with two colour values, the second taken from colorPrimary,
            // for the base adapter to read.
            return intArrayOf(com.briralia.handshop.R.id.tvTypeName, 0xFF222222.toInt(), mContext.resources.getColor(com.briralia.handshop.R.color.colorPrimary))
        }

        override fun convert(helper: MViewHoder, item: SelectItem) {
            super.convert(helper, item)
            // Hides the divider above the first row only, so with rows 0, 1 and 2 it shows on rows
            // 1 and 2.
            ViewUtils.setVisible(helper.itemView.findViewById(com.briralia.handshop.R.id.viewTopLine),helper.adapterPosition != 0)
        }
    }


    override fun layoutId(): Int {
        return com.briralia.handshop.R.layout.layout_recommend_moment_type
    }
}
