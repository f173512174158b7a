/*
 * Shows one paged list of dynamic posts inside a dynamic-center tab. Each row is drawn by a
 * Compose item picked from the queryType of the MomentListReq passed in the arguments. initView
 * reads that request, wires the binding and subscribes to three view models: one scoped to this
 * fragment, one to the parent and one to the activity. onFirstVisible triggers loadData(1), which
 * goes through loadDataReally to pick a server endpoint and feeds the page into the base list's
 * refreshing. Row clicks go through onClickEvent, which mostly forwards to DynamicListHelper.
 * Batch mode shares isBatchOperationMode and selectDynamicList between the parent's toggle, the
 * adapter's binding and the batch delete and move actions.
 */
package com.briralia.handshop.fragment.dynamic

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.NewReleaseDynamicActivity
import com.briralia.handshop.adapter.BaseAdapter
import com.briralia.handshop.compose.DynamicItemClickEvent
import com.briralia.handshop.compose.HeadquartersCommonDynamicItem
import com.briralia.handshop.compose.MyDynamicItem
import com.briralia.handshop.compose.ShareDynamicItem
import com.briralia.handshop.compose.StoreDynamicItem
import com.briralia.handshop.databinding.FragmentDynamicListBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.autoObserver
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.observeFraResume
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.fragment.MarketingFissionActivity
import com.briralia.handshop.helper.ClickEventTrackerHelper
import com.briralia.handshop.helper.DynamicListHelper
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService.api
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.modle.PageInfo
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.modle.dynamic.DynamicCheckInfo
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.req.MomentListReq
import com.briralia.handshop.moment_center.view.ShareMomentBuyRecordLoop
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.release_moment.view.ReleaseDynamicComposeFra
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.lifecycle
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.putCommTitle
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.view.CustomBgLinearLayout
import com.briralia.handshop.view.popwindow.PopupMenu
import com.briralia.handshop.vm.PageType
import com.briralia.handshop.vm.base.BaseLiveData
import io.reactivex.disposables.Disposable

/**
 * Implements DynamicListListener so a parent DynamicCenterCategoryTabFra can register this list
 * under its category id and switch batch mode on and off through setBatchOperationModeState.
 */
class DynamicListFragment : ListViewFragment<DynamicInfo, IPresenter<Any>>(), DynamicListListener {

    companion object {
        /**
         * Caller args are copied first and "reqData" is written after them, so a "reqData" entry
         * in args is replaced by req. The other keys survive, such as "activityId" and "orgId",
         * which loadDataReally reads.
         */
        fun newInstance(req: MomentListReq, args: Bundle? = null): DynamicListFragment {
            val fra = DynamicListFragment()
            fra.arguments = Bundle().apply {
                args?.let {
                    putAll(it)
                }
                putParcelable("reqData", req)
            }
            return fra
        }
    }

    /**
     * Scoped to this fragment; supplies the staff sync notifications observed in initView and the
     * share buy records shown in the header loop.
     */
    val dynamicListVM by lazy { viewModel(DynamicListVM::class.java, this) }

    /**
     * Activity-scoped, so every list under the same activity sees the same release-refresh,
     * category-count and batch-operation state.
     */
    val dynamicCenterVM by activityViewModels<DynamicCenterVM>()

    /**
     * Scoped to the parent fragment when there is one, so all list tabs under a parent share one
     * filter; without a parent it falls back to this fragment.
     */
    val dynamicFilterVM by lazy {
        viewModel(DynamicFilterVM::class.java, parentFragment ?: this)
    }

    /**
     * Stays null until initView binds the content view, which is why later uses go through safe
     * calls.
     */
    var binding: FragmentDynamicListBinding? = null

    var dynamicListHelper: DynamicListHelper? = null

    /**
     * Changed only in setBatchOperationModeState; read by the back-press callback and by the
     * adapter when it sets row margins and seeds each row's batch state.
     */
    var isBatchOperationMode = false

    /**
     * Set from arguments in onAttach (only under a category tab) and again in initView. Search,
     * filters and paging then modify it in place before each request, so every later page keeps
     * the current keyword and filters.
     */
    var momentListReq = MomentListReq()

    /**
     * Rows checked in batch mode, added and removed by CheckChangedEvent through List equality.
     * Cleared when batch mode closes or after a batch delete succeeds.
     */
    val selectDynamicList: ArrayList<DynamicInfo> = ArrayList()

    /**
     * Holds the subscription of the page request in flight so that starting a new load can cancel
     * it.
     */
    private var loadDataDisposable: Disposable? = null

