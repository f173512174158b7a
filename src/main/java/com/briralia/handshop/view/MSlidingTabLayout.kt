package com.briralia.handshop.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.flyco.tablayout.SlidingTabLayout

/**
 * The app's sliding tab bar: a [SlidingTabLayout] whose selected tab may use its own text size
 * ([setSelectTextSize], in sp); the other tabs keep the normal text size.
 */
open class MSlidingTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SlidingTabLayout(context, attrs, defStyleAttr) {

    private var selectTextSize: Float = 0f

    fun setSelectTextSize(textSize: Float) {
        selectTextSize = textSize
        updateTitleSizes()
    }

    /** The view of tab [position] (its title and decorations), or null. */
    fun getTabView(position: Int): View? = (getChildAt(0) as? ViewGroup)?.getChildAt(position)

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        updateTitleSizes()
    }

    override fun setCurrentTab(currentTab: Int) {
        super.setCurrentTab(currentTab)
        updateTitleSizes()
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        updateTitleSizes()
    }

    private fun updateTitleSizes() {
        if (selectTextSize <= 0f) return
        val normal = textsize
        for (i in 0 until tabCount) {
            val title = getTitleView(i) ?: continue
            if (i == currentTab) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectTextSize)
            } else {
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, normal)
            }
        }
    }
}
