/*
 * Shows the merchant's product library: the outer fragment only hosts ContentFragment, which loads
 * pages of AllMomentInfo through the inherited MomentListFragment paging and shows them with
 * ProductListAdapter. Type, status and category spinners plus the side-drawer filter each write
 * into the shared reqData, and every selection ends in loadData(1), which reloads from the first
 * page. Choosing the task type swaps reqData for a separate task request and sets isTaskList, so
 * refreshing tags rows with item type 99 and the adapter binds the task layout instead of the
 * product layout. ProductLabelAdapter draws the small activity rows (distribution, help, seckill,
 * group purchase, coupon) nested inside each product row.
 */
package com.briralia.handshop.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.briralia.beautiful.R
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AccountHelperKt
import com.briralia.handshop.Config
import com.briralia.handshop.MApplication
import com.briralia.handshop.activity.CategoryManagerAct
import com.briralia.handshop.activity.NewGoodsReleaseAct
import com.briralia.handshop.activity.SampleFragmentContainerActivity
import com.briralia.handshop.activity.SearchMomentCenterActivity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.adapter.BaseDiyItemAdapter
import com.briralia.handshop.databinding.ItemMomentProductBinding
import com.briralia.handshop.dialog.SimpleBottomMenuDialog
import com.briralia.handshop.ext.color
import com.briralia.handshop.ext.colorSpan
import com.briralia.handshop.ext.desc
import com.briralia.handshop.ext.haveRelativeMoment
import com.briralia.handshop.ext.helpTargetDesc
import com.briralia.handshop.ext.isGroupPurchase
import com.briralia.handshop.ext.isShortInventory
import com.briralia.handshop.ext.isSyncProduct
import com.briralia.handshop.ext.isUnStart
import com.briralia.handshop.ext.startWebActForResult
import com.briralia.handshop.ext.update
import com.briralia.handshop.helper.ClickEventTrackerHelper
import com.briralia.handshop.helper.OnlineProductListHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.helper.update
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.MenuItem
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.reFormat
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.modle.SelectItem
import com.briralia.handshop.modle.SortItem
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.modle.req.CategoryReqData
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.newInstance
import com.briralia.handshop.utils.request
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.visible
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.putTitle
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.TaskTimeView
import com.briralia.handshop.view.filterview.ProductCenterFilterView
import com.briralia.handshop.view.popwindow.PopupSectionSpinner
import com.briralia.handshop.view.popwindow.PopupSpinner
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Container fragment whose only job is to place a ContentFragment into R.id.layoutContent, passing
 * on its own "reqData" and "activity_title" arguments.
 */
class ProductCenterFragment : BaseFragment<IPresenter<Any>>() {


    /**
     * List screen for products; reqData, pageIndex, allRecord, refreshLayout and loadData come
     * from MomentListFragment, and this class only changes filters, row types and empty-state
     * content.
     */
    class ContentFragment : MomentListFragment() {
        /**
         * Created on the first filter click and then reused, so later opens start from the same
         * view instance; refreshing pushes the result count into it only once it exists.
         */
        var filterView: ProductCenterFilterView? = null
        /**
         * True while the "任务商品" type is selected; refreshing reads it to tag rows as type 99 and
         * getEmptyView reads it to choose the plain empty view.
         */
        var isTaskList = false
        override fun getAdapter(): BaseQuickAdapter<*, *> = ProductListAdapter(null)

        /**
         * Both are taken from the host activity on each filter click, so they follow whichever
         * activity the fragment is attached to.
         */
        var rightMenuLayout: FrameLayout? = null
        var drawerLayout: DrawerLayout? = null

        /**
         * Sets up the header: hides the tips line and bottom line, turns on pull-to-refresh, shows
         * the title passed in "activity_title", and turns the right header button into the "分类管理"
         * entry that onViewClicked routes to CategoryManagerAct.
         */
        override fun initView() {
            super.initView()

            ViewUtils.setGone(requireView().findViewById<TextView>(R.id.tvTips))
            refreshLayout.setEnableRefresh(true)
            requireView().findViewById<TextView>(R.id.txt_title).text =
                arguments?.getString("activity_title")
            ViewUtils.setGone(requireView().findViewById<View>(R.id.bottom_line))
            ViewUtils.setVisible(requireView().findViewById<TextView>(R.id.btn_right_txt))
            requireView().findViewById<TextView>(R.id.btn_right_txt).text =
                "分类管理"

            // Inside YCMainActivity the title bar is pushed down by the status bar height and the
            // back button is hidden; other host activities keep the layout's own padding and back
            // button.
            if (requireActivity() is YCMainActivity) {
                val spaceHeight =
                    StatusBarUtil.getStatusBarHeight(requireActivity().applicationContext)

                requireView().findViewById<RelativeLayout>(R.id.layoutTitle)
                    .setPadding(0, spaceHeight, 0, 0)
                requireView().findViewById<ImageView>(R.id.btn_back).visibility = View.GONE
            }

            // Must run after the views above exist, because it stores the spinner lists as tags on
            // btnType and btnStatus, and the popup methods later cast those tags back to lists.
            initSelectItems()
        }

        /**
         * The item type has to be rewritten before super.refreshing hands the list to the adapter,
         * otherwise task rows would fall back to type 2 in getDefItemViewType and bind the product
         * layout.
         */
        override fun refreshing(list: List<AllMomentInfo>?, state: RefreshState?) {
            if (!DataUtil.listIsNull(list)) {
                list?.forEach {
                    it as AllMomentInfo
                    // task rows use the task item layout
                    if (isTaskList)
                        it.itemType = 99
                }
            }
            super.refreshing(list, state)
            // Only the first page reports the total, so loading page 2 or later does not overwrite
            // the count shown in the filter drawer.
            if (filterView != null && pageIndex == 1) {
                filterView?.updateSearchResult(allRecord)
            }
        }

