/*
 * Shows child categories that the user can select, in multi-choice mode or, when the arguments ask
 * for it, single-choice mode, with a check icon on each chosen row. The list comes from
 * setChildClassificatonData, which must run before initView because initView hands that list
 * straight to refreshing; nothing loads on resume or by pulling. Selection state lives on the
 * CategoryItem objects: the click listener toggles it and the adapter reads it when rows bind.
 * parentIsChoose gates this: while it is false, binding clears each item's selection, and the
 * first click sets it true.
 */
package com.briralia.handshop.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.R
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils

class ChooseClassificationChildFragment : ListViewFragment<Any, IPresenter<*>>() {
    var classificationArrayList: List<CategoryItem>? = null
    var parentIsChoose = false
    private var isSingleChoose = false
    /**
     * The last item selected, used in single-choice mode to deselect it when another item is
     * tapped; it can still point at an item that was deselected since.
     */
    private var currCategory : CategoryItem? = null

    fun setChildClassificatonData(classificationArrayList: List<CategoryItem>?, parentIsChoose: Boolean): ChooseClassificationChildFragment {
        this.classificationArrayList = classificationArrayList
        this.parentIsChoose = parentIsChoose
        return this
    }


    override fun onResume() {
        // Set before super.onResume so the base class sees the flag during that call;
        // pull-to-refresh is turned off on every resume.
        isInit = true
        refreshLayout.setEnableRefresh(false)
        super.onResume()
    }

    override fun initView() {
        super.initView()
        arguments?.run {
            isSingleChoose = getBoolean("isSingleChoose", false)
        }
        refreshLayout.setEnableLoadMore(false)
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, _: View?, position: Int ->
            parentIsChoose = true
            val classification = adapter.getItem(position) as CategoryItem?
            if (classification != null) {
                // In single-choice mode, deselect the previously chosen category
                if (isSingleChoose && currCategory?.isSelected == true && currCategory != classification) {
                    currCategory?.setSelect(false)
                }
                classification.setSelect(!classification.isSelected)
                if (classification.isSelected) {
                    currCategory = classification
                }
            }
            // A full rebind is needed because in single-choice mode two rows can change at once.
            adapter.notifyDataSetChanged()
        }
        if (classificationArrayList?.isNotEmpty() == true) {
            // The footer, a usage note saying to choose several or none and tap done to save, is
            // added only when items exist, so an empty list shows just the empty view.
            adapter.setFooterView(getFooterView())
        }
        refreshing(classificationArrayList)
        refreshLayout.finishLoadMore(true)
    }

    private fun getFooterView(): View {
        val text = TextView(context)
        text.text = "操作说明：\n· 可多选或不选，点击完成即可保存。"
        text.textSize = 12f
        text.setTextColor(resources.getColor(R.color.gray_888888))
        // 15dp converted to pixels serves as padding on all four sides, and 4dp is added as extra
        // line spacing.
        val dimension = DesityUtil.dip2px(15f)
        text.setLineSpacing(DesityUtil.dip2px(4f).toFloat(), 1f)
        text.setPadding(dimension, dimension, dimension, dimension)
        return text
    }

    override fun getEmptyView(): View {
        return ViewUtils.getDefaultView(R.drawable.empty_classification, "暂无二级分类", 17, 0)
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return ChooseClassificationAdapter(null)
    }

    override fun loadDataOnResume(): Boolean {
        // Data comes only from the list given to setChildClassificatonData, never from a reload on
        // resume.
        return false
    }

    inner class ChooseClassificationAdapter(data: List<CategoryItem>?) : BaseQuickAdapter<CategoryItem, BaseViewHolder>(R.layout.item_fenlei, data) {
        override fun convert(helper: BaseViewHolder, item: CategoryItem) {
            // The header views show only when the first row is a default item.
            if (helper.layoutPosition == 0 && item.isDefault) {
                helper.getView<View>(R.id.bottomSpace).visibility = View.VISIBLE
                helper.getView<View>(R.id.tvSelectClassification).visibility = View.VISIBLE
                helper.getView<View>(R.id.tip).visibility = View.VISIBLE
            } else {
                helper.getView<View>(R.id.bottomSpace).visibility = View.GONE
                helper.getView<View>(R.id.tvSelectClassification).visibility = View.GONE
                helper.getView<View>(R.id.tip).visibility = View.GONE
            }
            helper.setText(R.id.fenlei, item.name).setVisible(R.id.imgClassification, true)
            ImageProxy.loadAsCircleCrop(item.iconUrl, helper.getView(R.id.imgClassification), R.drawable.ic_default_color_round)
            if (parentIsChoose) {
                if (item.isSelected) {
                    helper.getView<View>(R.id.iv_choose).visibility = View.VISIBLE
                    // Binding a selected row in single-choice mode makes it currCategory, so items
                    // that arrive preselected are tracked too.
                    if (isSingleChoose) {
                        currCategory  = item
                    }
                } else {
                    helper.getView<View>(R.id.iv_choose).visibility = View.GONE
                }
            } else {
                // Clears the model, not just the icon, so selections present before parentIsChoose
                // turns true are dropped.
                item.setSelect(false)
                helper.getView<View>(R.id.iv_choose).visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * Builds the arguments that initView reads; set it as the fragment's arguments before the
         * fragment is added.
         */
        fun extra(isSingleChoose: Boolean): Bundle {
            return Bundle().apply {
                putBoolean("isSingleChoose", isSingleChoose)
            }
        }
    }
}