    /**
     * Row renderer used until initView replaces it according to momentListReq.queryType; an
     * unknown queryType keeps this headquarters item.
     */
    var composeUI: @Composable (
        item: DynamicInfo,
        uiState: ItemUIState,
        itemClickEvent: (DynamicItemClickEvent) -> Unit,
    ) -> Unit = { item: DynamicInfo,
                  uiState: ItemUIState,
                  itemClickEvent: (DynamicItemClickEvent) -> Unit,
                  ->
        HeadquartersCommonDynamicItem(
            item,
            uiState,
            itemClickEvent
        )
    }

    /**
     * The request is read this early only when the parent is a DynamicCenterCategoryTabFra, so
     * that the list can register under firstCategoryId, with 0 used when the category is null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (parentFragment as? DynamicCenterCategoryTabFra)?.let {
            momentListReq = arguments?.getParcelable("reqData") ?: MomentListReq()
            it.addDynamicListListener(momentListReq.firstCategoryId ?: 0, this)
        }

    }

    override fun initView() {
        super.initView()
        // Read again here because onAttach skips the arguments when the parent is a different
        // type.
        momentListReq = arguments?.getParcelable("reqData") ?: MomentListReq()

        // DynamicListHelper gets the adapter and refresh layout, so its row actions can update the
        // same list this fragment shows.
        binding = content.getBinder<FragmentDynamicListBinding>()?.apply {
            recycleView.layoutManager = LinearLayoutManager(requireContext())
            dynamicListHelper =
                DynamicListHelper(adapter, requireActivity(), refreshLayout)
            dynamicListHelper?.setIsStaff(AccountHelper.isFromStaff())
            btnDelete.setOnClickListener {
                confirmBatchDelete()
            }
            // Moving posts to another category is offered only to non-staff accounts.
            btnUpdateCategory.visibility = (!AccountHelper.isFromStaff()).getVisible()
            btnUpdateCategory.setOnClickListener {
                selectUpdateCategory()
            }
            layoutShortVideoBanner.setOnClickListener {
                val activity = requireActivity()
                val intent = intent(MarketingFissionActivity::class.java, activity)
                intent.putCommTitle(null)
                ViewUtils.startActivity(intent, activity)
            }
            // The banner and marketing views are bound only in the case that
            // isShowMarketingActivityView accepts.
            if (isShowMarketingActivityView()) {
                dynamicCenterVM.bindBannerAndShopMarketingActivityView(
                    lifecycle,
                    shopMarketingActivityView,
                    layoutShortVideoBanner,
                    layoutBanner,
                    imgBanner
                )
            }
        }

        // 返回键回调使用的生命周期比当前页面滞后一级，页面可见时才处于 STARTED
        val mLifecycleOwner = BaseLiveData.MLifecycleOwner(this)
        // Each fragment event is moved one state down: ON_RESUME drives the owner to STARTED and
        // ON_PAUSE to CREATED through ON_STOP. The back callback is therefore enabled only while
        // this tab is resumed. A repeated ON_STOP leaves CREATED as it is, and ON_DESTROY removes
        // the callback.
        lifecycle.autoObserver { _, _, event ->
            val mappedEvent = when (event) {
                Lifecycle.Event.ON_START -> Lifecycle.Event.ON_CREATE
                Lifecycle.Event.ON_PAUSE -> Lifecycle.Event.ON_STOP
                Lifecycle.Event.ON_RESUME -> Lifecycle.Event.ON_START
                else -> event
            }
            mLifecycleOwner.lifecycleRegistry.handleLifecycleEvent(mappedEvent)
        }
        // While batch mode is on, back asks the parent to leave batch mode instead of closing the
        // page.
        requireActivity().onBackPressedDispatcher.addCallback(
            mLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (isBatchOperationMode) {
                        notifyParentCancelBatchMode()
                    } else {
                        close()
                    }
                }
            }
        )

        // Only the resumed list reacts. It must match the event's queryType and materialTypeId,
        // and either match its categoryId or have no firstCategoryId. For example, an event with
        // categoryId 5 reloads the lists for category 5 and the unfiltered list, but not the list
        // for category 7.
        dynamicCenterVM.releaseSuccessRefreshListLiveData.observe(this) {
            if (!isResumed) {
                return@observe
            }
            if (it.queryType == momentListReq.queryType && it.materialTypeId == momentListReq.materialTypeId && (it.categoryId == momentListReq.firstCategoryId || momentListReq.firstCategoryId == null)) {
                recycleView.scrollToPosition(0)
                loadData(1)
            }
        }
        // The shared filter is always copied into the request. A reload happens only after isInit
        // is set at the end of initView; before that the copied values are simply used by the
        // first load.
        dynamicFilterVM.filterMomentListReqLiveData.observeFraResume(this) {
            dynamicFilterVM.fillFilterParams(momentListReq)
            if (isInit) {
                startFilter()
            }
        }

        // Only the staff-sync event refreshes a row; every other event is ignored here.
        dynamicListVM.notifyItemChangedLiveData.observe(this) {
            when (it.event) {
                DynamicListVM.NotifyMsg.Event.EVENT_STAFF_SYNC_DYNAMIC -> {
                    adapter.notifyItemChanged(it.position)
                }
                else -> {
                }
            }
        }

        composeUI = when (momentListReq.queryType) {
            DynamicCenterTabFra.QueryType.QUERY_TYPE_MY.type -> {
                { dynamicInfo: DynamicInfo,
                  itemUiState: ItemUIState,
                  function: (DynamicItemClickEvent) -> Unit,
                  ->
                    MyDynamicItem(dynamicInfo, itemUiState, function)
                }
            }
            DynamicCenterTabFra.QueryType.QUERY_TYPE_HEADQUARTER.type -> {
                { dynamicInfo: DynamicInfo,
                  itemUiState: ItemUIState,
                  function: (DynamicItemClickEvent) -> Unit,
                  ->
                    HeadquartersCommonDynamicItem(dynamicInfo, itemUiState, function)
                }
            }
            DynamicCenterTabFra.QueryType.QUERY_TYPE_STORE.type -> {
                { dynamicInfo: DynamicInfo,
                  itemUiState: ItemUIState,
                  function: (DynamicItemClickEvent) -> Unit,
                  ->
                    StoreDynamicItem(dynamicInfo, dynamicCenterVM, itemUiState, function)
                }
            }
            DynamicCenterTabFra.QueryType.QUERY_TYPE_SHARE.type -> {
                { dynamicInfo: DynamicInfo,
                  itemUiState: ItemUIState,
                  function: (DynamicItemClickEvent) -> Unit,
                  ->
                    ShareDynamicItem(dynamicInfo, itemUiState, function)
                }
            }
            else -> composeUI
        }
        // Marks setup as finished so that filter changes from now on trigger a reload.
        isInit = true
    }

    /**
     * 列表顶部加入分享动态购买记录轮播
     */
    private fun initShareMomentBuyRecordLoop() {
        // Called only from onFirstVisible, so the header is added once. The ComposeView fills the
        // width and takes the height of its content.
        val composeView = ComposeView(requireContext())
        composeView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        adapter.addHeaderView(composeView)
        composeView.setContent {
            ShareMomentBuyRecordLoop().MainLD(dynamicListVM.shareBuyRecords)
        }
        // Starts fetching the records that the header renders from dynamicListVM.shareBuyRecords.
        dynamicListVM.loadShareRecords(requireContext())
    }

