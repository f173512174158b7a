/*
 * View model for a tabbed material ("moment") center. It filters the tab configuration and builds
 * tab titles with counts from server lists. It also runs batch category moves and deletes, builds
 * the empty-state view, launches the release screen, and syncs shared material either for free or
 * through WeChat Pay. Two mutable fields set by callers steer several calls: `currentTabQueryType`
 * and `staffSelectStoreInfo`. `actualDynamicCenterDiyList` must hold the current tabs before
 * `getEmptyView` runs. Results reach screens in two ways: as Observables the caller subscribes to,
 * or as `Event` values posted to the LiveData fields.
 */
package com.briralia.handshop.fragment.dynamic

import android.app.Application
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.rxjava.rxlife.life
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.Config
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.fragment.dynamic.DynamicCenterTabFra.QueryType
import com.briralia.handshop.helper.PageDiyHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.VipHelper
import com.briralia.handshop.helper.WeChatPayHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.modle.DiyTabItem
import com.briralia.handshop.modle.PageSetupDetail
import com.briralia.handshop.modle.PayResult
import com.briralia.handshop.modle.Res.BasePayInfo
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.modle.dynamic.DynamicCenterDiyInfo
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.req.BatchUpdateMomentCategoryReq
import com.briralia.handshop.modle.req.CategoryReqData
import com.briralia.handshop.modle.req.DynamicTabReq
import com.briralia.handshop.modle.req.MomentListReq
import com.briralia.handshop.modle.req.SyncShareDynamicReq
import com.briralia.handshop.moment_center.model.MomentBuyRecordData
import com.briralia.handshop.moment_center.view.SelectCategoryDialog
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.release_moment.model.BossStoreData
import com.briralia.handshop.release_moment.view.BossStoreListDialog
import com.briralia.handshop.release_moment.view.ReleaseDynamicComposeFra
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.NetUtils
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.composeNor
import com.briralia.handshop.utils.getLiveData
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.home.ShopMarketingActivityView
import com.briralia.handshop.vm.base.BaseLiveData
import com.briralia.handshop.vm.base.BaseViewModel
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * The application defaults to `MApplication.getInstance()`, so the view model can be built without
 * passing one in.
 */