        @OnClick(
            R.id.btnCategories,
            R.id.btnRelease,
            R.id.btn_right_txt,
            R.id.btnSearch,
            R.id.btnImport,
            R.id.btnStatus,
            R.id.btnFilter,
            R.id.btnType
        )
        /**
         * One handler for the filter bar and header buttons; createClickSpan also calls it with a
         * plain View carrying R.id.btnImport or R.id.btnRelease, so the empty-state links take the
         * same paths as those buttons.
         */
        fun onViewClicked(view: View) {
            when (view.id) {
                R.id.btnCategories -> {
                    // Categories are fetched again on every click; loadCategorys turns a failed
                    // request into an empty list, so the popup still opens with only the "全部品类"
                    // entry rather than not opening at all.
                    loadCategorys().map { updateCategoryInfo(it) }
                        .lifecycleNor(lifecycle).subscribe {
                            showCategorysPop()
                        }
                }
                R.id.btnStatus -> {
                    showStatusPop()
                    ClickEventTrackerHelper.onEvent(
                        "goods_search"
                    )
                }
                R.id.btnRelease -> {
                    //发布商品
                    NewGoodsReleaseAct.releaseGoods(activity)
                        .lifecycleNor(lifecycle).subscribe(
                            object : BaseObserver<ActivityResultInfo>(context, true, true) {

                                override fun fire(value: ActivityResultInfo?) {
                                    // The list is reloaded from page 1 one second after the
                                    // release screen returns a result, rather than at once.
                                    ViewUtils.doDelay(1000).subscribe {
                                        loadData(1)
                                    }
                                }
                            })
                    ClickEventTrackerHelper.onEvent(
                        "goods_release"
                    )
                }
                R.id.btnSearch -> {
                    //搜索
                    ClickEventTrackerHelper.onEvent(
                        "goods_search"
                    )
                    // The search screen gets a fresh request holding the current type and source;
                    // labelId is copied only when reqData.isSelf is false, so a task request
                    // carries its fixed label into the search.
                    SearchMomentCenterActivity.start(activity, AllMomentReqData().apply {
                        informationType = reqData.informationType
                        informationSource = reqData.informationSource
                        if (!reqData.isSelf)
                            labelId = reqData.labelId
                    })
                }

                R.id.btnFilter -> {

                    // The lazily built view is kept in the field, so the drawer keeps its own
                    // state between opens.
                    if (filterView == null) {
                        filterView = ProductCenterFilterView(requireActivity())
                    }

                    // Drawer and menu container come from YCMainActivity's properties or from
                    // views found in SampleFragmentContainerActivity; any other host returns from
                    // onViewClicked, so neither the drawer opens nor the "goods_filter" event is
                    // sent.
                    when (val activity = activity) {
                        is YCMainActivity -> {
                            rightMenuLayout = activity.rightMenuLayout
                            drawerLayout = activity.drawerLayout
                        }
                        is SampleFragmentContainerActivity -> {
                            drawerLayout = activity.findViewById(R.id.drawerLayout)
                            rightMenuLayout = activity.findViewById(R.id.layoutMenu)
                        }
                        else -> return
                    }

                    // open receives the current reqData and emits an edited request when the user
                    // confirms; autoDisposable ties the subscription to this fragment's lifecycle.
                    filterView!!.open(
                        drawerLayout,
                        rightMenuLayout,
                        reqData,
                        false
                    ).`as`(HttpApiService.autoDisposable(lifecycle))
                        .subscribe(object : BaseObserver<AllMomentReqData>() {

                            // The drawer does not manage category, status or the sync-video flag,
                            // so those three values are copied from the old request into the new
                            // one before it replaces reqData; without this, confirming the filter
                            // would reset the category, status and type spinner choices.
                            override fun fire(value: AllMomentReqData) {
                                value.firstCategoryId = reqData.firstCategoryId
                                value.status = reqData.status
                                value.oneOpenShopStatus = reqData.oneOpenShopStatus
                                this@ContentFragment.setReqData(value)
                                loadData(1)
                            }
                        })
                    ClickEventTrackerHelper.onEvent(
                        "goods_filter"
                    )
                }
                R.id.btnImport -> {
                    SimpleBottomMenuDialog.showProductCenterQuickImport(requireActivity())
                    ClickEventTrackerHelper.onEvent("import_shortcut")
                }
                R.id.btnType -> {
                    showProductTypePop()
                }

                R.id.btn_right_txt -> {
                    CategoryManagerAct.start(requireActivity())

                    ClickEventTrackerHelper.onEvent("goods_classify_manage")
                }
            }
        }