    /**
     * 判断细分类目是否显示营销活动
     */
    private fun isShowMarketingActivityView(): Boolean {
        // Returns true only when the queryType is a my-dynamic type, materialTypeId equals 3 and
        // the account is not staff. Every other combination gives false.
        return if (DynamicCenterTabFra.QueryType.isMyDynamic(momentListReq.queryType)) {
            if (momentListReq.materialTypeId == 3L && !AccountHelper.isFromStaff()) {
                return true
            }
            false
        } else {
            false
        }
    }

    /**
     * Loading is started here and not on resume (loadDataOnResume returns false), so a tab fetches
     * nothing until it is first shown.
     */
    override fun onFirstVisible() {
        super.onFirstVisible()
        // Always loads page 1. The marketing view and the share-record header are added only when
        // their conditions hold.
        loadData(1)
        if (isShowMarketingActivityView()) {
            binding?.shopMarketingActivityView?.loadData()
        }
        if (momentListReq.isShareMoment.isTrue()) {
            initShareMomentBuyRecordLoop()
        }
    }

    override fun onResume() {
        super.onResume()
        // Later resumes reload the marketing view; the first visible pass is covered by
        // onFirstVisible.
        if (!isFirstVisible) {
            if (isShowMarketingActivityView()) {
                binding?.shopMarketingActivityView?.loadData()
            }
        }

    }

