package com.briralia.handshop.fragment

import android.widget.LinearLayout
import android.widget.TextView
import com.briralia.handshop.R
import com.briralia.handshop.modle.MenuItem
import com.briralia.handshop.mvp.IPresenter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The staff home page of the earlier layout: the staff's statistics (one counter each), which the
 * home views update, and the menu rows of an activity plan ([MenuAdapter]).
 */
open class StaffOldHomeFragment : BaseFragment<IPresenter<*>>() {

    private val statistics = LinkedHashMap<Int, Int>()

    override fun layoutId(): Int = R.layout.fragment_staff_old_home

    override fun initView() {
        showStatistics()
    }

    /**
     * Sets the counter at [index] to [count]; [show] false hides it.
     */
    fun updateStatisticsItem(count: Int?, index: Int, show: Boolean) {
        if (show) statistics[index] = count ?: 0 else statistics.remove(index)
        showStatistics()
    }

    private fun showStatistics() {
        val layout = view?.findViewById<LinearLayout>(R.id.layoutStaffStatistics) ?: return
        layout.removeAllViews()
        statistics.toSortedMap().forEach { (_, count) ->
            layout.addView(TextView(requireContext()).apply {
                text = count.toString()
                textSize = 18f
                gravity = android.view.Gravity.CENTER
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    /**
     * Menu rows: icon, title, description, a label and a share button (child click).
     */
    class MenuAdapter(data: MutableList<MenuItem>?) :
        BaseQuickAdapter<MenuItem, BaseViewHolder>(R.layout.item_staff_old_home_menu, data) {

        override fun convert(helper: BaseViewHolder, item: MenuItem) {
            helper.setText(R.id.tvTitle, item.title ?: item.name ?: "")
                .setText(R.id.tvDesc, item.desc ?: "")
                .setText(R.id.tvLabel, item.labelInfo ?: "")
                .setGone(R.id.tvLabel, !item.labelInfo.isNullOrEmpty())
                .addOnClickListener(com.briralia.beautiful.R.id.btnShare)
            item.icon?.let { helper.setImageResource(R.id.ivIcon, it) }
        }
    }
}
