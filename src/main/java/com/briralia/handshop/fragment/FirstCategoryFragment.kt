/*
 * Shows the top-level categories for one material type as a single-choice list and records the
 * chosen one, with its chosen subcategories, in currCategoryInfo. Callers set materialTypeId,
 * momentType, isShowSecond, setClassification and withCallBack before the list loads. loadData
 * fetches the list, puts a default row first and hands it to refreshing. A click either writes to
 * the shared MaterialCategoryVM or opens ChooseClassificationChildActivity and then calls
 * callBack. EventBus edits patch the list, and getSelectClassification returns the result.
 */
package com.briralia.handshop.fragment

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Interface.CallBack
import com.briralia.handshop.R
import com.briralia.handshop.activity.ChooseClassificationChildActivity
import com.briralia.handshop.helper.CategoryApiHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.EditCategoryItem
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.release_moment.vm.MaterialCategoryVM
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.registerLifecycle
import com.briralia.handshop.utils.viewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @desc :选择分类
 */
class FirstCategoryFragment : ListViewFragment<CategoryItem, com.briralia.handshop.mvp.IPresenter<*>>() {

    //素材类型id
    var materialTypeId: Long? = null

    //当前选择的内容
    var currCategoryInfo: CategoryItem? = null

    //已经选择的分类id
    var lastClassificationId: Long = 0

    //已经选择的分类的二级分类
    var lastClassificationList: List<CategoryItem>? = null

    //动态分类类型，默认1
    var momentType = 1

    //是否需要展示二级
    var isShowSecond = true

    /**
     * Built once by getFooterView and reused on every refresh.
     */
    private var footerView: View? = null;

    /**
     * Scoped to the host activity when one is attached, so other screens using the same activity
     * share currCategoryItem; otherwise scoped to this fragment.
     */
    val actVM: MaterialCategoryVM by lazy {
        viewModel(MaterialCategoryVM::class.java, activity ?: this)
    }

