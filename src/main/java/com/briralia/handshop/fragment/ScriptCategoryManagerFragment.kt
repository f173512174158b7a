/*
 * Lets the user manage a list of categories loaded from the server. A fixed header row opens the
 * editor in add mode, each row's edit and delete buttons act on that row, and a long-press drag
 * reorders rows. loadData fetches up to 100 items for the signed-in user's org and hands them to
 * refreshing, and the first successful load also adds a footer of usage notes. Each change the
 * server accepts (delete, save from the editor, reorder) calls updateActivityResult, so the opener
 * receives RESULT_OK with a "data" extra.
 */
package com.briralia.handshop.fragment

import android.app.Activity
import android.content.Intent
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
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.fasterxml.jackson.databind.JsonNode
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.adapter.CategoryManagerAdapter
import com.briralia.handshop.databinding.ActivityRecyclerviewBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.fragment.douyin.picture.EditScriptCategoryFragment
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.span.CustomVerticalCenterSpan
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startCommonResult
import com.briralia.handshop.view.slidelayout.SlideLayout
import io.reactivex.Observable

/**
 *文案素材分类管理
 * 1、新增一级分类
 * 2、可删除，编辑
 * 3、拖动可排序
 *
 */
class ScriptCategoryManagerFragment : ListViewFragment<CategoryItem, IPresenter<Any>>(),  BaseQuickAdapter.OnItemChildClickListener {

    override fun getEmptyView(): View {
        return ViewUtils.getDefaultView(R.drawable.empty_data, "暂无分类", Gravity.CENTER, 0);
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The item is read once when the button is pressed and captured by the dialog and request
        // callbacks, so the later removal uses this position rather than re-reading the list.
        var item = adapter.getItem(position) as CategoryItem?
        when (view.getId()) {
            R.id.btnDel -> {
                SimpleDialog
                    .buildConfirmDialog("确定删除此分类？", "确定", "取消", requireContext())
                    .setCenterGravity()
                    .rxShow(requireActivity())
                    .`as`(HttpApiService.autoDisposable(lifecycle))
                    .subscribe(object : BaseObserver<Boolean>() {
                        override fun fire(value: Boolean?) {
                            // Only an explicit true from the confirm dialog goes on; cancel or
                            // null leaves the list untouched. If the item or its id is null, no
                            // request is sent.
                            if (value == true) {
                                item?.id?.let {
                                    HttpApiService.api.deleteCategory(it.toLong())
                                        .lifecycleRequest(lifecycle)
                                        .subscribe(object : RequestObserver<JsonNode?>(requireContext(), true) {
                                            override fun onSucceed(data: JsonNode?) {
                                                // After the server deletes the category, the row is
                                                // removed locally by its captured position instead
                                                // of reloading. If that was the last row, refreshing
                                                // is given null so the list resets to empty.
                                                updateActivityResult()
                                                adapter.remove(position)

                                                if (adapter.getData().isEmpty()) {
                                                    refreshing(null)
                                                }
                                            }
                                        })
                                }

                            }
                        }
                    })
            }
            R.id.btnEdit -> addOrEditCategory(item)
        }
    }


