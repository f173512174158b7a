/*
 * Shows a drag-sortable list of first-level categories for one moment type, with a fixed header
 * row that opens the category editor and a footer of usage notes. The type and material ID come
 * from the arguments bundle built by newInstance, are read in initView, and are handed back to the
 * presenter through getCategoryType and materialTypeId. Every onResume triggers autoRefresh, and
 * the presenter answers through getCategoryList. Drag end, delete confirmation and presenter
 * callbacks keep adapter.data and the server order in step.
 */
package com.briralia.handshop.release_moment.view

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.briralia.handshop.R
import com.briralia.handshop.activity.EditFirstCategoryActivity
import com.briralia.handshop.adapter.CategoryManagerAdapter
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.mvp.contract.GoodCategoryManagerContract
import com.briralia.handshop.mvp.presenter.CategoryManagerPresenter
import com.briralia.handshop.span.CustomVerticalCenterSpan
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.slidelayout.SlideLayout

class MaterialCMContentFra : ListViewFragment<CategoryItem, CategoryManagerPresenter>(),
    GoodCategoryManagerContract.View, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Stays null only when arguments is null; if the "ID" key is absent, getLong returns 0
     * instead.
     */
    var materialTypeId: Long? = null

    companion object {
        fun newInstance(momentType: Int, materialTypeId: Long) =
            MaterialCMContentFra().apply {
                arguments = Bundle().apply {
                    putInt("CategoryType", momentType)
                    putLong("ID", materialTypeId)
                }
            }
    }

    private var momentType: Int = 1 //1=商品 11=优惠券 其他=素材

    override fun getPresenter() = CategoryManagerPresenter()

    override fun initView() {
        super.initView()

        // A missing "CategoryType" key gives 0 here, since getInt has no default; only null
        // arguments fall back to 1.
        momentType = arguments?.getInt("CategoryType") ?: 1
        materialTypeId = arguments?.getLong("ID", 0)

        adapter.bindToRecyclerView(recycleView)
        adapter.onItemChildClickListener = this


        (adapter as CategoryManagerAdapter).apply {
            // Drag is started from the viewDraggableSpace view of each row, through the adapter's
            // draggable controller.
            ItemTouchHelper(ItemDragAndSwipeCallback(getmDraggableController())).run {
                enableDragItem(this, R.id.viewDraggableSpace, true)
                attachToRecyclerView(recycleView)
                getmDraggableController().enableDragItem(this, R.id.viewDraggableSpace, true)
            }

            getmDraggableController().setOnItemDragListener(object : OnItemDragListener {
                // Holds the position where the drag began, so a long-press that ends in the same
                // slot sends no order update.
                private var startI = 0
                override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, i: Int) {
                    startI = i
                    // Pull-to-refresh is off while dragging so the vertical drag gesture is not
                    // taken as a refresh; onItemDragEnd turns it back on.
                    refreshLayout.setEnableRefresh(false)
                }

                override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
                }

                override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, i: Int) {
                    refreshLayout.setEnableRefresh(true)
                    // adapter.data is already in its new order at this point, so the whole list is
                    // sent as the new ordering.
                    if (startI != i) mPresenter.updateOrderBy(adapter.data)
                }
            })
        }

        // The full category list arrives in one response, so there is nothing to page.
        refreshLayout.setEnableLoadMore(false)
        addRootItem()
    }

    override fun getAdapter(): BaseQuickAdapter<CategoryItem, BaseViewHolder> {
        return CategoryManagerAdapter(null)
    }

    override fun getEmptyView(): View {
        return ViewUtils.getDefaultView(R.drawable.empty_data, "暂无分类", Gravity.CENTER, 0)
    }

    override fun onResume() {
        super.onResume()
        autoRefresh()
    }

    /**
     * The header reuses the row layout with sliding disabled and the drag handle hidden, so it
     * cannot be swiped or moved. CustomVerticalCenterSpan(24) covers only the first character of
     * the title. Tapping the row opens EditFirstCategoryActivity with a null item.
     * setHeaderAndEmpty(true) keeps this row visible when the list is empty.
     */
    private fun addRootItem() {
        val headerView =
            layoutInflater.inflate(R.layout.item_good_class_group, recycleView, false).apply {
                findViewById<SlideLayout>(R.id.slSlide).setEnable(false)
                ViewUtils.setGone(findViewById(R.id.imgDraggable))
                val nameView = findViewById<TextView>(com.briralia.beautiful.R.id.tvName)
                nameView.setTextColor(resources.getColor(R.color.colorPrimary))
                nameView.text = SpannableString(getString(R.string.str_root_category)).apply {
                    setSpan(CustomVerticalCenterSpan(24), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                findViewById<View>(R.id.layoutItemMain).setOnClickListener {
                    EditFirstCategoryActivity.start(requireActivity(), null,momentType, materialTypeId,false)
                }
            }
        adapter.setHeaderView(headerView)
        adapter.setHeaderAndEmpty(true)
    }

    /**
     * A new TextView is built on each call; getCategoryList adds it only while footerLayoutCount
     * is 0.
     */
    private fun getFooterView(): View {
        return TextView(requireContext()).apply {
            layoutParams = RecyclerView.LayoutParams(-1, -2)
            text =
                "操作说明：\n· 长按可以调整展示顺序\n· 左滑可以编辑/删除一级分类\n· 删除分类后，原分类中的内容不会被删除"
            setTextColor(resources.getColor(R.color.gray_888888))
            textSize = 12f
            setLineSpacing(DesityUtil.dip2px(4f).toFloat(), 1f)
            DesityUtil.dip2px(15f).run {
                setPadding(this, this, this, this)
            }
        }
    }

    /**
     * Adapter positions leave out the header, while RecyclerView child indexes include it; with
     * one header, position 0 maps to child 1.
     */
    private fun getExpandPosition(position: Int): Int {
        return position + adapter.headerLayoutCount
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // bean can be null, so delete only goes ahead when both bean and its id exist.
        val bean = adapter.getItem(position) as CategoryItem?
        when (view.id) {
            com.briralia.beautiful.R.id.btnEdit -> {
                EditFirstCategoryActivity.start(requireActivity(),bean,
                    momentType, materialTypeId,false)
                adapter.notifyDataSetChanged()
            }
            // rxShow emits the user's choice as a Boolean. The subscription is disposed with the
            // fragment lifecycle, so no result is delivered after it ends.
            com.briralia.beautiful.R.id.btnDel -> SimpleDialog.buildConfirmDialog("确定删除此分类？", "删除后，属于此一级分类的所有${
                when (momentType) {
                    1 -> "商品"
                    11 -> "优惠券"
                    else -> "素材"
                }
            }不会被删除", "确定", "取消", requireContext()).setCenterGravity().rxShow(requireActivity())
                .`as`(HttpApiService.autoDisposable(lifecycle))
                .subscribe(object : BaseObserver<Boolean>() {
                    override fun fire(value: Boolean?) {
                        super.fire(value)
                        if (value == true) {
                            bean?.id?.let { mPresenter?.delCategory(it, bean, position) }
                        }
                    }
                })
            // Tapping the drag handle opens the row's slide menu if it is closed and closes it if
            // it is open.
            R.id.imgDraggable -> recycleView.getChildAt(getExpandPosition(position))
                .findViewById<SlideLayout>(com.briralia.beautiful.R.id.slSlide)?.run {
                    if (isOpen) this.close() else this.open()
                }
        }
    }

    /**
     * When the last row has been removed, refreshing is called with a null list, the same entry
     * point getCategoryList uses for loaded data.
     */
    override fun delCategorySuccess(position: Int) {
        adapter.remove(position)
        if (adapter.data.isEmpty()) {
            refreshing(null, RefreshState.Refreshing)
        }
    }

    override fun delCategoryFailed(code: Int, msg: String) {
        // For code 900000, a dialog is shown instead of a toast. For type 1 the dialog has fixed
        // text asking to delete the second-level categories first; otherwise it shows the server
        // message.
        if (code == 900000) {
            SimpleDialog.buildConfirmDialog(
                "删除失败",
                (if (momentType == 1) "请先删除该分类下的所有二级分类再删除一级分类"
                else msg),
                "我知道了", null, requireContext()
            ).setCenterGravity().show(requireActivity())
        } else {
            ViewUtils.showToast(msg)
        }
    }

    /**
     * setHeaderFooterEmpty(true, false) keeps the header but hides the footer whenever the empty
     * view is shown.
     */
    override fun getCategoryList(list: MutableList<CategoryItem>) {
        refreshing(list, RefreshState.Refreshing)
        adapter.run {
            if (footerLayoutCount == 0) {
                addFooterView(getFooterView())
                setHeaderFooterEmpty(true, false)
            }
        }

    }

    /**
     * getCategoryType and materialTypeId expose the fragment's arguments to the presenter through
     * the contract.
     */
    override fun getCategoryType(): Int {
        return momentType
    }

    override fun materialTypeId(): Long? {
        return materialTypeId
    }

    /**
     * These three callbacks do nothing; the list reloads on every onResume through autoRefresh.
     */
    override fun addCategorySuccess() {}

    override fun updateCategorySuccess(param: CategoryItem) {}

    override fun updateOrderBySuc() {}

}