        /**
         * Holds the regular product request while the task type has replaced reqData, so it can be
         * put back when the user leaves the task type.
         */
        var selfReqData: AllMomentReqData? = null
        /**
         * Shows the type spinner built from btnType's tag list; callBack sets the button text,
         * runs the lambda below to change reqData and isTaskList, and only then calls loadData(1),
         * so the reload always uses the updated request.
         */
        fun showProductTypePop() {
            PopupSpinner<SortItem>(requireActivity()).apply {
                updateData(requireView().findViewById<TextView>(R.id.btnType).tag as List<SortItem>)
            }.show(requireView().findViewById(R.id.btnType))
                .lifecycleNor(lifecycle)
                .subscribe(callBack(requireView().findViewById(R.id.btnType)) {
                    // The task type hides the status, category and filter buttons and the bottom
                    // layout, and shows the tips line; every other type restores them.
                    val isTask = it.typeName == "任务商品"
                    ViewUtils.setVisible(
                        !isTask,
                        requireView().findViewById<TextView>(R.id.btnStatus),
                        requireView().findViewById<TextView>(R.id.btnCategories),
                        requireView().findViewById<TextView>(R.id.btnFilter),
                        requireView().findViewById<LinearLayout>(R.id.layoutBot)
                    )
                    ViewUtils.setVisible(requireView().findViewById<TextView>(R.id.tvTips), isTask)
                    // Both the flag here and the helper's task mode must change before loadData(1)
                    // in callBack, because refreshing reads isTaskList when the new rows arrive.
                    this.isTaskList = isTask
                    productListHelper.run {
                        setTask(isTask)
                    }
                    if (it.typeName == "任务商品") {
                        // A regular request (isSelf true) is stashed in selfReqData and replaced
                        // by a new request with its own fixed source, type and label values; if
                        // the task request is already active it is kept unchanged, so picking the
                        // task type twice does not lose the stashed request.
                        reqData = if (reqData.isSelf) {
                            selfReqData = reqData
                            AllMomentReqData().apply {
                                informationSource = 2
                                informationType = 2
                                labelId = 8
                            }
                        } else {
                            reqData
                        }
                    } else {
                        // Leaving the task type puts the stashed regular request back; when
                        // reqData is still the regular one it stays as it is.
                        if (!reqData.isSelf)
                            reqData = selfReqData
                        // Picking "同步视频号" sets oneOpenShopStatus to 2 and status to 1 and moves
                        // the status button to the matching entry, so it reads "在售中"; any other
                        // type clears oneOpenShopStatus but leaves status as it was.
                        val isSyncVideo = "同步视频号" == it.typeName
                        reqData.run {
                            oneOpenShopStatus = if (isSyncVideo) 2 else null
                            if (isSyncVideo)
                                status = 1
                            if (isSyncVideo) {
                                updateCurrentSelectStatus()
                            }
                            // isShare follows the type: "自营商品" gives 3, "分销商品" gives 2, and "全部商品"
                            // or "同步视频号" give null.
                            when (it.typeName) {
                                typeSelfRelease -> {
                                    isShare = 3
                                }
                                typeSync -> {
                                    isShare = 2
                                }
                                else -> {
                                    isShare = null
                                }
                            }
                        }
                    }
                })
        }

        /**
         * Syncs the status spinner with reqData.status: each entry's select flag is set by
         * comparing its type with the status, and the button text becomes the matching entry's
         * name; if no entry matches, the text stays as it was.
         */
        fun updateCurrentSelectStatus() {
            for (item in requireView().findViewById<TextView>(R.id.btnStatus).tag as List<SortItem>) {
                val isSelected = DataUtil.equals(reqData.status, item.type)
                item.select = isSelected
                if (isSelected)
                    requireView().findViewById<TextView>(R.id.btnStatus).text = item.typeName
            }
        }

        /**
         * Status spinner; entry types 1, 4, 3 and 2 come from initSelectItems, and the chosen type
         * is written into reqData.status before callBack reloads page 1.
         */
        fun showStatusPop() {
            PopupSpinner<SortItem>(requireActivity()).apply {
                updateData(requireView().findViewById<TextView>(R.id.btnStatus).tag as List<SortItem>)
            }.show(requireView().findViewById(R.id.btnStatus))
                .lifecycleNor(lifecycle)
                .subscribe(callBack(requireView().findViewById(R.id.btnStatus)) {
                    reqData.status = it.type
                })
        }

        /**
         * Shared observer for the spinners: the button is marked selected while the popup
         * subscription is active and unmarked on completion; a pick sets the button text, runs
         * callBackFun and then reloads from page 1, in that order.
         */
        fun callBack(view: TextView, callBackFun: (SortItem) -> Unit = {}): BaseObserver<SortItem> {
            return object : BaseObserver<SortItem>() {

                /**
                 * Marking the button selected here gives it its pressed look while the popup is
                 * open.
                 */
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    view.isSelected = true
                }

                /**
                 * callBackFun runs before loadData so that changes to reqData made by the caller
                 * take effect in this reload.
                 */
                override fun fire(value: SortItem) {
                    view.text = value.typeName
                    callBackFun(value)
                    loadData(1)
                }

                /**
                 * Completion is when the button's selected state is cleared again.
                 */
                override fun onComplete() {
                    super.onComplete()
                    view.isSelected = false
                }
            }
        }