class DynamicCenterVM(application: Application = MApplication.getInstance()) :
    BaseViewModel(application) {
    /**
     * Query type of the tab now shown. `loadBossOrgList` sends it to the store-list request and
     * also uses it to pick the request's last argument.
     */
    var currentTabQueryType = 0
    /**
     * Store the staff user picked, or null. It preselects the item in the store dialog and is what
     * `recordLastSelectBossStore` saves. Its `orgId` is the org checked for VIP in
     * `releaseDynamic`, and its `staffMeMaterialShow` flag decides whether the empty view offers a
     * release link.
     */
    var staffSelectStoreInfo: BossStoreData? = null

    //动态类型动态数量变化
    val typeDynamicNumChangeLiveData = BaseLiveData<Event>()

    //动态分类动态数量变化
    val categoryDynamicNumChangeLiveData = BaseLiveData<Event>()

    /**
     * Posted by the clickable spans in the empty view, carrying the query type of the tab to jump
     * to.
     */
    val appointQueryTypeLiveLiveData = BaseLiveData<Event>()

    //发布动态成功，定位回我的动态类型
    val releaseSuccessRefreshListLiveData = BaseLiveData<Event>()

    var originalDynamicCenterDiyList: List<DynamicCenterDiyInfo> = arrayListOf()

    /**
     * `haveShareDynamicTa` and `haveStoreDynamicTa` read this list, so it must be assigned before
     * `getEmptyView` is called.
     */
    var actualDynamicCenterDiyList: List<DynamicCenterDiyInfo> = arrayListOf()

    /**
     * Starts as an empty list and is replaced by `loadShareRecords` when the request succeeds.
     */
    var shareBuyRecords = getLiveData(listOf<MomentBuyRecordData>())
    /**
     * True when any entry has the share `secondType`. An empty list gives false.
     */
    fun haveShareDynamicTa(): Boolean {
        return actualDynamicCenterDiyList.any {
            it.secondType == DynamicCenterTabFra.QueryType.QUERY_TYPE_SHARE.type
        }
    }

    fun haveStoreDynamicTa(): Boolean {
        return actualDynamicCenterDiyList.any {
            it.secondType == DynamicCenterTabFra.QueryType.QUERY_TYPE_STORE.type
        }
    }

    //过滤一些后台动态自定义默认配置时不需要的
    fun checkIsShowStoreShareDynamic(diyList: List<DynamicCenterDiyInfo>): Observable<List<DynamicCenterDiyInfo>> {
        // Loads the moment setting for the current org. Share entries are removed unless
        // `storeShareMaterialShow` is exactly 2, so null data or a null field also removes them.
        // Example: [share, store] with the field set to 1 gives [store]; with 2 the list passes
        // through unchanged.
        return HttpApiService.api.momentSetting(AccountHelper.getUser().orgId).composeData()
            .flatMap { data ->
                if (data.data?.storeShareMaterialShow != 2) {
                    Observable.just(
                        diyList.filter {
                            it.secondType != DynamicCenterTabFra.QueryType.QUERY_TYPE_SHARE.type
                        }
                    )
                } else {
                    Observable.just(diyList)
                }
            }
    }

    //门店列表
    fun loadBossOrgList(): Observable<Data<List<BossStoreData>>> {
        // Sends the org id and the current tab type. The last argument is 2 for "my" tabs as
        // judged by `QueryType.isMyDynamic`, and 1 for every other tab.
        return HttpApiService.api.staffInOrgList(
            AccountHelper.getUser().orgId,
            currentTabQueryType,
            if (QueryType.isMyDynamic(currentTabQueryType)) 2 else 1
        ).composeData()
    }

    fun showSelectStoreDialog(
        activity: FragmentActivity,
        list: List<BossStoreData>
    ): Observable<BossStoreData> {
        // The dialog always gets the list under "bossList". "currItem" is added only when a store
        // was picked before, so with nothing picked no item is passed as current. The returned
        // Observable is the one `dataShow` gives back.
        return BossStoreListDialog().apply {
            arguments = bundleOf("bossList" to list).apply {
                staffSelectStoreInfo?.let {
                    putParcelable("currItem", it)
                }
            }
        }.dataShow(activity.supportFragmentManager)
    }

    fun recordLastSelectBossStore() {
        val info = staffSelectStoreInfo
        // Nothing is sent when no store is picked or its `orgId` is -1. The response is ignored
        // through an empty `BaseObserver`.
        if (info != null && info.orgId != -1L) {
            HttpApiService.api.addStaffLastOrg(
                AccountHelper.getUser().orgId, info.orgId
            ).composeNor()
                .subscribe(object : BaseObserver<HttpResult<*>>() {})
        }
    }

    companion object {
        /**
         * 1000 ms delay put on the batch update, batch delete and release results before they are
         * emitted.
         */
        private const val DELAY_TIME = 1000L
    }

    fun getNewTypeTitleList(
        dynamicTabReq: DynamicTabReq,
        tabList: List<DiyTabItem>
    ): Observable<ArrayList<String>> {
        // For each tab in order, finds the server item whose `id` equals the tab's
        // `materialTypeId` and adds `typeName` followed by `countStr`. Tabs with no match add
        // nothing, so the list can be shorter than `tabList`. Any error becomes an empty
        // Observable: the subscriber gets neither a value nor an error.
        return HttpApiService.api.getMomentTabList(dynamicTabReq).composeData()
            .flatMap { data ->
                val list = arrayListOf<String>()
                val newMomentTypeList = data.data
                tabList.forEach { item ->
                    newMomentTypeList.forEach { newItem ->
                        if (item.materialTypeId == newItem.id) {
                            list.add(newItem.let {
                                it.typeName + it.countStr
                            })
                        }
                    }
                }
                Observable.just(list)
            }.onErrorResumeNext(Observable.empty())
    }

    /**
     * 获取分类标题列表
     */
    fun getNewCategoryTitleList(
        materialTypeId: Long,
        tabList: List<DiyTabItem>
    ): Observable<ArrayList<String>> {
        return HttpApiService.api.getAllCategoryList(
            CategoryReqData(null, null, null, null, 2, null, materialTypeId)
        ).composeData().flatMap { data ->
            val list = arrayListOf("全部")
            val newCategoryList = data.data
            tabList.forEach { item ->
                newCategoryList.forEach { newItem ->
                    if (item.categoryItem?.id == newItem.id) {
                        list.add(newItem.let {
                            it.name + it.countStr
                        })
                    }
                }
            }
            Observable.just(list)
        }
            .onErrorResumeNext(Observable.empty())
    }

    fun checkUpdateDynamicCategoryValid(
        activity: FragmentActivity,
        dynamicList: List<DynamicInfo>
    ): Boolean {
        // An empty selection shows a toast and fails the check.
        if (dynamicList.isEmpty()) {
            ViewUtils.showToast("请至少选择一个素材")
            return false
        }
        // Compares every pair of items. The first `momentType` mismatch shows the confirm dialog
        // and returns false at once. A single item, or items that all share one type, pass.
        dynamicList.forEach { item ->
            dynamicList.forEach {
                if (item.momentType != it.momentType) {
                    SimpleDialog.buildConfirmDialog(
                        null,
                        "选中的素材存在多种类型，请只选一种类型在移动分类",
                        "确定",
                        null,
                        activity
                    ).show(activity)
                    return false
                }
            }
        }
        return true
    }

    fun updateCategory(
        dynamicList: List<DynamicInfo>,
        categoryItem: CategoryItem,
        momentType: Int
    ): Observable<HttpResult<Any>> {
        // Only the moment ids go to the server. The category and its `materialTypeId` come from
        // `categoryItem`, and `momentType` is taken from the argument, not read from the list.
        val list = dynamicList.map { it.momentId }
        val req = BatchUpdateMomentCategoryReq(
            bossOrgId = AccountHelper.getUser().orgId,
            categoryId = categoryItem.id,
            materialTypeId = categoryItem.materialTypeId,
            momentIdList = list,
            momentType = momentType
        )
        // The response is held back by `DELAY_TIME` before `composeNor` is applied.
        return HttpApiService.api.batchUpdateMomentCategory(req)
            .delay(DELAY_TIME, TimeUnit.MILLISECONDS)
            .composeNor()
    }

    fun checkBatchDeleteDynamicValid(
        activity: FragmentActivity,
        dynamicList: List<DynamicInfo>
    ): Observable<Boolean> {
        // With an empty selection, a toast is shown and an Observable is returned that completes
        // without emitting, so nothing chained after it runs.
        if (dynamicList.isEmpty()) {
            ViewUtils.showToast("请至少选择一个素材")
            return Observable.empty()
        }
        // The prompt embeds the selection size. The result is whatever the dialog's `rxShow`
        // emits.
        return SimpleDialog.buildConfirmDialog(
            null, "确定删除这${dynamicList.size}个素材？", "确定", "取消", activity
        ).setGravity(Gravity.CENTER).rxShow(activity)
    }

    fun batchDeleteDynamic(
        dynamicInfoList: List<DynamicInfo>
    ): Observable<HttpResult<Any>> {
        val list = dynamicInfoList.map { it.momentId }
        // Only `momentIdList` is filled in the request. The other fields keep their defaults.
        return HttpApiService.api.batchDeleteMoment(
            BatchUpdateMomentCategoryReq(momentIdList = list)
        )
            .delay(DELAY_TIME, TimeUnit.MILLISECONDS)
            .composeNor()
    }

    fun getEmptyView(momentListReq: MomentListReq, onRelease: () -> Unit): View {
        // Share and headquarter tabs get the plain default empty view. Every other type inflates
        // the layout whose description can hold clickable links.
        return when (momentListReq.queryType) {
            QueryType.QUERY_TYPE_SHARE.type, QueryType.QUERY_TYPE_HEADQUARTER.type -> {
                ViewUtils.getDefaultView(R.drawable.empty_data, "暂无素材", Gravity.CENTER, 0)
            }
            else -> {
                val emptyView = LayoutInflater.from(MApplication.getInstance())
                    .inflate(R.layout.view_dynamic_empty, null, false)
                emptyView.findViewById<TextView>(R.id.tvDes).apply {
                    // `ClickableSpan` clicks in a `TextView` only register with
                    // `LinkMovementMethod` set.
                    movementMethod = LinkMovementMethod.getInstance()
                    val textSpanHelper = TextSpanHelper.newInstance()
                    when (momentListReq.queryType) {
                        QueryType.QUERY_TYPE_MY.type -> {
                            // Staff users are pointed to the store tab when one exists. Other
                            // users are pointed to the share tab when one exists. When no such tab
                            // exists, nothing is added here.
                            if (AccountHelper.isFromStaff()) {
                                if (haveStoreDynamicTa()) {
                                    appendGoStoreDynamicText(textSpanHelper)
                                        .append("或者自己去发布素材，")
                                }
                            } else {
                                if (haveShareDynamicTa()) {
                                    appendGoShareDynamicText(textSpanHelper)
                                        .append("或者自己去发布素材，")
                                }
                            }
                        }
                        // The store tab adds no guide text but keeps the description visible.
                        // Types other than "my" and store hide it.
                        QueryType.QUERY_TYPE_STORE.type -> {
                        }
                        else -> visibility = View.GONE
                    }

                    // Appended for every type that reaches here whenever the picked store's flag
                    // is true. With no store picked, no release link appears. Example: staff on
                    // the "my" tab with a store tab and the flag set get
                    // "可从门店素材添加素材或者自己去发布素材，去发布素材".
                    if (staffSelectStoreInfo?.staffMeMaterialShow.isTrue()) {
                        appendGoReleaseDynamicText(textSpanHelper, onRelease)
                    }
                    text = textSpanHelper.build()
                }
                emptyView
            }
        }
    }

    private fun appendGoShareDynamicText(textSpan: TextSpanHelper): TextSpanHelper {
        return textSpan.apply {
            // The middle segment gets the colour span and a click span. A click posts an `Event`
            // that asks for the share query type.
            append("可从")
                .append(
                    "共享素材",
                    TextSpanHelper.createForegroundColorSpan("#435FA1"),
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            appointQueryTypeLiveLiveData.postValue(
                                Event(
                                    queryType = QueryType.QUERY_TYPE_SHARE.type
                                )
                            )
                        }
                    })
                .append("添加素材")
        }
    }

    private fun appendGoStoreDynamicText(textSpan: TextSpanHelper): TextSpanHelper {
        return textSpan.apply {
            // Same shape as the share text, but the click posts the store query type.
            append("可从")
                .append(
                    "门店素材",
                    TextSpanHelper.createForegroundColorSpan("#435FA1"),
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            appointQueryTypeLiveLiveData.postValue(
                                Event(
                                    queryType = QueryType.QUERY_TYPE_STORE.type
                                )
                            )
                        }
                    })
                .append("添加素材")

        }
    }

    private fun appendGoReleaseDynamicText(
        textSpan: TextSpanHelper,
        onRelease: () -> Unit
    ): TextSpanHelper {
        return textSpan.apply {
            // The click just runs the caller's `onRelease`. What releasing means is left to the
            // caller.
            append("去")
                .append(
                    "发布素材",
                    TextSpanHelper.createForegroundColorSpan("#435FA1"),
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            onRelease()
                        }
                    }
                )
        }
    }

    fun releaseDynamic(activity: FragmentActivity) {
        // Checks VIP for the picked store's org, or with null when no store is picked. A non-VIP
        // result ends in an empty Observable, so no release screen opens. A VIP result opens the
        // release screen, and its result is delayed by `DELAY_TIME`.
        VipHelper.verifyVip(activity, bossOrgId = staffSelectStoreInfo?.orgId)
            .flatMap { isVip ->
                if (isVip) {
                    ReleaseDynamicComposeFra.start(activity)
                        .delay(DELAY_TIME, TimeUnit.MILLISECONDS)
                } else {
                    Observable.empty()
                }
            }
            .lifecycleNor(activity.lifecycle)
            .subscribe(
                object : BaseObserver<ActivityResultInfo>() {
                    override fun fire(value: ActivityResultInfo) {
                        super.fire(value)
                        // Acts only when the result intent carries a `DynamicInfo` under
                        // "dynamicInfo". It then posts an `Event` to move to the "my" type with
                        // the new item's material type and first category.
                        value.data?.let {
                            it.getSerializableExtra("dynamicInfo")?.let { extra ->
                                if (extra is DynamicInfo) {
                                    releaseSuccessRefreshListLiveData.postValue(
                                        Event(
                                            materialTypeId = extra.materialTypeId,
                                            queryType = QueryType.QUERY_TYPE_MY.type,
                                            categoryId = extra.firstCategoryId
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            )
    }


    fun bindBannerAndShopMarketingActivityView(
        actLifecycle: Lifecycle,
        shopMarketingActivityView: ShopMarketingActivityView,
        layoutShortVideoBanner: View,
        layoutBanner: View,
        imgBanner: ImageView
    ) {
        // Staff users leave every banner view untouched.
        if (AccountHelper.isFromStaff()) return
        val context = shopMarketingActivityView.context
        //任一项可见时显示banner布局
        val setSpaceVisibility = {
            layoutBanner.visibility =
                if (layoutShortVideoBanner.visibility == View.VISIBLE
                    || shopMarketingActivityView.visibility == View.VISIBLE
                ) View.VISIBLE else View.GONE
        }
        //小视频banner
        PageDiyHelper.getPageDiySetupDetail(true)
            .lifecycleNor(actLifecycle)
            .subscribe(
                object : BaseObserver<PageSetupDetail>() {
                    override fun fire(value: PageSetupDetail?) {
                        super.fire(value)
                        // A null detail, or a show flag that is not true, hides the short-video
                        // banner.
                        if (value != null && value.scCenterBannerShow.isTrue()) {
                            layoutShortVideoBanner.visibility = View.VISIBLE
                            // The image loads asynchronously and is scaled to the view width. A
                            // load error is only printed, so the banner layout stays visible
                            // without an image.
                            ImageProxy.loadDrawableOb(context, value.scCenterBanner)
                                .lifecycleNor(actLifecycle)
                                .subscribe(
                                    { drawable ->
                                        imgBanner.setImageDrawable(drawable)
                                        ViewUtils.matchWidthAutoZoom(imgBanner, drawable)
                                    },
                                    Throwable::printStackTrace
                                )
                        } else {
                            layoutShortVideoBanner.visibility = View.GONE
                        }
                        // Re-evaluated after each banner decision, so the outer layout follows the
                        // result.
                        setSpaceVisibility()
                    }
                }
            )
        //门店宣传活动
        shopMarketingActivityView.setOnVisibilityChangedListener {
            // Each visibility change of the marketing view re-evaluates the outer layout.
            setSpaceVisibility()
        }
    }

    /**
     * 选择素材分类
     */
    fun showSelectCategoryDialog(
        activity: FragmentActivity,
        momentType: Int,
        bossOrgId: Long
    ): Observable<CategoryItem> {
        // A blank `DynamicInfo` carrying only `momentType` is passed to the dialog together with
        // `bossOrgId`.
        val info = DynamicInfo()
        info.momentType = momentType
        return SelectCategoryDialog.show(activity, info, bossOrgId)
    }


    /**
     * 同步共享素材，先选择分类，请求接口失败返回失败信息，否则返回成功信息，免费直接返回，
     * 收费需要调起支付，如果支付取消或失败会返回当前error，如微信支付成功会返回成功信息
     */
    fun syncShareDynamic(
        activity: FragmentActivity,
        dynamicInfo: DynamicInfo,
        bossOrgId: Long,
        syncSuccess: ((SyncShareDynamicResult) -> Unit)? = null
    ) {
        // On a result with `isSuccess`, calls `syncSuccess` and toasts success. Otherwise it
        // toasts the server message, or a fixed fallback when that is null. Paid-path failures
        // arrive as errors, not here.
        val observer = object : BaseObserver<SyncShareDynamicResult>(activity, false, true) {
            override fun fire(value: SyncShareDynamicResult) {
                super.fire(value)
                if (value.isSuccess) {
                    syncSuccess?.invoke(value)
                    ViewUtils.showToast("同步成功")
                } else {
                    ViewUtils.showToast(value.msg ?: "同步失败")
                }
            }
        }
        // `dynamicInfo.momentType` must not be null, or `!!` throws before any dialog is shown.
        // Closing the dialog without a choice means `flatMap` never runs.
        showSelectCategoryDialog(activity, dynamicInfo.momentType!!, bossOrgId)
            .flatMap {
                // The request's `bossOrgId` is the current user's org. The `bossOrgId` parameter
                // only scopes the category dialog.
                val req = SyncShareDynamicReq(
                    momentId = dynamicInfo.momentId,
                    bossOrgId = AccountHelper.getUser().orgId,
                    materialTypeId = it.materialTypeId,
                    categoryId = it.id
                )
                // The progress dialog opens only after a category is chosen, right before the
                // request.
                observer.showDialog()
                // Free items, and items bought but not yet synced, use the sync endpoint with no
                // payment fields. Every other item gets the payment fields and goes through
                // purchase.
                if (dynamicInfo.isFree || dynamicInfo.isBuyNotSync) {
                    syncFreeShareDynamic(req)
                } else {
                    req.let {
                        it.businessType = AppChannelConfig.getBusinessType()
                        it.ip = NetUtils.getIPAddress(activity.applicationContext)
                        it.tradeType = "APP"
                        it.deviceType = 1
                        it.payMethod = 1
                        it.appId = Config.appChannel
                    }
                    buyShareDynamic(activity, req)
                }
            }
            .lifecycleNor(activity.lifecycle)
            .subscribe(observer)
    }

    private fun buyShareDynamic(
        activity: FragmentActivity,
        req: SyncShareDynamicReq
    ): Observable<SyncShareDynamicResult> {
        // The purchase data is turned to a string and parsed by Jackson into `BasePayInfo`, then
        // handed to WeChat Pay. Null data or a null parse result becomes an `AppException` error
        // instead.
        return HttpApiService.api.buyShareMoment(req)
            .composeData()
            .flatMap { it ->
                it.data?.toString()?.let { JacksonUtil.readValue(it, BasePayInfo::class.java) }
                    ?.let { payInfo ->
                        WeChatPayHelper.with(activity)
                            .pay(
                                payInfo.partnerkey,
                                payInfo.prepay,
                                payInfo.paySign,
                                payInfo.nonceStr,
                                payInfo.timeStamp
                            )
                    } ?: Observable.error(AppException("支付失败,请稍后再试"))
            }
            .flatMap { payResult ->
                when (payResult.resultStatus) {
                    // Following the code's own comment, 6001 is treated as cancellation and
                    // becomes an error. 9000 yields a success result with the pay result and a
                    // fixed pay type. Every other status becomes an error too.
                    6001 -> {
                        //取消支付
                        Observable.error(AppException("支付已取消"))
                    }
                    9000 -> {
                        Observable.just(SyncShareDynamicResult(true, payResult = payResult, payType = "微信支付"))
                    }
                    else -> {
                        Observable.error(AppException("微信支付失败"))
                    }
                }
            }
    }

    private fun syncFreeShareDynamic(req: SyncShareDynamicReq): Observable<SyncShareDynamicResult> {
        return HttpApiService.api.syncShareMoment(req)
            .composeNor()
            .flatMap {
                // Wraps the server's `isSuccess` and `msg`. A failed sync therefore reaches `fire`
                // with `isSuccess` false and shows the server message.
                Observable.just(
                    SyncShareDynamicResult(it.isSuccess, it.msg)
                )
            }
    }

    fun loadShareRecords(context: Context) {
        // `life(this)` ties the request to this view model. On success, the `data` of the response
        // replaces `shareBuyRecords`.
        HttpApiService.api.shareMomentBuyRecords()
            .composeData()
            .life(this)
            .subscribe(object : BaseObserver<Data<List<MomentBuyRecordData>>>(context, false) {
                override fun fire(value: Data<List<MomentBuyRecordData>>) {
                    super.fire(value)
                    shareBuyRecords.value = value.data
                }
            })
    }

    /**
     * `payResult` and `payType` are set only on the paid path. The free path fills just
     * `isSuccess` and `msg`.
     */
    data class SyncShareDynamicResult(
        val isSuccess: Boolean,
        val msg: String? = null,
        val payResult: PayResult? = null,
        val payType: String = ""
    )

    /**
     * Navigation target posted to the LiveData fields. Any field left null means that part is not
     * given.
     */
    class Event(
        var materialTypeId: Long? = null,
        var queryType: Int? = null,
        var categoryId: Long? = null
    ) : Parcelable {
        override fun toString(): String {
            return "queryType: $queryType, materialTypeId: $materialTypeId,  categoryId:  $categoryId"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Each field is written as an int flag, 0 for null or 1 for present, followed by its value
         * when present. The order must be materialTypeId, queryType, categoryId to match
         * `CREATOR`. Example: `Event(queryType = 3)` writes 0, 1, 3, 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (materialTypeId == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeLong(materialTypeId!!)
            }

            if (queryType == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(queryType!!)
            }
            if (categoryId == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeLong(categoryId!!)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Event> = object : Parcelable.Creator<Event> {
                override fun createFromParcel(source: Parcel): Event {
                    // Kotlin evaluates arguments left to right, so the reads run in the same order
                    // as `writeToParcel` wrote them.
                    return Event(
                        if (source.readInt() == 0) null else source.readLong(),
                        if (source.readInt() == 0) null else source.readInt(),
                        if (source.readInt() == 0) null else source.readLong()
                    )
                }

                // Required by `Parcelable.Creator`. It returns an array of the given size filled
                // with nulls.
                override fun newArray(size: Int): Array<Event?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}
