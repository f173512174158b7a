/*
 * Shows the image-text categories in one pull-to-refresh list, and a fixed header row opens the
 * add screen. Each row can be edited, deleted or dragged into a new order. initView binds the
 * adapter, wires drag handling and adds the header, and loadData fetches up to 100 categories and
 * passes them to refreshing. Delete and reorder each send one request and change the local list in
 * place. Add and edit open another screen and trigger an auto-refresh only when it returns an
 * intent with a "data" extra.
 */
package com.briralia.handshop.fragment.douyin.picture

import android.text.Spannable
import android.text.SpannableString
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.fasterxml.jackson.databind.JsonNode
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.briralia.handshop.R
import com.briralia.handshop.adapter.CategoryManagerAdapter
import com.briralia.handshop.databinding.ActivityRecyclerviewBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.span.CustomVerticalCenterSpan
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startCommonResult
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.slidelayout.SlideLayout

import io.reactivex.Observable

import kotlin.jvm.JvmStatic

/**
 * @description 抖文一级分类管理
 */

class ImageTxtCategoryManagerFragment :
    ListViewFragment<CategoryItem, IPresenter<Any>>(),
    OnItemChildClickListener {

    companion object {
        @JvmStatic
        fun start(fragmentActivity: FragmentActivity): Observable<ActivityResultInfo> {
            // Opens this fragment through startCommonResult; callers subscribe to the returned
            // Observable to receive the result the screen ends with.
            return ImageTxtCategoryManagerFragment::class.java.startCommonResult(fragmentActivity) { }
        }
    }

    override fun getEmptyView(): View? {
        return ViewUtils.getDefaultView(R.drawable.empty_data, "暂无分类", Gravity.CENTER, 0)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast allows null, so a position with no item still reaches the branches: edit then
        // opens the screen with null, and delete does nothing after confirmation.
        val item = adapter.getItem(position) as CategoryItem?
        when (view.id) {
            com.briralia.beautiful.R.id.btnEdit -> {
                addOrEditCategory(item)
            }
            com.briralia.beautiful.R.id.btnDel -> {

                // Deletion waits for the confirm dialog, and the subscription is tied to the
                // lifecycle so it is disposed along with the fragment.
                SimpleDialog.buildConfirmDialog("确定删除此分类？", "确定", "取消", requireContext())
                    .setCenterGravity()
                    .rxShow(requireActivity())
                    .`as`(HttpApiService.autoDisposable(lifecycle))
                    .subscribe(object : BaseObserver<Boolean>() {
                        override fun fire(sure: Boolean?) {
                            // Only an explicit true goes on; false or null from the dialog
                            // cancels.
                            if (sure == true) {
                                item?.let {
                                    // The request body is a new CategoryItem carrying the row's
                                    // name and id, with type set to 3.
                                    val categoryItem = CategoryItem().apply {
                                        categoryName = item.name
                                        categoryId = item.id
                                        type = 3
                                    }
                                    HttpApiService.api.imagetextCategoryOps(categoryItem).lifecycleRequest(lifecycle).subscribe(object : RequestObserver<JsonNode>(requireContext(), true) {
                                        override fun onSucceed(res: JsonNode) {
                                            // On success the row at the position captured at click
                                            // time is removed locally instead of reloading, and
                                            // once the last row is gone refreshing is called with
                                            // null.
                                            adapter.remove(position)
                                            if (adapter.data.isEmpty()) {
                                                refreshing(null)
                                            }
                                        }
                                    })
                                }
                            }
                        }
                    })


            }
        }
    }

    /**
     * With no argument the edit screen starts with null, which is how the header's add action
     * calls it; an item from a row's edit button is passed straight to EditScriptCategoryFragment.
     */
    fun addOrEditCategory(categoryItem: CategoryItem? = null) {
        EditScriptCategoryFragment.start(requireActivity(), categoryItem).lifecycleNor(lifecycle).subscribe(object : BaseObserver<ActivityResultInfo>() {
            override fun fire(data: ActivityResultInfo?) {
                // A missing result, a missing intent or an intent without a "data" extra is
                // ignored; only a result carrying that extra starts an auto-refresh.
                if (data == null || data.data == null || data.data?.hasExtra("data") == false) return
                refreshLayout.autoRefresh()
            }
        })
    }

    override fun initView() {
        super.initView()
        // If the content view doesn't bind as ActivityRecyclerviewBinding, setup stops here and
        // none of the title, adapter, drag or header wiring happens.
        val mBinding = content.getBinder<ActivityRecyclerviewBinding>() ?: return
        mBinding.titleBar.setTitle("分类管理")
            .setBackBtnClickListener { v -> requireActivity().onBackPressed() }

        adapter.bindToRecyclerView(recycleView)
        adapter.onItemChildClickListener = this
        // The cast holds because getAdapter below builds a CategoryManagerAdapter.
        val categoryAdapter = adapter as CategoryManagerAdapter
        val controller = categoryAdapter.getmDraggableController()
        val itemTouchHelperCallback = ItemDragAndSwipeCallback(controller)
        val touchHelper = ItemTouchHelper(itemTouchHelperCallback)
        // Dragging starts only from touches on the viewDraggableSpace view, and the touch helper
        // and the adapter's drag controller share one ItemDragAndSwipeCallback.
        categoryAdapter.enableDragItem(touchHelper, R.id.viewDraggableSpace, true)
        touchHelper.attachToRecyclerView(recycleView)

        controller.enableDragItem(touchHelper, R.id.viewDraggableSpace, true)
        controller.setOnItemDragListener(object : OnItemDragListener {
            // Remembers where the current drag began so onItemDragEnd can tell whether the row
            // actually moved.
            private var startI = 0
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, i: Int) {
                startI = i
                // Pull-to-refresh is switched off for the length of the drag and back on at its
                // end, so the vertical drag is not also taken as a refresh pull.
                refreshLayout.setEnableRefresh(false)
            }

            override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {

            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, i: Int) {
                refreshLayout.setEnableRefresh(true)

                // A drop at the starting position sends no request.
                if (startI == i) return

                // 拖动结束位置前后的分类
                val beforeCategory = adapter.getItem(i - 1)
                // At either end of the list there is no neighbour on that side.
                // BaseQuickAdapter.getItem returns null outside the data range, so a drop at
                // position 0 gives getItem(-1) as null, and beforeCategory is sent as null.
                val afterCategory = adapter.getItem(i + 1)

                val categoryId = (adapter.getItem(i) as CategoryItem).id
                // The server gets the moved row's id plus the id and sort of the rows now before
                // and after it; the local order has already changed, and a successful reply does
                // nothing more.
                HttpApiService.api
                    .dyImageTextCategoryOps(
                        hashMapOf(
                            "beforeCategory" to getCategoryImage(beforeCategory),
                            "categoryId" to categoryId,
                            "afterCategory" to getCategoryImage(afterCategory)
                        )
                    )
                    .lifecycleRequest(lifecycle)
                    .subscribe(object :
                        RequestObserver<JsonNode?>(requireActivity(), true) {
                        override fun onSucceed(data: JsonNode?) {
                        }
                    })
            }
        })


        // Load-more is off, so the list is the single page of at most 100 rows that loadData
        // requests.
        refreshLayout.setEnableLoadMore(false)
        addRootItem()
    }

    /**
     * Reduces a neighbour row to a new CategoryItem holding only its id and sort. A null argument
     * stays null, and an argument that isn't a CategoryItem would fail the cast.
     */
    fun getCategoryImage(categoryItem: Any?): CategoryItem? {
        return categoryItem?.let {
            CategoryItem().apply {
                categoryId = (it as CategoryItem).id
                sort = it.sort
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_recyclerview
    }

    private fun addRootItem() {
        // The header reuses the category row layout, so its slide menu is disabled and its drag
        // handle hidden to keep it from being swiped or dragged like a real row.
        val dyHeadView = layoutInflater.inflate(R.layout.item_good_class_group, recycleView, false)
        dyHeadView.findViewById<SlideLayout>(com.briralia.beautiful.R.id.slSlide).setEnable(false)
        ViewUtils.setGone(dyHeadView.findViewById<View>(R.id.imgDraggable))

        val itemTxt = SpannableString("+ 添加分类")
        // Only the first character, the plus sign (range 0 to 1, end exclusive), gets
        // CustomVerticalCenterSpan.
        itemTxt.setSpan(
            CustomVerticalCenterSpan(24),
            0,
            1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        dyHeadView.findViewById<TextView>(com.briralia.beautiful.R.id.tvName).apply {
            text = itemTxt
            setTextColor(resources.getColor(R.color.colorPrimary))
        }
        // A tap anywhere on the row's main layout opens the add screen.
        dyHeadView.findViewById<View>(R.id.layoutItemMain).apply {
            setOnClickListener { view: View? ->
                addOrEditCategory()
            }
        }
        adapter.setHeaderView(dyHeadView)
        // Keeps the add header visible even while the empty view is shown.
        adapter.setHeaderAndEmpty(true)
    }

    override fun refreshing(data: MutableList<CategoryItem>?, reason: RefreshState?) {
        super.refreshing(data, reason)
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // Requests pageIndex with a page size of 100.
        HttpApiService.api.imageTxtCategoryList(pageIndex, 100)
            .lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<MutableList<CategoryItem>?>() {
                override fun onSucceed(data: MutableList<CategoryItem>?) {

                    refreshing(data)
                    // loadData runs on every refresh, so the instructions footer is added only the
                    // first time; setHeaderFooterEmpty then shows the header, but not the footer,
                    // next to the empty view.
                    if (adapter.footerLayoutCount == 0) {
                        adapter.addFooterView(getFooterView())
                        adapter.setHeaderFooterEmpty(true, false)
                    }
                }

                override fun onError(errorCode: Int, msg: String) {
                    // Any request error only reports a failed refresh to the base list.
                    refreshingFail()
                }
            })
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return CategoryManagerAdapter(null)
    }


    /**
     * Does the same local removal as the delete branch in onItemChildClick, except that an emptied
     * list is reported with RefreshState.Refreshing.
     */
    fun delCategorySuccess(position: Int) {
        adapter.remove(position)
        if (adapter.data.isEmpty()) {
            refreshing(null, RefreshState.Refreshing)
        }
    }

    private fun getFooterView(): View {
        return TextView(requireContext()).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            text = """
                操作说明：
                · 长按可以调整展示顺序
                · 左滑可以编辑/删除一级分类
                · 删除分类后，原分类中的内容不会被删除
            """.trimIndent()
            setTextColor(resources.getColor(R.color.gray_888888))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)

            // Adds 4dp of extra space between lines with the multiplier left at 1, and 15dp of
            // padding on every side.
            setLineSpacing(DesityUtil.dip2px(4f).toFloat(), 1f)
            val dp15 = DesityUtil.dip2px(15f)
            setPadding(dp15, dp15, dp15, dp15)
        }
    }
}