        /**
         * Section-style category popup fed by the list that updateCategoryInfo stored on
         * btnCategories' plain tag, with the last pick, kept under R.id.selectedItem, passed in as
         * the current selection.
         */
        @SuppressLint("CheckResult")
        fun showCategorysPop() {
            val btnCategories = requireView().findViewById<TextView>(R.id.btnCategories)

            val currentSelectItem =
                (btnCategories.getTag(R.id.selectedItem) as SortItem?)

            PopupSectionSpinner<SelectItem>(requireActivity()).apply {
                updateData(btnCategories.tag as List<SelectItem>, currentSelectItem)
            }.show(btnCategories)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(HttpApiService.autoDisposable(lifecycle))
                .subscribe(object : BaseObserver<SelectItem>() {

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        btnCategories.isSelected = true

                    }

                    // Every entry carries its top-level id in typeId; a header clears the second
                    // level and a child sets it. With a category of id 5 and a child of id 7, the
                    // header gives firstCategoryId 5 and secondCategoryId null, while the child
                    // gives 5 and 7. "全部品类" has a null typeId, so it clears both.
                    override fun fire(value: SelectItem?) {
                        value as SortItem
                        reqData.firstCategoryId = value.typeId
                        reqData.secondCategoryId = if (value.isHeader) null else value._id
                        btnCategories.text = value.typeName
                        // The picked item is kept under a separate tag key so updateCategoryInfo
                        // can keep its name on the button after the list is rebuilt.
                        btnCategories.setTag(R.id.selectedItem, value)
                        loadData(1)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        btnCategories.isSelected = false
                    }
                })
        }

        /**
         * Requests categories of categoryType 1; onErrorReturn makes any failure emit an empty
         * list instead of an error, so the caller's map and subscribe still run.
         */
        fun loadCategorys(): Observable<List<CategoryItem>> {
            return HttpApiService.api.getAllCategoryList(
                CategoryReqData().apply { categoryType = 1 }
            ).request().onErrorReturn { mutableListOf() }
        }

        /**
         * Rebuilds the popup list as a flat sequence: a "全部品类" header, then for each category a
         * header followed by its children. A null or empty input leaves only the "全部品类" entry.
         */
        fun updateCategoryInfo(categorys: List<CategoryItem>?) {
            val btnCategories = requireView().findViewById<TextView>(R.id.btnCategories)
            val list = mutableListOf<SortItem>()
            // The leading entry has null typeId and _id, which showCategorysPop writes into the
            // request as "no category filter".
            list.add(SortItem().apply {
                typeName = "全部品类"
                typeId = null
                _id = null
                isHeader = true
            })

            // Header entries use the category id for both _id and typeId; children take their
            // parent's id as typeId and their own as _id, which is what lets showCategorysPop fill
            // in both category levels from one item.
            categorys?.forEach { category ->
                val header = SortItem().apply {
                    typeName = category.name
                    _id = category.id
                    typeId = category.id
                    isHeader = true
                }
                list.add(header)
                category.childCategoryList?.forEach {
                    list.add(SortItem().apply {
                        typeId = header._id
                        _id = it.id
                        typeName = it.name
                    })
                }
            }

            // A previous pick keeps its name on the button even after the list is rebuilt; only
            // when nothing has been picked does it fall back to "全部品类".
            btnCategories.text =
                ((btnCategories.getTag(R.id.selectedItem) as SortItem?) ?: list[0]).typeName
            btnCategories.tag = list
        }

        /**
         * Builds the type and status spinner lists and stores them as view tags, the only place
         * these tags are first set; showProductTypePop, showStatusPop and
         * updateCurrentSelectStatus cast them back.
         */
        fun initSelectItems() {

            requireView().findViewById<TextView>(R.id.btnType).apply {
                val list = mutableListOf<SortItem>()
                list.add(SortItem().apply {
                    typeName = "全部商品"
                })
                list.add(SortItem().apply {
                    typeName = typeSelfRelease
                })
                list.add(SortItem().apply {
                    typeName = typeSync
                })
                // The "同步视频号" type is added only when the account's showVideoCondition is true, so
                // the type list has three or four entries.
                if (AccountHelper.getOwnInfo().showVideoCondition.isTrue()) {
                    list.add(SortItem().apply {
                        typeName = typeSyncVideo
                    })
                }

                // The first entry, "全部商品", starts selected and its name is put on the button.
                list[0].run {
                    select = true
                    this@apply.text = typeName
                }
                tag = list
            }
            // The status entry types are 1 for "在售中", 4 for "未开售", 3 for "已售罄" and 2 for "已下架";
            // these are the values showStatusPop writes into reqData.status.
            requireView().findViewById<TextView>(R.id.btnStatus).apply {
                val list = mutableListOf<SortItem>()
                list.add(
                    SortItem().apply {
                        typeName = statusOnLine
                        type = 1
                    }
                )
                list.add(
                    SortItem().apply {
                        typeName = statusUnSell
                        type = 4
                    }
                )
                list.add(
                    SortItem().apply {
                        typeName = statusSellOut
                        type = 3
                    }
                )
                list.add(
                    SortItem().apply {
                        typeName = statusOffLine
                        type = 2
                    }
                )
                setText(list[0].typeName)
                tag = list
            }
            // Runs after the status tag is set and overrides the default text with the entry
            // matching the incoming reqData.status; with the default status of 1 the button shows
            // "在售中".
            updateCurrentSelectStatus()


            // Called with null so the category button has a list and the text "全部品类" before any
            // network call.
            updateCategoryInfo(null)
        }

        /**
         * The returned span builds a fresh View with the given id and passes it to onViewClicked,
         * so tapping the link behaves like tapping that button; the four zero arguments are the
         * span's colours.
         */
        fun createClickSpan(spanId: Int): QMUITouchableSpan {
            return object : QMUITouchableSpan(0, 0, 0, 0) {
                override fun onSpanClick(widget: View) {
                    val view = View(context)
                    view.id = spanId
                    onViewClicked(view)
                }
            }
        }

        /**
         * The task list gets a simple "暂无数据" view; the product list gets the "当前无商品" text with two
         * tappable links.
         */
        override fun getEmptyView(): View {
            if (isTaskList) {
                return ViewUtils.getDefaultView(
                    R.drawable.empty_data,
                    "暂无数据", Gravity.CENTER, -10
                )
            }
            // The two inline links are colored spans that also carry click spans for
            // R.id.btnImport and R.id.btnRelease, opening the quick import menu and the release
            // screen from the empty page.
            val text = TextSpanHelper.newInstance()
                .append("当前无商品\n")
                .append("可从上游")
                .append(
                    " 快速导入 ",
                    TextSpanHelper.createForegroundColorSpan("#5b698a"),
                    createClickSpan(R.id.btnImport)
                )
                .append("或点击")
                .append(
                    " 发布商品 ",
                    TextSpanHelper.createForegroundColorSpan("#5b698a"),
                    createClickSpan(R.id.btnRelease)
                )
                .append("添加商品")
                .build()

            return ViewUtils.getDefaultView(
                R.drawable.empty_no_goods,
                TextSpanHelper.newInstance()
                    .append(
                        text,
                        TextSpanHelper.createTextSizeSpan(14)
                    ).build(),
                Gravity.CENTER,
                -10
            )
        }

        override fun layoutId() = R.layout.fragment_product_center
        /**
         * Returning false means the list is not reloaded each time the fragment resumes; reloads
         * come from refresh, selections and the release result.
         */
        override fun loadDataOnResume(): Boolean {
            return false
        }
    }

    /**
     * Binds the small activity rows inside a product card; each row shows the MenuItem's name as a
     * colored label, its desc, and an optional right-hand text.
     */
    class ProductLabelAdapter(layoutResId: Int, data: List<MenuItem>?) :
        BaseQuickAdapter<MenuItem, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: MenuItem) {
            helper.itemView.run {

                findViewById<TextView>(R.id.tvSettingDesc).text = item.desc

                // Rows have no right-hand text when rightText is null or empty, so the view is
                // hidden instead of showing an empty slot.
                findViewById<TextView>(R.id.tvRight).run {
                    visible(!item.rightText.isNullOrEmpty())
                }

                findViewById<TextView>(R.id.tvRight).text = item.rightText

                // The help target line is hidden first and shown again only for the "助力" row, so a
                // reused row view never keeps the help text from an earlier row.
                findViewById<TextView>(R.id.tvHelpTarget).visible(false)

                val tvSettingLabel = findViewById<CustomBgButton>(R.id.tvSettingLabel)
                tvSettingLabel.text = item.name
                val normalColor = Color.parseColor("#E26900")
                val pressedColor = Color.parseColor("#EF7C19")

                val normalLabelColor: Int
                val pressLabelColor: Int
                // Label normal and pressed colors are picked by row name, with a fallback pair for
                // names such as "分销" and "优惠券" that have no branch.
                when (item.name.toString()) {
                    "助力" -> {
                        helper.itemView.findViewById<TextView>(R.id.tvHelpTarget).run {
                            visible(true)
                        }
                        normalLabelColor = Color.parseColor("#FF4B02")
                        pressLabelColor = Color.parseColor("#FB641C")
                        helper.itemView.findViewById<TextView>(R.id.tvHelpTarget).text = item.tips
                    }
                    "拼团" -> {
                        normalLabelColor = Color.parseColor("#009F92")
                        pressLabelColor = Color.parseColor("#009F92")
                    }
                    "秒杀" -> {
                        normalLabelColor = Color.parseColor("#F0142D")
                        pressLabelColor = Color.parseColor("#F94448")
                    }
                    else -> {
                        normalLabelColor = Color.parseColor("#FB641C")
                        pressLabelColor = Color.parseColor("#FB641C")
                    }
                }
                tvSettingLabel.update(
                    image = normalLabelColor,
                    pressColor = pressLabelColor
                )
                // The top divider is hidden only on the first row, so dividers appear between rows
                // but not above the first one.
                ViewUtils.setVisible(
                    helper.getView<View>(R.id.viewTopLine),
                    helper.adapterPosition != 0
                )
            }
        }
    }

    /**
     * Product list adapter with two registered item types: 2 binds item_moment_product and 99
     * binds item_task_product_info.
     */
    @SuppressLint("SetTextI18n")
    class ProductListAdapter(data: List<MultiItemEntity>?) :
        BaseDiyItemAdapter<MultiItemEntity, MViewHoder>(data) {

        init {
            addItemType(
                2,
                R.layout.item_moment_product
            )
            addItemType(
                99,
                R.layout.item_task_product_info
            )
        }

        /**
         * Any item type other than 2 or 99 is treated as 2, so items whose type was never set
         * still get the product layout.
         */
        override fun getDefItemViewType(position: Int): Int {
            val itemType = super.getDefItemViewType(position)
            return if (DataUtil.equals(
                    2,
                    itemType
                ) || DataUtil.equals(99, itemType)
            ) itemType else 2
        }

        /**
         * Binds one AllMomentInfo row: product image and name for both types, then either the full
         * product card (type 2) or the task card (type 99).
         */
        override fun convert(helper: MViewHoder, item: MultiItemEntity) {
            // This holder is kept out of the recycle pool, so views built for one product are not
            // reused for another; each row also builds its nested label adapter anew below.
            helper.setIsRecyclable(false)
            helper.addOnClickListener(R.id.itemLayout)

            item as AllMomentInfo
            val productInfo = item.productInfo

            // Without productInfo the row stays unbound apart from the itemLayout click listener
            // added above.
            if (productInfo == null) {
                return
            }

            val mainImageUrl = DataUtil.getMainImageUrl(productInfo.mainImagesUrl)
            OnlineProductListHelper.loadProductImage(
                helper.getView(R.id.ivProductIcon),
                mainImageUrl,
                85,
                true
            )

            helper.setText(R.id.tvProductName, productInfo.name)
            when (item.itemType) {
                2 -> {
                    OnlineProductListHelper.enableSpanClick(helper.getView(R.id.tvPrice))
                    // The summary parts are joined with " | " after every part but the last; 3
                    // specs, 2 linked materials and a non-zero liveId give "3个规格 | 关联2个素材 | 关联直播".
                    val tips = mutableListOf<String>()

                    if (!DataUtil.listIsNull(productInfo.productAttrs))
                        tips.add("${productInfo.productAttrs.size}个规格")

                    if (!DataUtil.listIsNull(productInfo.relativeMoments))
                        tips.add("关联${productInfo.relativeMoments.size}个素材")

                    if (!DataUtil.isZero(productInfo.liveId))
                        tips.add("关联直播")
                    val tipsText = StringBuffer()
                    for (i in tips.indices) {
                        tipsText.append(tips[i]).append(if (i < tips.size - 1) " | " else "")
                    }

                    // Sums the view counts of all linked materials; with views of 120 and 30 this
                    // gives 150, and the extra views line further down is shown only when the sum
                    // is above 0.
                    var momentVisitCount = 0L
                    if (productInfo.haveRelativeMoment()) {
                        productInfo.relativeMoments.forEach {
                            momentVisitCount += it.viewNum
                        }
                    }
                    // Rows are added in a fixed order: distribution, help, then either seckill or
                    // group purchase (never both), then coupon; the nested list shows them in this
                    // order.
                    val configList = mutableListOf<MenuItem>()
                    // The purchase price part is left out when getBuyingPrice returns nothing, so
                    // the row then starts directly with the rebate percentage.
                    if (productInfo.enableDistr()) {
                        val buyingPrice = productInfo.getBuyingPrice(false)
                        configList.add(MenuItem().apply {
                            name = "分销"
                            desc = TextSpanHelper.newInstance()
                                .append(
                                    if (buyingPrice.isNullOrEmpty()) null
                                    else "${AccountHelper.purchasePriceName()} $buyingPrice，"
                                )
                                .append("推广返利 ")
                                .append("${productInfo.getCommissionScale(false)}%")
                                .build()
                            rightText = "${productInfo.distrCount}人参与推广"
                        })
                    }
                    // The help row carries the target text in tips, which ProductLabelAdapter
                    // shows only for rows named "助力".
                    if (productInfo.isHelp) {
                        configList.add(MenuItem().apply {
                            name = "助力"
                            desc = "助力活动进行中"
                            rightText = "${productInfo.helpPeopleCount}人参与活动"
                            this.tips = productInfo.helpTargetDesc()
                        })
                    }
                    // A closed seckill activity gets no seckill row, and the group-purchase check
                    // is then reached instead.
                    val activityInfo = productInfo.seckillActivityInfo
                    if (productInfo.isSeckillProduct && !activityInfo.isClose) {

                        val seckillPriceText =
                            StringUtil.getRMBPrice(productInfo.seckillPrice) + if (DataUtil.isYes(
                                    activityInfo.enablePrice
                                )
                            ) "" else "(已隐藏)"
                        // The state prefix is chosen in order: an ended activity wins, then a
                        // start time later than server time means "about to start", else it is
                        // running; the seckill price gets "(已隐藏)" when enablePrice is not yes, and
                        // a deposit part is added only when enableDeposit is yes.
                        val stateText = StringBuffer().apply {
                            val curTime = Config.serverTime()
                            append(
                                when {
                                    activityInfo.isEnd -> "秒杀已结束"
                                    activityInfo.seckillStartTime > curTime -> "秒杀即将开始"
                                    else -> "秒杀进行中"
                                }
                            )
                            append("，秒杀价")
                            append(seckillPriceText)
                            if (DataUtil.isYes(activityInfo.enableDeposit)) {
                                append("，定金")
                                append(StringUtil.getRMBPrice(activityInfo.deposit))
                            }
                        }
                        configList.add(MenuItem().apply {
                            name = "秒杀"
                            desc = stateText.toString()
                        })
                    } else if (productInfo.isGroupPurchase()) {
                        val groupPurchaseInfo = productInfo.groupPurchaseInfo
                        configList.add(MenuItem().apply {
                            val colorInt = "#555555".color()
                            this.name = "拼团"
                            desc = TextSpanHelper.newInstance()
                                .append(
                                    if (groupPurchaseInfo.isUnStart())
                                        "拼团活动未开始"
                                    else
                                        "拼团活动进行中"
                                )
                                .append("，")
                                .append(
                                    groupPurchaseInfo.desc(
                                        false,
                                        12,
                                        12,
                                        12,
                                        colorInt,
                                        colorInt,
                                        colorInt,
                                        "，"
                                    )
                                ).build()
                        })
                    }

                    // Only the first marketing activity's "title" entry is shown as the coupon
                    // row.
                    if (!productInfo.carryMarketingActivities.isNullOrEmpty()) {
                        val text = productInfo.carryMarketingActivities[0]["title"] as String
                        configList.add(MenuItem().apply {
                            val colorInt = "#555555".color()
                            name = "优惠券"
                            desc = TextSpanHelper.newInstance()
                                .append(
                                    text,
                                    colorInt.colorSpan()
                                ).build()
                        })
                    }

                    // The nested list is hidden when there are no rows; otherwise it gets a new
                    // layout manager and a new ProductLabelAdapter on every bind.
                    helper.getView<RecyclerView>(R.id.rvLabels).run {
                        ViewUtils.setVisible(this, !DataUtil.listIsNull(configList))
                        if (ViewUtils.isVisible(this)) {
                            layoutManager = LinearLayoutManager(helper.itemView.context)
                            adapter = ProductLabelAdapter(
                                R.layout.item_label_info,
                                configList
                            ).apply {
                                setOnItemClickListener { adapter, _, position ->
                                    val item: MenuItem = adapter.getItem(position) as MenuItem
                                    (MApplication.getInstance().topAct as FragmentActivity).run {
                                        // Navigation runs from the app's top activity cast to
                                        // FragmentActivity; "拼团" opens the group purchase preview,
                                        // "助力" the help detail and "分销" the promotion data page,
                                        // while "秒杀" and "优惠券" rows have no branch and do nothing
                                        // on click.
                                        when (item.name.toString()) {
                                            "拼团" -> {
                                                productInfo.apply {
                                                    //预览拼团
                                                    val url =
                                                        WebUrlHelper.getGroupPurchasingDetailUrl(
                                                            groupPurchaseInfo.id!!
                                                        )
                                                    this@run.startWebActForResult(url)
                                                        .lifecycleNor(this@run.lifecycle)
                                                        .subscribe()
                                                }
                                            }
                                            "助力" -> {
                                                productInfo.apply {
                                                    HelpActivityDetailFragment.start(
                                                        this@run,
                                                        id!!, productHelpId
                                                    )
                                                }
                                            }
                                            "分销" -> {
                                                productInfo.apply {
                                                    WebActivity.start(
                                                        this@run,
                                                        WebUrlHelper.getStaffProductPromoteDataUrl(
                                                            2,
                                                            id!!
                                                        ), ""
                                                    )
                                                }

                                            }
                                        }

                                    }
                                }

                            }
                        }
                    }


                    // The title label reads "分销" with one color for sync products and "自营" with
                    // another for all others.
                    helper.itemView.run {
                        findViewById<CustomBgButton>(R.id.tvTitleLabel)
                            .run {
                                setText(
                                    if (productInfo.isSyncProduct()) "分销" else "自营"
                                )
                                update(
                                    normalColor = Color.parseColor(
                                        if (productInfo.isSyncProduct()) "#FF8638" else "#EF3A3F"
                                    )
                                )
                            }


                        findViewById<CustomBgButton>(R.id.btnPromoteSetting).run {
                            update(diyNavData)
                        }

                        //库存不足标签
                        findViewById<TextView>(R.id.tvInventoryShortage).visible(
                            productInfo.isShortInventory() && productInfo.isSyncProduct()
                        )
                        // The materials button text includes the linked count in brackets only
                        // when there are linked materials, for example "关联素材(2)".
                        findViewById<CustomBgButton>(R.id.btnJoinMaterial).run {
                            text = "关联素材${
                                if (!productInfo.relativeMoments.isNullOrEmpty()) "(${productInfo.relativeMoments.size})" else ""
                            }"
                            visibility = false.getVisible()
                        }

                    }

                    (helper.binding as ItemMomentProductBinding?)?.run {
                        btnCreateTask.visible(false)
                    }

                    // In this holder setGone(id, flag) shows the view when flag is true and hides
                    // it otherwise, so each flag below is the condition for showing that view.
                    helper.addOnClickListener(
                        R.id.itemLayout,
                        R.id.btnJoinMaterial,
                        R.id.btnCreateTask,
                        R.id.btnMore,
                        R.id.btnPromoteSetting,
                        R.id.layoutVisitorInfo,
                        R.id.tvVisitCount
                    ).setText(
                        R.id.tvVisitCount,
                        "${productInfo.viewNum}次浏览"
                    ).setGone(R.id.tvMomentsVisitCount, momentVisitCount > 0)
                        .setText(
                            R.id.tvMomentsVisitCount,
                            "推广素材增加浏览${momentVisitCount}↑"
                        )

                        .setText(
                            R.id.tvPrice,
                            TextSpanHelper.newInstance()
                                .append(productInfo.sellingPriceName).append(" ")
                                .append(
                                    productInfo.retailPrice.toString()
                                        .reFormat(
                                            12, 16,
                                            MApplication.getAppColor(R.color.red_f0142d)
                                        )
                                ).build()
                        )
                        .setGone(
                            R.id.tvSyncVideoNum,
                            DataUtil.isYes(productInfo.oneOpenShopStatus) && productInfo.weixinAuditStatus == 4
                        )
                        .setGone(R.id.tvDesc, !TextUtils.isEmpty(tipsText.toString()))
                        .setText(R.id.tvDesc, tipsText.toString())
                        .setGone(R.id.ivProductLabel, productInfo.isRecommendProduct)
                        .setGone(
                            R.id.tvAppointSaleGroup,
                            !TextUtils.isEmpty(productInfo.relateGroupName)
                        )
                        .setText(
                            R.id.tvAppointSaleGroup,
                            TextSpanHelper.newInstance()
                                .append("指定了").append(
                                    productInfo.relateGroupName,
                                    TextSpanHelper.createForegroundColorSpan(ColorUtil.getColor(R.color.theme_button_color))
                                )
                                .append("售卖")
                                .build()
                        )
                        .setGone(
                            R.id.layoutBot,
                            !productInfo.isTaskProduct
                        )

                    // When visitorEnable returns false, the left drawable of the view count text
                    // is removed, leaving only the text.
                    if (!AccountHelperKt.visitorEnable()) {
                        ViewUtils.removeTextDrawableLeft(
                            mContext,
                            helper.getView(R.id.tvVisitCount)
                        )
                    }
                }
                // Task rows show the task's creation time, the task timing view and a two-line
                // price block.
                99 -> {
                    // A row without taskInfo keeps only the image and name bound above.
                    val tasks = item.taskInfo ?: return
                    helper.setText(
                        R.id.tvCreateTime,
                        "发布于：${TimeUtil.formatTime("yyyy-M-dd HH:mm", tasks.createTime)}"
                    )
                    helper.getView<TaskTimeView>(R.id.taskTimeView).setTaskInfo(tasks, this)
                    val textHelper = TextSpanHelper.newInstance()
                    val secKillActivityDetail = productInfo.seckillActivityInfo
                    // The plain layout is used when the product has no seckill, has no activity
                    // info, or the seckill ended before the server time: retail price first, then
                    // the crossed-out line price if one is set.
                    if (!productInfo.isHasSeckill || secKillActivityDetail == null || secKillActivityDetail.seckillEndTime < Config.serverTime()) {
                        textHelper.append(
                            TextSpanHelper.createSpanText(
                                productInfo.retailPrice,
                                12f,
                                -1043411
                            )
                        )
                            .append("\n  ", TextSpanHelper.createBlockSpaceSpan(2))
                            .append(
                                if (TextUtils.isEmpty(productInfo.linePriceStr)) null else
                                    TextSpanHelper.createSpanText(
                                        productInfo.linePriceStr,
                                        12f,
                                        -0xaaaaab
                                    ),
                                TextSpanHelper.createTextCenterLine()
                            )
                    } else {
                        // During a running or upcoming seckill the first line is "秒杀价" with the
                        // seckill price, plus "(已隐藏)" when enablePrice is not yes; the second line
                        // shows the retail price crossed out, or nothing if the product has none.
                        textHelper.append(TextSpanHelper.createSpanText("秒杀价 ", 12f, -1043411))
                            .append(
                                TextSpanHelper.createSpanText(
                                    StringUtil.getRMBPrice(productInfo.seckillPrice), 12f, -1043411
                                )
                            )
                            .append(
                                TextSpanHelper.createSpanText(
                                    if (DataUtil.isYes(
                                            productInfo.seckillActivityInfo.enablePrice
                                        )
                                    ) "" else "(已隐藏)", 12f, -7829368
                                )
                            ).append("\n  ", TextSpanHelper.createBlockSpaceSpan(2))
                            .append(
                                if (!productInfo.haveRetailPrice()) null else TextSpanHelper.createSpanText(
                                    productInfo.retailPrice,
                                    12f,
                                    -11184811
                                ),
                                TextSpanHelper.createTextCenterLine()
                            )
                    }
                    helper.setText(
                        R.id.tvPrice, textHelper.build()
                    )
                }
            }

        }
    }

    /**
     * The labels below are shown on the spinner buttons and are also the values compared in
     * showProductTypePop and in the adapter's branches.
     */
    companion object {
        /**
         * The four status labels are paired with request status codes in initSelectItems: 1, 3, 2
         * and 4 in the order declared here.
         */
        const val statusOnLine = "在售中"
        const val statusSellOut = "已售罄"
        const val statusOffLine = "已下架"
        const val statusUnSell = "未开售"
        const val typeSelfRelease = "自营商品"
        const val typeSync = "分销商品"
        const val typeSyncVideo = "同步视频号"
        const val typeTask = "任务商品"

        /**
         * Opens the product library through the sample container activity on the top activity;
         * reqFun gets the request first so callers can change it before it is put in the bundle.
         */
        @JvmOverloads
        fun start(
            title: String? = "",
            reqData: AllMomentReqData = AllMomentReqData().apply {
                informationType = 2
                informationSource = 3
                status = 1
            },
            reqFun: (AllMomentReqData) -> Unit = {}
        ) {
            // Runs before the bundle is built, so changes made in reqFun to the default or passed
            // request are what the screen receives.
            reqFun(reqData)
            ProductCenterFragment::class.java.startWithSampleAct(
                MApplication.getInstance().topAct as FragmentActivity,
                null,
                bundleOf("activity_title" to title, "reqData" to reqData)
            )
        }


        /**
         * Builds the fragment for embedding rather than launching it; the title defaults to "商品库",
         * and a null title is stored as an empty string.
         */
        @JvmOverloads
        fun newInstance(
            title: String? = "商品库",
            reqData: AllMomentReqData = AllMomentReqData().apply {
                informationType = 2
                informationSource = 3
                status = 1
            },
            reqFun: (AllMomentReqData) -> Unit = {}
        ): ProductCenterFragment {
            reqFun(reqData)
            return ProductCenterFragment::class.java.newInstance<ProductCenterFragment>(
                valuBlock = {
                    it.putTitle(title ?: "")
                    it.putSerializable("reqData", reqData)
                }
            )
        }

        /**
         * Opens the product library titled "商品库" with the default request through start.
         */
        fun startActivityProduct(args: Bundle) {

            start(
                title = "商品库",
                reqFun = {
                }
            )
        }
    }


    /**
     * Both arguments are passed on under the keys the content fragment reads ("reqData" and
     * "activity_title"), and the fragment is tagged with this class's simple name.
     */
    override fun initView() {
        replaceFragment(
            ContentFragment::class.java.newInstance<ContentFragment>(
                valuBlock = {
                    it.putSerializable("reqData", arguments?.getSerializable("reqData"))
                    it.putString("activity_title", arguments?.getString("activity_title"))
                }
            ),
            R.id.layoutContent,
            javaClass.simpleName
        )
    }

    override fun layoutId() = R.layout.layout_product_center
}