    /**
     * 选中修改分类
     */
    private fun selectUpdateCategory() {
        // The view model validates the selection first. The momentType of the first selected post
        // is then used for the category dialog and for the update of the whole batch.
        if (dynamicCenterVM.checkUpdateDynamicCategoryValid(
                requireActivity(),
                selectDynamicList
            )
        ) {
            val momentType = selectDynamicList[0].momentType
            dynamicCenterVM.showSelectCategoryDialog(
                requireActivity(),
                momentType,
                getBossOrgId()
            ).lifecycleNor(lifecycle).subscribe(object : BaseObserver<CategoryItem>(activity, false, true) {
                override fun fire(value: CategoryItem) {
                    super.fire(value)
                    batchUpdateCategory(value, momentType)
                }
            })
        }

    }

    /**
     * 移动分类
     */
    internal fun batchUpdateCategory(categoryItem: CategoryItem, momentType: Int) {
        // On success the list leaves batch mode, reloads page 1 and posts one count event. A
        // different materialTypeId posts to typeDynamicNumChangeLiveData. The same type with a
        // different category id posts to categoryDynamicNumChangeLiveData. Moving posts to the
        // category this list already shows posts nothing.
        dynamicCenterVM.updateCategory(selectDynamicList, categoryItem, momentType)
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<HttpResult<Any>>(requireActivity(), true, true) {
                override fun fire(value: HttpResult<Any>) {
                    super.fire(value)
                    if (value.isSuccess) {
                        ViewUtils.showToast("移动成功")
                        notifyParentCancelBatchMode()
                        loadData(1)
                        if (categoryItem.materialTypeId != momentListReq.materialTypeId) {
                            DynamicCenterVM.Event().apply {
                                queryType = momentListReq.queryType
                                this.materialTypeId = categoryItem.materialTypeId
                                categoryId = categoryItem.id
                            }.let {
                                //发射，更新类型数据
                                dynamicCenterVM.typeDynamicNumChangeLiveData.postValue(it)
                            }
                        } else {
                            if (categoryItem.id != momentListReq.firstCategoryId) {
                                DynamicCenterVM.Event().apply {
                                    queryType = momentListReq.queryType
                                    this.materialTypeId = categoryItem.materialTypeId
                                    categoryId = categoryItem.id
                                }.let {
                                    //发射，更新子类目数据
                                    dynamicCenterVM.categoryDynamicNumChangeLiveData.postValue(
                                        it
                                    )
                                }
                            }
                        }
                    } else {
                        // On failure the server message is shown and the selection and batch mode
                        // stay as they were.
                        ViewUtils.showToast(value.msg)
                    }
                }
            })
    }

    /**
     * Does nothing when the parent is not a DynamicCenterCategoryTabFra.
     */
    fun notifyParentCancelBatchMode() {
        (parentFragment as? DynamicCenterCategoryTabFra)?.cancelBatchMode()
    }

    override fun setBatchOperationModeState(isOpen: Boolean) {
        // A repeated request for the same state returns early, so the selection is not cleared and
        // the rows are not rebound for nothing.
        if (isBatchOperationMode == isOpen) {
            return
        }
        isBatchOperationMode = isOpen
        binding?.apply {
            if (isBatchOperationMode) {
                layoutBatchOperation.visibility = View.VISIBLE
            } else {
                // Leaving batch mode drops the selection, so reopening it starts with nothing
                // checked.
                selectDynamicList.clear()
                layoutBatchOperation.visibility = View.GONE
            }
        }
        // Every row is rebound because the margins and the seeded selection and batch state of
        // each row depend on the mode.
        adapter.notifyDataSetChanged()
    }

    private fun confirmBatchDelete() {
        // The validation emits a Boolean; only true goes on to the delete request.
        dynamicCenterVM.checkBatchDeleteDynamicValid(requireActivity(), selectDynamicList)
            .lifecycleNor(lifecycle).subscribe {
                if (it) {
                    batchDeleteDynamic()
                }
            }
    }

    /**
     * On success the selection is cleared and the list refreshes, but batch mode is left as it is.
     */
    private fun batchDeleteDynamic() {
        dynamicCenterVM.batchDeleteDynamic(selectDynamicList)
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<HttpResult<Any>>(requireActivity(), true, true) {
                override fun fire(value: HttpResult<Any>) {
                    super.fire(value)
                    if (value.isSuccess) {
                        ViewUtils.showToast("删除成功")
                        selectDynamicList.clear()
                        autoRefresh()
                    } else {
                        ViewUtils.showToast(value.msg)
                    }
                }
            })
    }

    override fun startSearch(keyWord: String?, imgFingerprints: String?) {
        super.startSearch(keyWord, imgFingerprints)
        // The keyword is stored in the shared request, so refreshes and later pages keep searching
        // with it until it is changed.
        momentListReq.keyword = keyWord
        loadData(1)
    }

    override fun onClickRetryLoad() {
        super.onClickRetryLoad()
        setLoadingState()
        loadData(1)
    }

    fun startFilter() {
        // Shows the loading state before copying the current filter into the request and reloading
        // page 1.
        setLoadingState()
        dynamicFilterVM.fillFilterParams(momentListReq)
        loadData(1)
    }

    override fun doRefresh() {
        loadData(1)
    }

    private fun loadDataReally(pageIndex: Int, scrollToPosition: Int? = null) {

        // Cancels the earlier request so that a slower, older response cannot overwrite the page
        // just asked for.
        if (loadDataDisposable?.isDisposed == false) {
            loadDataDisposable?.dispose()
        }
        momentListReq.pageIndex = pageIndex
        // A staff account viewing shared moments uses getShareMomentList. Otherwise a marketing
        // activity is carried when the arguments contain "activityId". For a non-staff account
        // that is enough. For staff, the "orgId" argument must also equal bossOrgId: orgId 10 with
        // bossOrgId 12 gives no activity, so the ids are set to null and getMomentList is used.
        val _dataList =
            if (momentListReq.isShareMoment.isTrue() && AccountHelper.isFromStaff()) {
                api.getShareMomentList(momentListReq)
            } else {
                val carryActivity =
                    if (requireArguments().containsKey("activityId")) {
                        if (AccountHelper.isFromStaff()) {
                            val orgId = requireArguments().getLong("orgId")
                            orgId == momentListReq.bossOrgId
                        } else {
                            true
                        }
                    } else {
                        false
                    }
                momentListReq.carryMarketingActivityIds = if (carryActivity) {
                    mutableListOf(requireArguments().getLong("activityId"))
                } else {
                    null
                }
                // Only staff with a carried activity use listCarryMarketingActivity; every other
                // case, including non-staff with an activity, uses getMomentList with the ids set
                // above.
                if (carryActivity) {
                    if (AccountHelper.isFromStaff()) {
                        api.listCarryMarketingActivity(momentListReq)
                    } else {
                        api.getMomentList(momentListReq)
                    }
                } else {
                    api.getMomentList(momentListReq)
                }
            }
        // doOnSubscribe records the subscription as soon as the request starts, so the next call
        // can dispose it.
        _dataList.composeData().doOnSubscribe {
            this.loadDataDisposable = it
        }.lifecycleNor(lifecycle).subscribe(object : BaseObserver<Data<PageInfo<List<DynamicInfo>>>>() {
            override fun fire(value: Data<PageInfo<List<DynamicInfo>>>) {
                super.fire(value)
                hideLoading()
                // The page's list is passed to the base list, which gets null when the response
                // has no data.
                refreshing(value.data?.data)
                finishSearch()
            }

            override fun onError(code: Int, msg: String?) {
                super.onError(code, msg)
                // The full failure view is shown only for page 1; a failed later page only ends
                // the load-more through refreshingFail.
                if (pageIndex == 1) {
                    showLoadFailedIfLoading()
                }
                refreshingFail()
                finishSearch()
            }
        })
    }


    /**
     * The base class handles its own paging state first; loadDataReally then sends the request.
     */
    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        loadDataReally(pageIndex)
    }

    private fun getBossOrgId(): Long {
        // Staff work on behalf of the boss organization stored in the request, with 0 when it is
        // unset; other accounts use their own orgId.
        return if (AccountHelper.isFromStaff()) {
            momentListReq.bossOrgId ?: 0
        } else {
            AccountHelper.getUser().orgId
        }
    }


    /**
     * Builds a detached View that carries only an id and the queryType under R.id.pageFrom. The
     * click branches below hand it to DynamicListHelper.onViewClick in place of a real tapped
     * button.
     */
    private fun createClickView(id: Int): View {
        return View(context).also {
            it.id = id
            it.setTag(R.id.pageFrom, momentListReq.queryType)
        }
    }

    fun onClickEvent(
        position: Int,
        dynamicInfo: DynamicInfo,
        event: DynamicItemClickEvent,
        uiState: ItemUIState
    ) {
        // Refreshed on every click from the staff's selected store, so the helper works with the
        // current store; ShareDynamicEvent replaces it again below.
        dynamicListHelper?.shopOrgId = dynamicCenterVM.staffSelectStoreInfo?.orgId
        when (event) {
            is DynamicItemClickEvent.ZeroDollarEvent -> {
                dynamicListHelper?.onViewClick(
                    createClickView(R.id.btnZeroDollarActivityInfo),
                    dynamicInfo,
                    position
                )
            }
            is DynamicItemClickEvent.CheckChangedEvent -> {
                // Both the shared selection list and the row's Compose state are updated, so the
                // batch actions and the checkbox stay in step.
                if (event.isChecked) {
                    selectDynamicList.add(dynamicInfo)
                } else {
                    selectDynamicList.remove(dynamicInfo)
                }
                uiState.isSelected = event.isChecked
            }
            DynamicItemClickEvent.ShowDynamicCheckInfoEvent -> {
                // Toggles the review panel. The review info is fetched only the first time and
                // then kept on dynamicInfo, so later taps just expand it. A response with null
                // data shows a toast and leaves the panel closed.
                if (uiState.isExpendCheckInfo) {
                    uiState.isExpendCheckInfo = false
                } else if (dynamicInfo.dynamicCheckInfo != null) {
                    uiState.isExpendCheckInfo = true
                } else {
                    api.getMomentCheckInfo(
                        dynamicInfo.momentId
                    ).composeData().lifecycleNor(lifecycle)
                        .subscribe(object :
                            BaseObserver<Data<DynamicCheckInfo?>>(requireActivity(), true, true) {
                            override fun fire(value: Data<DynamicCheckInfo?>) {
                                super.fire(value)
                                value.data?.let {
                                    dynamicInfo.dynamicCheckInfo = it
                                    uiState.isExpendCheckInfo = true
                                } ?: ViewUtils.showToast("没有审核信息")
                            }
                        })
                }
            }
            is DynamicItemClickEvent.MoreEvent -> {
                // The popup is anchored to the row's ComposeView; when the row is not laid out,
                // getViewByPosition returns null and no menu opens.
                adapter.getViewByPosition(
                    recycleView,
                    position,
                    R.id.composeView
                )?.also { viewByPosition ->
                    val list = arrayListOf(
                        PopupMenu.PopupMenuItem(1, "删除", false, 0)
                    )
                    val bottomMargin = DesityUtil.dip2px(6f)
                    var marginTop = 0

                    // marginTop is written inside the layout callback and read when
                    // rxShowAlignRight is called, so the margin passed depends on that callback
                    // having run by then.
                    PopupMenu(requireContext(),
                        list,
                        false,
                        false,
                        R.layout.layout_popup_menu_dynamic_center,
                        {
                            // When the room below the row is smaller than the popup, the popup
                            // goes above the tap with a downward arrow. Example: row height 300,
                            // offsetY 250, viewHeight 40, popup height 200 and bottomMargin 18
                            // give -(300-250)-40-200+18 = -272. Otherwise the margin is 250-300-18
                            // = -68.
                            val popupMenuRootHeight = ViewUtils.getViewHeight(it)
                            // 下方空间不足时弹窗显示在按钮上方
                            if (recycleView.measuredHeight - viewByPosition.bottom < popupMenuRootHeight) {
                                marginTop =
                                    0 - (viewByPosition.measuredHeight - event.offsetY.toInt()) -
                                            event.viewHeight - popupMenuRootHeight + bottomMargin
                                it.findViewById<ImageView>(R.id.imgBackground)
                                    .setBackgroundResource(R.drawable.ic_dynamic_more_popupmenu_arrow_down)
                            } else {
                                marginTop =
                                    event.offsetY.toInt() - viewByPosition.measuredHeight - bottomMargin
                            }
                        }
                    ).setItemConvertFun {
                        (it.itemView as? CustomBgLinearLayout)?.setEnableClickEffect(false)
                    }.rxShowAlignRight(
                        viewByPosition,
                        DesityUtil.dip2px(5f),
                        marginTop
                    )
                        .lifecycleNor(viewByPosition.lifecycle)
                        .subscribe {
                            // The selected item id is mapped to the delete or refresh button id
                            // and passed to the helper on a new bare View.
                            if (it.id == 1) {
                                dynamicListHelper?.onViewClick(
                                    View(viewByPosition.context).also {
                                        it.id = com.briralia.beautiful.R.id.btnDelete
                                    },
                                    dynamicInfo,
                                    position
                                )
                            } else if (it.id == 2) {
                                dynamicListHelper?.onViewClick(
                                    View(viewByPosition.context).also {
                                        it.id = com.briralia.beautiful.R.id.btnRefresh
                                    },
                                    dynamicInfo,
                                    position
                                )
                            }
                        }

                }
            }
            // Delete, topping, related info, promotion, visitors, detail and download all go
            // through createClickView. Each differs only in the button id the helper receives.
            DynamicItemClickEvent.DeleteEvent -> {
                dynamicListHelper?.onViewClick(
                    createClickView(com.briralia.beautiful.R.id.btnDelete),
                    dynamicInfo,
                    position
                ) //删除
            }
            DynamicItemClickEvent.ToppingEvent -> {
                dynamicListHelper?.onViewClick(
                    createClickView(com.briralia.beautiful.R.id.btnRefresh),
                    dynamicInfo,
                    position
                )
            }
            DynamicItemClickEvent.RelationContentInfoEvent -> {
                //相关图文
                dynamicListHelper?.onViewClick(
                    createClickView(com.briralia.beautiful.R.id.btnRelativeMomentInfo),
                    dynamicInfo,
                    position
                )
            }
            DynamicItemClickEvent.SpreadInfoEvent -> {
                //推广情况
                dynamicListHelper?.onViewClick(
                    createClickView(R.id.tvPromoteCount),
                    dynamicInfo,
                    position
                )
            }
            DynamicItemClickEvent.VisitorInfoEvent -> {
                //访客信息
                dynamicListHelper?.onViewClick(
                    createClickView(com.briralia.beautiful.R.id.layoutVisitorInfo),
                    dynamicInfo,
                    position
                )
            }
            DynamicItemClickEvent.DynamicDetailEvent -> {
                //动态详情
                dynamicListHelper?.onViewClick(
                    createClickView(com.briralia.beautiful.R.id.itemLayout),
                    dynamicInfo,
                    position
                )
            }
            DynamicItemClickEvent.DownloadDynamicEvent -> {
                //下载
                dynamicListHelper?.onViewClick(
                    createClickView(com.briralia.beautiful.R.id.btnDownload),
                    dynamicInfo,
                    position
                )
            }
            DynamicItemClickEvent.SyncDynamicEvent -> {
                if (!AccountHelper.isFromStaff()) {
                    // Earlier observers are removed so that only this row reacts. LiveData hands
                    // its last value to a new observer when it is added, and armed is still false
                    // at that moment, so that old value is skipped. Only the value that follows
                    // syncDynamicNew marks the row as synced. The position is the one captured
                    // when the row was tapped.
                    dynamicListHelper?.also { dynamicListHelper ->
                        dynamicListHelper.notifyItemChangedLiveData.removeObservers(this)
                        var armed = false
                        dynamicListHelper.notifyItemChangedLiveData.observe(this) {
                            if (!armed) return@observe
                            dynamicInfo.isSync = true
                            dynamicListHelper.adapter.notifyItemChanged(position)
                        }
                        armed = true
                        dynamicListHelper.syncDynamicNew(dynamicInfo)
                    }
                } else {
                    // For staff, a confirmation dialog is shown once the expiration check emits.
                    // Confirming only sets isSync and redraws the row here.
                    ShareMoreHelper.checkStaffExpiration(
                        requireActivity(),
                        dynamicInfo.orgId
                    ).lifecycleNor(lifecycle)
                        .subscribe {
                            SimpleDialog.buildConfirmDialog(
                                null,
                                "是否进行同步？",
                                "确认",
                                "取消",
                                requireActivity()
                            )
                                .rxShow(requireActivity())
                                .lifecycleNor(lifecycle)
                                .subscribe(object : BaseObserver<Boolean>(requireActivity()) {
                                    override fun fire(value: Boolean) {
                                        super.fire(value)
                                        if (value) {
                                            dynamicInfo.isSync = true
                                            adapter.notifyItemChanged(position)

                                        }
                                    }
                                })
                        }
                }
            }
            DynamicItemClickEvent.ShareDynamicEvent -> {
                if (AccountHelper.isFromStaff()) {
                    // Staff share through the all-network promote button id. shopOrgId is set to
                    // the post's own org, replacing the store org set at the top of this method.
                    dynamicListHelper?.also { dynamicListHelper ->
                        dynamicListHelper.shopOrgId = dynamicInfo.orgId
                        dynamicListHelper.onViewClick(
                            View(context).apply {
                                id = R.id.btnStaffAllNetPromote

                            }, dynamicInfo, position
                        )
                    }
                } else {
                    dynamicListHelper?.shareDynamic(dynamicInfo)
                }
            }
            DynamicItemClickEvent.SyncShareDynamicEvent -> {
                // On success the post is marked with isSynchro 2. A free post counts one more
                // sync; a paid post counts one more purchase. When the paid result has a
                // payResult, the order page opens with a null price read as 0 and orderTime
                // multiplied by 1000.
                dynamicCenterVM.syncShareDynamic(
                    requireActivity(),
                    dynamicInfo,
                    getBossOrgId()
                ) { value ->
                    dynamicInfo.isSynchro = 2
                    if (dynamicInfo.isFree) {
                        dynamicInfo.synchTimes += 1
                    } else {
                        dynamicInfo.buyTimes += 1
                        value.payResult?.let {
                            BuyShareDynamicOrderFra.start(
                                requireActivity(),
                                BuyShareDynamicOrderFra.ShowPayInfo(
                                    orderNum = it.orderNum,
                                    payType = value.payType,
                                    payAmount = (dynamicInfo.price ?: 0L) * 1,
                                    orderTime = it.orderTime * 1000
                                )
                            )
                        }
                    }
                    adapter.notifyItemChanged(position)
                }
            }
            DynamicItemClickEvent.EditDynamicEvent -> {
                ClickEventTrackerHelper.onEvent("meterial-item-edit")
                // File posts are edited in NewReleaseDynamicActivity and other posts in
                // ReleaseDynamicComposeFra. Both return a result stream, and page 1 is reloaded
                // only on RESULT_OK.
                if (dynamicInfo.isFile()) {
                    NewReleaseDynamicActivity.start(
                        requireActivity(),
                        dynamicInfo,
                        1,
                    )
                } else {
                    ReleaseDynamicComposeFra.start(
                        requireActivity(),
                        PageType.EDIT,
                        dynamicInfo.momentId
                    )
                }.lifecycleNor(lifecycle).subscribe(object : BaseObserver<ActivityResultInfo>() {
                    override fun fire(value: ActivityResultInfo) {
                        super.fire(value)
                        if (value.resultCode == Activity.RESULT_OK) {
                            loadData(1)
                        }
                    }
                })
            }
            else -> {
            }
        }
    }

    override fun getEmptyView(): View {
        // The empty view comes from the shared view model for this request, and its action starts
        // a new release.
        return dynamicCenterVM.getEmptyView(momentListReq) {
            dynamicCenterVM.releaseDynamic(requireActivity())
        }
    }

    override fun getAdapter(): BaseQuickAdapter<DynamicInfo, *> {
        // Every row uses the item_compose layout and is filled by composeUI.
        return object :
            BaseAdapter<DynamicInfo>(R.layout.item_compose) {

            override fun convert(helper: MViewHoder, item: DynamicInfo?) {
                item?.let {
                    helper.itemView.layoutParams?.apply {
                        if (this is RecyclerView.LayoutParams) {
                            // Rows sit 1dp apart in batch mode and 10dp apart otherwise; this is
                            // why changing the mode rebinds every row.
                            if (isBatchOperationMode) {
                                bottomMargin = DesityUtil.dip2px(1f)
                            } else {
                                bottomMargin = DesityUtil.dip2px(10f)
                            }
                        }
                    }
                    (helper.itemView as? ComposeView)?.apply {
                        setContent {
                            // The row's selection and batch states start from selectDynamicList
                            // and isBatchOperationMode at bind time; later checks change them
                            // through onClickEvent.
                            val isSelected = remember {
                                mutableStateOf(
                                    selectDynamicList.contains(
                                        item
                                    )
                                )
                            }
                            val isBatchMode = remember {
                                mutableStateOf(isBatchOperationMode)
                            }
                            val uiState = ItemUIState(
                                isSelected,
                                isBatchMode
                            )
                            composeUI.invoke(
                                item, uiState
                            ) {
                                // helper.adapterPosition is read when the click happens, not when
                                // the row was bound, so the position stays right after rows are
                                // added or removed.
                                onClickEvent(
                                    position = helper.adapterPosition,
                                    dynamicInfo = item,
                                    event = it,
                                    uiState = uiState
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_dynamic_list
    }

    /**
     * Returning false keeps the base class from loading on resume; onFirstVisible and explicit
     * calls start loads instead.
     */
    override fun loadDataOnResume(): Boolean {
        return false
    }

    override fun getStateViewBg(): Int {
        return ColorUtil.getColor(R.color.back_ground)
    }
}