    private fun getFooterView(): View {
        if (footerView == null) {
            footerView = TextView(activity as Context).apply {
                this.layoutParams =
                    RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT)
                text = "如需新增或修改分类，请点击右上角「分类管理」进行修改。"
                setTextColor(ColorUtil.getColor(R.color.gray_888888))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                val padDis = DesityUtil.dip2px(15f);
                setLineSpacing(DesityUtil.dip2px(4f).toFloat(), 1f)
                setPadding(padDis, padDis, padDis, padDis)
            }
        }
        return footerView!!
    }

    /**
     * Compares against materialTypeId, so set that first. With materialTypeId 5, an item whose id
     * is null and whose materialTypeId is 5 becomes a fresh default; with materialTypeId 7 it is
     * kept as given. A null id is remembered as lastClassificationId 0.
     */
    fun setClassification(classification: CategoryItem): FirstCategoryFragment {
        if (classification.id == null && classification.materialTypeId == materialTypeId) {
            currCategoryInfo = CategoryItem.newInstanceDefault(materialTypeId)
        } else {
            currCategoryInfo = classification
        }

        lastClassificationId = classification.id ?: 0L
        lastClassificationList = classification.childCategoryList
        return this
    }

    //更新分类
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCategory(editCategoryItem: EditCategoryItem) {
        // Acts only when the edited item has the same id as the current selection. Two null ids
        // also count as a match.
        if (editCategoryItem.categoryItem.id == currCategoryInfo?.id) {
            //判断是否删除
            if (editCategoryItem.isDelete) {
                currCategoryInfo = null
                lastClassificationId = 0L
                lastClassificationList = null
            } else {
                currCategoryInfo = editCategoryItem.categoryItem;
            }

            // Scans the whole list, so the last row with a matching id wins. A match at index 0 is
            // not replaced.
            var editPosition = -1
            (adapter.data as? MutableList<CategoryItem>)?.forEachIndexed { index, categoryItem ->
                if (categoryItem.id == editCategoryItem.categoryItem.id) {
                    editPosition = index
                }
            }
            if (editPosition > 0) {
                adapter.data.removeAt(editPosition)
                adapter.data.add(editPosition, editCategoryItem.categoryItem)
                adapter.notifyDataSetChanged()
            }
            (adapter as ChooseClassificationAdapter).setCurrentRadioClassification(currCategoryInfo)
        }
    }

    var callBack: CallBack? = null

    fun withCallBack(callBack: CallBack?): FirstCategoryFragment {
        this.callBack = callBack
        return this
    }

    /**
     * The observer is bound to viewLifecycleOwner. When isShowSecond is false, clicks only post to
     * this LiveData, and the selection reaches currCategoryInfo through this observer.
     */
    override fun initView() {
        super.initView()
        actVM.currCategoryItem?.observe(viewLifecycleOwner, Observer {
            currCategoryInfo = it
            adapter.notifyDataSetChanged()
        });
        // The branches are tried in order. Turning isShowSecond off overrides children, default
        // and momentType handling alike.
        adapter.setOnItemClickListener { adapter, view, position ->
            (adapter.getItem(position) as CategoryItem?)?.let { item ->
                when {
                    !isShowSecond -> {
                        actVM.currCategoryItem?.value = item
                    }

                    // If this is the category chosen before, its children get back their earlier
                    // ticks before the child screen opens. The result subscription is tied to
                    // this.lifecycle.
                    !DataUtil.listIsNull(item.childCategoryList) -> {
                        //与上次选中的分类相同时，回填已选的二级分类
                        if (item.id != null && item.id == lastClassificationId) {
                            item.childCategoryList?.let { allChild ->
                                settingLastClassification(allChild, lastClassificationList)
                            }
                        }
                        activity?.let {
                            ChooseClassificationChildActivity.start(it,
                                adapter.getItem(position) as CategoryItem, momentType).`as`(
                                    HttpApiService.autoDisposable(this.lifecycle)).subscribe { it ->
                                if (it.resultCode == Activity.RESULT_OK) {
                                    // On RESULT_OK the item's children are replaced by the list
                                    // from the "childClassification" extra, so the selected flags
                                    // come from the child screen.
                                    it.data?.let { data ->
                                        item.childCategoryList =
                                            data.getSerializableExtra("childClassification") as ArrayList<CategoryItem>
                                    }

                                    (this.adapter as ChooseClassificationAdapter)
                                        .setCurrentRadioClassification(item)
                                    // callBack must be set through withCallBack before any
                                    // selection completes, or this throws.
                                    callBack!!.onCall()
                                }
                            }
                        }
                    }

                    // Picking the default row only moves the tick and does not call callBack.
                    item.isDefault -> {
                        (this.adapter as ChooseClassificationAdapter)
                            .setCurrentRadioClassification(item)
                    }

                    else -> {
                        // Covers an item without children that is not the default row.
                        activity?.let {
                            //该类型不需要二级，可以直接选择
                            if (momentType == 11) {
                                (this.adapter as ChooseClassificationAdapter)
                                    .setCurrentRadioClassification(item)
                                callBack!!.onCall()
                            } else {
                                // Here the child screen's result data is not read; only RESULT_OK
                                // matters before selecting and calling back.
                                ChooseClassificationChildActivity.start(it, item, momentType)
                                    .`as`(HttpApiService.autoDisposable(this.lifecycle))
                                    .subscribe {
                                        if (it.resultCode == Activity.RESULT_OK) {
                                            (this.adapter as ChooseClassificationAdapter)
                                                .setCurrentRadioClassification(item)
                                            callBack!!.onCall()
                                        }
                                    }
                            }
                        }
                    }
                }
            }
        }
        // Registration follows the fragment lifecycle, so updateCategory receives EditCategoryItem
        // posts on the main thread.
        EventBus.getDefault().registerLifecycle(this, lifecycle)
    }

    /**
     * Runs after every load, and loads repeat on resume. The footerLayoutCount check keeps a
     * single footer, and staff accounts never get one.
     */
    override fun refreshing(list: MutableList<CategoryItem>?) {
        super.refreshing(list)
        if (adapter.footerLayoutCount <= 0 && !AccountHelper.isFromStaff()) {
            adapter.addFooterView(getFooterView())
        }
    }

    //已选择的标签
    private fun settingLastClassification(
        allChildListClassificationList: List<CategoryItem>,
        lastClassificationList: List<CategoryItem>?,
    ) {
        //已选中的分类进行回填
        if (!DataUtil.listIsNull(allChildListClassificationList) &&
            !DataUtil.listIsNull(lastClassificationList)) {
            // Every new child whose id matches a selected old child is ticked. Nothing is ever
            // unticked here.
            allChildListClassificationList.forEach { itemNew ->
                lastClassificationList?.forEach { itemOld ->
                    if (itemOld.id == itemNew.id && itemOld.isSelected) {
                        itemNew.setSelect(true)
                    }
                }
            }
        }
    }

    //获取选择的分类
    fun getSelectClassification(): CategoryItem? {
        // Changes the current category's child list in place through its iterator. For example,
        // children A (selected), B, C (selected) leave [A, C], and the same object is returned. A
        // second call removes nothing more.
        if (!DataUtil.listIsNull(currCategoryInfo?.childCategoryList)) {
            val j = currCategoryInfo?.childCategoryList?.iterator()
            while (j != null && j.hasNext()) {
                val item = j.next()
                if (!item.isSelected) {
                    j.remove()
                }
            }
        }
        return currCategoryInfo
    }

    inner class ChooseClassificationAdapter(data: MutableList<CategoryItem>?) :
        BaseQuickAdapter<CategoryItem, BaseViewHolder>(R.layout.item_fenlei, data) {
        /**
         * When a row has the same nonzero id as the current selection, the current object is drawn
         * instead of the list entry. This lets edits and selection flags show without replacing
         * the data.
         */
        override fun convert(helper: BaseViewHolder, finalItem: CategoryItem) {
            var item = finalItem
            val currentClassification = currCategoryInfo
            val classificationId = currentClassification?.id ?: 0L

            //判断当前是否是原本选中的分类
            if (classificationId != 0L) {
                if (item.id == currCategoryInfo?.id) {
                    currCategoryInfo?.also { item = it }
                }
            }
            // Only a default item at position 0 gets the default layout. A default item elsewhere
            // is drawn like an ordinary row.
            if (helper.layoutPosition == 0 && item.isDefault) {
                helper.setGone(R.id.ivTurn, false);

                // The check shows when the current selection belongs to this material type and has
                // no id, or id 0.
                helper.setVisible(
                    R.id.iv_choose,
                    currCategoryInfo?.materialTypeId == materialTypeId && (currCategoryInfo?.id ?: 0L) == 0L)
                helper.getView<View>(R.id.bottomSpace).visibility = View.VISIBLE
                helper.getView<View>(R.id.tvSelectClassification).visibility = View.VISIBLE
                helper.getView<View>(R.id.tip).visibility = View.VISIBLE
                helper.setText(R.id.fenlei, "不选择分类")
            } else {
                // Compared against finalItem, the list entry itself, rather than the swapped-in
                // current object.
                helper.setVisible(
                    R.id.iv_choose,
                    currCategoryInfo?.id != 0L && currCategoryInfo?.id == finalItem.id)
                // The arrow is shown only when a second level can be opened.
                helper.setVisible(R.id.ivTurn, isShowSecond);

                helper.getView<View>(R.id.tvSelectClassification).visibility = View.GONE
                helper.getView<View>(R.id.bottomSpace).visibility = View.GONE
                helper.getView<View>(R.id.tip).visibility = View.GONE

                helper.setText(R.id.fenlei, item.name)

                //选中的文字颜色
                if (item.isSelected) {
                    helper.setTextColor(R.id.fenlei, ColorUtil.getThemeColor())
                } else {
                    helper.setTextColor(R.id.fenlei, Color.parseColor("#222222"))
                }
            }
        }

        /**
         * 设置当前选中的分类，单选操作
         */
        fun setCurrentRadioClassification(classification: CategoryItem?) {
            // The old current item is unticked before the new one is ticked, which keeps at most
            // one ticked top-level item. A null argument changes nothing but still redraws the
            // list.
            if (classification != null) {
                currCategoryInfo?.setSelect(false)
                classification.setSelect(true)
                currCategoryInfo = classification
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Starts empty. Rows arrive through refreshing from loadData.
     */
    override fun getAdapter(): BaseQuickAdapter<CategoryItem, BaseViewHolder> =
        ChooseClassificationAdapter(null)

    /**
     * pageIndex is not used. One request returns the full list, so load-more is closed right after
     * it.
     */
    override fun loadData(pageIndex: Int) {
        CategoryApiHelper.categoryListNew(momentType, materialTypeId, actVM.bossOrgId).lifecycleRequest(
            lifecycle).subscribe(object : RequestObserver<ArrayList<CategoryItem>?>(context, false) {
            override fun onSucceed(data: ArrayList<CategoryItem>?) {
                // With no current selection, no default row is added.
                data?.also {
                    currCategoryInfo?.also { current ->
                        if (current.isDefault && current.materialTypeId == materialTypeId) {
                            // The current default object itself is reused as row 0, so its
                            // selected flag carries over. In any other case a fresh default is
                            // created for row 0.
                            currCategoryInfo?.also { at -> it.add(0, at) }
                        } else {
                            it.add(0, CategoryItem.newInstanceDefault(materialTypeId))
                        }
                    }
                }

                refreshing(data)
                refreshLayout.finishLoadMoreWithNoMoreData()
            }

            // A failed request goes to refreshingFail and the list is left as it was.
            override fun onError(code: Int, msg: String?) {
                refreshingFail()
            }
        })
    }

    /**
     * The categories are fetched again every time the fragment resumes, which picks up changes
     * made elsewhere.
     */
    override fun loadDataOnResume(): Boolean = true
}