    /**
     * A null argument opens the editor to add a category, and an item opens it to edit that item.
     * Only a returned Intent carrying a "data" extra counts as a save; that marks this screen's
     * result and reloads through autoRefresh. Leaving the editor without that extra changes
     * nothing.
     */
    fun addOrEditCategory(categoryItem: CategoryItem? = null) {
        EditScriptCategoryFragment.start(requireActivity(), categoryItem)
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<ActivityResultInfo>() {
                override fun fire(value: ActivityResultInfo?) {
                    if (value?.data?.hasExtra("data") == true) {
                        updateActivityResult()
                        refreshLayout.autoRefresh()
                    }
                }
            })
    }

    fun updateActivityResult() {
        // It uses the same "data" key this screen looks for in the editor's result, so the opener
        // can tell that something changed. Repeated calls just set the same result again.
        setResult(Activity.RESULT_OK, Intent().putExtra("data", "data"))
    }

    override fun initView() {
        super.initView()


        val binder = content.getBinder<ActivityRecyclerviewBinding>();
        // If the content view has no binding, setup stops here, and the adapter is never bound,
        // drag is never wired and the header is never added.
        binder ?: return

        binder.titleBar.setTitle("分类管理").setBackBtnClickListener { requireActivity().onBackPressed() }

        adapter.bindToRecyclerView(recycleView)
        adapter.setOnItemChildClickListener(this)

        (adapter as CategoryManagerAdapter).also { adapter ->
            adapter.getmDraggableController().also { controller ->
                //设置拖动
                ItemTouchHelper(ItemDragAndSwipeCallback(controller)).also { helper ->
                    //自己管理拖拽事件
                    adapter.enableDragItem(helper, R.id.viewDraggableSpace, true)
                    // The adapter and its drag controller both get the same helper and the same
                    // handle view, so a drag can only start from viewDraggableSpace.
                    helper.attachToRecyclerView(recycleView)
                    //关联
                    controller.enableDragItem(helper, R.id.viewDraggableSpace, true);
                }
                controller.setOnItemDragListener(object : OnItemDragListener {
                    // Records where the drag began, so that dropping a row back in its own slot
                    // sends no request.
                    private var startI: Int = 0

                    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                        startI = pos
                        // 禁用滑动事件
                        refreshLayout.setEnableRefresh(false)
                    }

                    override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {}

                    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                        refreshLayout.setEnableRefresh(true)
                        // Only a real move sends the whole adapter data, already in its new order,
                        // under "categorys". For example, start 2 and drop 5 sends the list, while
                        // start 3 and drop 3 sends nothing.
                        if (startI != pos) {
                            HttpApiService.api.updateCategorySort(hashMapOf("categorys" to adapter.data)).lifecycleRequest(lifecycle).subscribe(object : RequestObserver<JsonNode?>(requireContext(), true) {
                                override fun onSucceed(data: JsonNode?) {
                                    updateActivityResult()
                                }

                            })
                        }

                    }
                })

            }
        }
        // Load-more is off, so one request of up to 100 items fills the whole list.
        refreshLayout.setEnableLoadMore(false)
        addRootItem()
    }


    /**
     * 添加头部
     */
    private fun addRootItem() {
        // The header reuses the normal row layout with sliding disabled and the drag handle
        // hidden, so it can be neither swiped open nor dragged.
        val itemView: View = layoutInflater.inflate(R.layout.item_good_class_group, recycleView, false)
        itemView.findViewById<SlideLayout>(R.id.slSlide).setEnable(false)
        ViewUtils.setGone(itemView.findViewById(R.id.imgDraggable));
        val spString = SpannableString("+ 添加分类")
        // The span covers range 0 to 1, so only the "+" gets CustomVerticalCenterSpan with 24, and
        // the rest of the text keeps the normal style.
        spString.setSpan(CustomVerticalCenterSpan(24), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val tvName: TextView = itemView.findViewById<TextView>(R.id.tvName)
        tvName.setText(spString)
        tvName.setTextColor(resources.getColor(R.color.colorPrimary))
        itemView.findViewById<View>(R.id.layoutItemMain).setOnClickListener { addOrEditCategory() }
        adapter.setHeaderView(itemView)
        // This keeps the add header visible when the list is empty, so a first category can still
        // be created.
        adapter.setHeaderAndEmpty(true)
    }


    /**
     * 刷新
     * @param list
     * @param state
     */
    override fun refreshing(list: MutableList<CategoryItem>?, state: RefreshState?) {
        super.refreshing(list, state)

    }

    /**
     * 加载
     * @param pageIndex
     */
    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // Requests page pageIndex with a page size of 100 for the user's orgId. The response's
        // "data" field is turned back into a JSON string and parsed into CategoryItem objects; a
        // missing response or field passes null to the parser.
        HttpApiService.api.categoryList(AccountHelper.getUser().orgId.toLong(), pageIndex, 100).lifecycleRequest(lifecycle).subscribe(object : RequestObserver<JsonNode?>() {
            override fun onSucceed(data: JsonNode?) {
                val list: ArrayList<CategoryItem>? = JacksonUtil.readCollectionValue<Any>(data?.get("data")?.toString(), java.util.ArrayList::class.java, CategoryItem::class.java) as ArrayList<CategoryItem>?
                refreshing(list);
                // The footer count guards the footer so it is added once, on the first successful
                // load, and later reloads do not stack copies. The false flag keeps the footer
                // hidden while the list is empty, and the header stays shown.
                if(adapter.footerLayoutCount==0){
                    adapter.addFooterView(getFooterView())
                    adapter.setHeaderFooterEmpty(true,false)
                }
            }

            override fun onError(code: Int, msg: String?) {
                // A failed load only calls refreshingFail; no message is shown here.
                refreshingFail()
            }
        })
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        // It must stay a CategoryManagerAdapter, because initView casts the adapter to that type
        // to set up dragging.
        return CategoryManagerAdapter(null);
    }

    /**
     * 删除成功
     *
     */
    fun delCategorySuccess(position: Int) {
        // It removes the row, then checks for an empty list just as the dialog delete does, but
        // passes RefreshState.Refreshing when the list becomes empty.
        adapter.remove(position)
        if (adapter.getData().isEmpty()) {
            refreshing(null, RefreshState.Refreshing)
        }
    }

    /**
     * 删除失败
     *
     */
    fun delCategoryFailed(code: Int, msg: String) {
        // Every error code except 900000 is shown as a toast; that one code is dropped silently.
        if (code != 900000) {
            ViewUtils.showToast(msg)
        }
    }


    /**
     * 底部文本
     *
     * @return
     */
    private fun getFooterView(): View {

        val textView = TextView(requireContext())
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the notes span the full width and take
        // only the height they need.
        val layoutParams: RecyclerView.LayoutParams = RecyclerView.LayoutParams(-1, -2)
        textView.setLayoutParams(layoutParams)
        textView.setText("操作说明：\n" +
                "· 长按可以调整展示顺序\n" +
                "· 左滑可以编辑/删除一级分类\n" +
                "· 删除分类后，原分类中的内容不会被删除")
        textView.setTextColor(resources.getColor(R.color.gray_888888))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        // Adds 4dp of extra spacing between lines, and the padding is 15dp on every side.
        textView.setLineSpacing(DesityUtil.dip2px(4f).toFloat(), 1f)
        val dip2px: Int = DesityUtil.dip2px(15f)
        textView.setPadding(dip2px, dip2px, dip2px, dip2px)

        return textView
    }

    override fun layoutId(): Int {
        return R.layout.activity_recyclerview
    }


    companion object {

        fun start(fragmentActivity: FragmentActivity, data: String? = null): Observable<ActivityResultInfo> {
            // Opens this screen and returns its result as an Observable; the empty block adds no
            // extras to the launch.
            return ScriptCategoryManagerFragment::class.java.startCommonResult(fragmentActivity) { }
        }

    }

}
