/*
 * Shows the goods attached to a live stream as a list of cards and lets the user act on each one.
 * When liveId is nonzero, rows come from the server through loadOB. When liveId is zero, rows come
 * from the in-memory localOnlineInfo list, and edits and deletions stay local. MAdapter.convert
 * picks which buttons, labels and price text a card shows from the viewer Type, staff status and
 * the good's own flags. onItemChildClick sends button taps to confirm dialogs and server calls,
 * whose observers update the rows. explainId and curProductInfo record the good being explained;
 * convert can set them, while loadOB, setGoodDetail and clickExplaining reset them. initView must
 * run before any tap, because it creates liveHelper, livePriceDialog and onlineProductListHelper.
 */
package com.briralia.handshop.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.ClientGroupPriceActivity
import com.briralia.handshop.activity.LiveSettingAct
import com.briralia.handshop.activity.PartSellSettingActivity
import com.briralia.handshop.dialog.BottomFunctionListDialog
import com.briralia.handshop.dialog.LiveGoodDTO
import com.briralia.handshop.dialog.LivePriceDialog
import com.briralia.handshop.dialog.LiveVirtualNumDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.observerIO
import com.briralia.handshop.ext.observerMain
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.helper.LiveHelper.EventData
import com.briralia.handshop.helper.LiveHelper.EventType
import com.briralia.handshop.helper.LiveHelper.Type
import com.briralia.handshop.helper.LivePriceHelper
import com.briralia.handshop.helper.OnlineProductListHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.modle.KeyValue
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.intValue
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.live.ReqLiveCreate.CreateLiveGood
import com.briralia.handshop.modle.req.ReqLiveProducts
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.dp
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.utils.visible
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.RadiusBgSpan
import com.briralia.handshop.view.RoundButton
import com.briralia.handshop.view.SpaceItemDecoration
import com.briralia.handshop.vm.LiveVM

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Acts as its own listener for both whole-row taps and taps on the child buttons of each card.
 */
open class LiveAddGoodsFragment : ListViewFragment<Any, IPresenter<*>>(), OnItemChildClickListener,OnItemClickListener {
    /**
     * Lazy so it is built on first use; getAdapter returns this same instance, and initView binds
     * it to recycleView.
     */
    internal open val mAdapter by lazy { MAdapter() }
    protected var liveHelper: LiveHelper? = null

    /**
     * Time of the last accepted tap on a good's image; clickExplaining ignores taps within timems
     * (1000 ms) of it, e.g. a second tap 400 ms later does nothing.
     */
    private var lastclick = 0L
    private val timems = 1000L

    /**
     * Zero means local mode: no server loading, no pull-to-refresh, and deletions and price edits
     * only touch the in-memory list.
     */
    @JvmField
    var liveId: Long = 0L
    /**
     * Read from the activity intent in initView and added to the product request only when it is
     * greater than zero.
     */
    private var bossOrgId: Long = 0
    /**
     * Id of the good being explained, with 0 or less meaning none; while it is unset, convert
     * adopts the first bound row whose liveStatus is yes.
     */
    internal var explainId: Long = 0
    /**
     * Total count reported by the server; deletions decrement it without going below zero, and
     * updateSize reports the larger of it and the rows held.
     */
    internal var goodCount: Int = 0
    internal var type: Type? = null
    /**
     * Created in initView; onItemEditClick dereferences it with !!, so that path needs initView to
     * have run.
     */
    private var livePriceDialog: LivePriceDialog? = null
    private var onlineProductListHelper: OnlineProductListHelper? = null
    /**
     * The row object currently explained; clickExplaining sets its liveStatus back to 1 when
     * another good takes over or the same one stops.
     */
    private var curProductInfo: OnlineProductInfo? = null

    /**
     * While false, no card shows the explaining layout and clickExplaining sends nothing.
     */
    private var living = true

    /**
     * Activity start and end times; refreshAct reads these and fetches them from the shop info
     * when either is zero.
     */
    private var actStartTime: Long? = null
    private var actEndTime: Long? = null
    //默认为空集合 通知为空集合的时候而不是null 保证adapter是满足不为空的需求的
    internal var localOnlineInfo: MutableList<OnlineProductInfo> = ArrayList()

    /**
     * Swaps in the list reference used for local mode; it only reaches the screen through
     * refreshLocal, and returning this allows chained setup calls.
     */
    fun setLocalOnlineInfo(localOnlineInfo: MutableList<OnlineProductInfo>): LiveAddGoodsFragment {
        this.localOnlineInfo = localOnlineInfo
        return this
    }

    /**
     * Replaces the row whose id matches info and clears explainId, so the next bind picks the
     * explained good again from each row's liveStatus.
     */
    open fun setGoodDetail(
        info: OnlineProductInfo?
    ): LiveAddGoodsFragment {
        var index: Int =
            mAdapter.data.indexOfFirst { good -> good.id == info?.id }
        explainId = 0
        if (info != null) {
            mAdapter.setData(index, info)
        }
        return this
    }

    /**
     * Moves the explain badge: stores the new id, clears the old explained row's liveStatus and
     * forgets it, then redraws every row so convert shows the badge on the new id.
     */
    fun setExplainId(explainId: Long): LiveAddGoodsFragment {
        this.explainId = explainId
        curProductInfo?.liveStatus = false.intValue
        curProductInfo = null
        mAdapter.notifyDataSetChanged()
        return this
    }

    /**
     * Skipped while the fragment is not attached; otherwise reloads from page 1, which also resets
     * explainId inside loadOB.
     */
    fun refresh() {
        if (isAdded) {
            loadData(1)
        }
    }

    /**
     * Order matters here: arguments and the intent are read first, and refresh is enabled or
     * disabled from liveId before refreshLocal, which relies on liveId to decide whether to show
     * the local list.
     */
    override fun initView() {
        super.initView()
        refreshLayout.setEnableLoadMore(false)
        recycleView.itemAnimator = null
        mAdapter.bindToRecyclerView(recycleView)

        // The arguments are those written by newInstance; without them liveId stays 0 and the
        // fragment runs in local mode.
        if (arguments != null) {
            liveId = requireArguments().getLong("liveId")
            type = requireArguments().getSerializable("type") as Type?
        }
        bossOrgId = requireActivity().intent.getLongExtra("bossOrgId", 0)
        // Only the anchor types get the 10 dp item spacing.
        if (type == Type.ANCHOR || type == Type.SHARE_ANCHOR) {
            val spaceItem =
                SpaceItemDecoration(
                    0,
                    0,
                    DesityUtil.dip2px(10f),
                    DesityUtil.dip2px(10f)
                )
            recycleView.addItemDecoration(spaceItem)
        }
        onlineProductListHelper = OnlineProductListHelper(adapter, activity)
        adapter.onItemChildClickListener = this
        adapter.onItemClickListener=this
        // In local mode there is nothing to fetch, so pull-to-refresh is turned off.
        refreshLayout.setEnableRefresh(!isInValidLiveId())
        refreshLocal()
        livePriceDialog = LivePriceDialog(false)
        // Takes the helper held by the activity's LiveVM, replacing any helper passed to
        // newInstance; both !! need the activity and that value to be present.
        liveHelper = activity!!.viewModel<LiveVM>().liveHelper.value!!.init(activity, type)
        actStartTime = liveHelper!!.liveShopInfo.activityStartTime

    }

    /**
     * If either activity time is zero, it fetches the shop info, stores both times, and redraws
     * only when at least one of them came back nonzero. If both are already known, it just
     * redraws.
     */
    private fun refreshAct() {
        if (DataUtil.isZero(actStartTime) || DataUtil.isZero(actEndTime)) {
            HttpApiService.createLifecycleNor(liveHelper?.obtainLiveShopInfo(), lifecycle)
                .subscribe({
                    if (it.data != null) {
                        actStartTime = it.data!!.activityStartTime
                        actEndTime = it.data!!.activityEndTime
                        if (DataUtil.isZero(actStartTime).not() || DataUtil.isZero(actEndTime)
                                .not()
                        ) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                })
        } else {
            adapter.notifyDataSetChanged()
        }
    }


    /**
     * Only acts in local mode: clears the adapter's rows, then hands localOnlineInfo to
     * refreshing, which also posts the new count.
     */
    fun refreshLocal() {
        if (isInValidLiveId()) {
            adapter.data.clear()
            refreshing(localOnlineInfo)
        }
    }


    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return mAdapter
    }

    /**
     * Both colour helpers need an attached context, because of the !!.
     */
    private fun getForeSpan(id: Int): ForegroundColorSpan {
        return ForegroundColorSpan(ContextCompat.getColor(context!!, id))
    }

    private fun getColor(id: Int): Int {
        return ContextCompat.getColor(context!!, id)
    }

    /**
     * Every list refresh also posts the good count, so listeners of GOOD_NUM_UPDATE stay in step
     * with what is shown.
     */
    override fun refreshing(list: List<Any>?) {
        super.refreshing(list)

        updateSize()
    }

    /**
     * Posts max(goodCount, rows held). For example, a server total of 250 with 200 rows loaded
     * posts 250, while local mode with goodCount 0 and 3 rows posts 3.
     */
    internal fun updateSize() {
        EventBus.getDefault()
            .post(
                EventData.newInstance(
                    EventType.GOOD_NUM_UPDATE,
                    goodCount.coerceAtLeast(adapter.data.size)
                )
            )
    }

    /**
     * Rows are applied inside loadOB's own map, so the observer here only handles failure, by
     * ending the refresh through refreshingFail.
     */
    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        if (DataUtil.isZero(liveId)) return

        HttpApiService.createLifecycleNor(loadOB(pageIndex), lifecycle)
            .subscribe(object : BaseObserver<Boolean>() {
                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    refreshingFail()
                }
            })
    }

    /**
     * Builds the load stream without subscribing to it. In local mode it emits false at once;
     * otherwise it requests the given page and parses the response.
     */
    fun loadOB(pageIndex: Int): Observable<Boolean> {
        super.loadData(pageIndex)
        if (DataUtil.isZero(liveId)) return Observable.just(false)
        // A first-page load forgets the explained good, so convert picks it again from the fresh
        // rows' liveStatus.
        if (pageIndex == 1) explainId = 0
        curProductInfo = null

        // The request always sends liveId, 200 and the page index with the fixed values 1 and 2;
        // its last field is 1 for staff accounts and null otherwise.
        return HttpApiService.api.liveProducts(
            ReqLiveProducts(
                liveId, 200, pageIndex, 1, 2,
                if (AccountHelper.isFromStaff()) 1 else null
            ).apply {
                if (this@LiveAddGoodsFragment.bossOrgId > 0) {
                    bossOrgId = this@LiveAddGoodsFragment.bossOrgId
                }
            }
        ).compose(HttpApiService.schedulersDataTransformer()).observerIO()
            .map { JSONObject(it.data.toString()) }
            .map {
                // A missing "total" counts as 0, and a missing "list" yields an empty list rather
                // than an error.
                goodCount = it.optInt("total", 0)
                it.optJSONArray("list")?.let { arr ->
                    JacksonUtil.readCollectionValue(
                        arr.toString(),
                        ArrayList::class.java,
                        OnlineProductInfo::class.java
                    )
                } ?: listOf<OnlineProductInfo>()
            }
            .observerMain().map {
                if (it.isNotEmpty()) {
                    refreshing(it)
                } else {
                    refreshing(null)
                }
                true
            }
    }

    override fun getEmptyView(): View {
        return ViewUtils.getDefaultView(R.drawable.empty_data, "暂无商品", Gravity.CENTER, 0)
    }

    internal fun isInValidLiveId() = DataUtil.isZero(liveId)

    /**
     * The row's good is read from mAdapter by position, and several branches use !! on its id or
     * orgId, so those fields must be set.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        val info: OnlineProductInfo = mAdapter.data[position]
        val id = info.id
        when (view.id) {
            R.id.btnMore -> {
                showMoreDialog(position, id!!, info)
            }
            R.id.btnPartSellSetting -> {
                partSellSetting(info.id!!)
            }
            R.id.btnSaleConfig -> {
                configSaleStatus(position, info)
            }
            R.id.imgGoods -> clickExplaining(info, position)
            // The action depends on the text the button currently shows, as set by convert. Other
            // text on tvCall becomes a toast, and other text on tvFirstPrice is ignored.
            R.id.tvCall, R.id.tvFirstPrice -> {
                if (view is TextView) {
                    val text = view.text ?: return
                    val str = text.toString()
                    when {
                        (str == STR_JOIN_CALL) -> {
                            OnlineProductListHelper.contactMerchant(
                                activity,
                                info.orgId!!,
                                4,
                                info.id
                            )
                        }
                        (str == STR_TO_GRAB || str == STR_JOIN_NOW) -> {
                            OnlineProductListHelper.openProductDetails(
                                activity,
                                info.id!!,
                                2,
                                liveId,
                                false
                            )
                        }
                        else -> if (view.getId() == R.id.tvCall) ViewUtils.showToast(
                            str
                        )
                    }
                }
            }
            R.id.tvJoin -> openProductDetails(info)
            R.id.imgEditPrice -> {
                onItemEditClick(position, info)
            }
            R.id.btnSetPrice -> {
                setBuyingPrice(info)
            }
            R.id.btnToggleSecKillPrice -> {
                toggleSecKillPrice(position, id!!)
            }
            // Showing a hidden good sends hide value 1 straight away. Hiding sends 2, but only
            // after the user confirms the warning dialog.
            R.id.btnTogglePrice -> {
                if (DataUtil.isYes(info.hide)) {
                    toggleHide(position, 1)
                } else {
                    SimpleDialog.buildConfirmDialog(
                        "",
                        "隐藏后下游客户以及小程序客户在直播间中看不到此商品，确定隐藏该商品吗？",
                        "确定",
                        "取消",
                        activity
                    )
                        .setCenterGravity().rxShow(activity)
                        .`as`(HttpApiService.autoDisposable(lifecycle))
                        .subscribe(object : BaseObserver<Boolean>() {
                            override fun fire(value: Boolean) {
                                if (value) {
                                    toggleHide(position, 2)
                                }
                            }
                        })
                }
            }
            R.id.btnVirtualSaleNum -> {
                setVirtualNum(info, position)
            }
            // After the user confirms, the delete request is skipped in local mode and true is
            // emitted at once. Cancelling emits false, so the observer changes nothing.
            R.id.imgGoodsDel -> {
                SimpleDialog.buildConfirmDialog("提示", "是否删除已选商品?", "确定", "取消", activity)
                    .rxShow(activity)
                    .observeOn(Schedulers.io())
                    .flatMap { v: Boolean ->
                        if (v) HashMap<String, Any>().apply {
                            put("productIds", listOf(id))
                            put("liveId", liveId)
                        }.run {
                            if (isInValidLiveId()) {
                                Observable.just(true)
                            } else {
                                with(HttpApiService.api.liveDelProducts(this)) {
                                    map { true }
                                }
                            }
                        } else {
                            Observable.just(false)
                        }
                    }.compose(HttpApiService.schedulersTransformer())
                    .`as`(HttpApiService.autoDisposable(lifecycle))
                    .subscribe(
                        object : BaseObserver<Boolean>(activity, true) {
                            override fun fire(result: Boolean) {
                                if (result) {
                                    // The decrement is clamped at zero; for example, goodCount 0
                                    // becomes -1 and then 0.
                                    goodCount = (--goodCount).coerceAtLeast(0)
                                    val list: MutableList<OnlineProductInfo> =
                                        mAdapter.data as MutableList<OnlineProductInfo>
                                    val iterator: MutableIterator<OnlineProductInfo> =
                                        list.iterator()
                                    // Removes every row with the deleted id through the iterator.
                                    // Local mode animates the single row at position, while server
                                    // mode redraws the whole list once after the loop.
                                    iterator.forEach {
                                        if (it.id == id) {
                                            iterator.remove()
                                            if (isInValidLiveId()) {
                                                mAdapter.notifyItemRemoved(position)
                                            }
                                        }
                                    }
                                    if (!isInValidLiveId()) {
                                        mAdapter.notifyDataSetChanged()
                                    }
                                    updateSize()
                                }
                            }
                        }
                    )
            }
        }
    }

    /**
     * openSale defaults to the opposite of the current saleStatus. The server gets 2 to open sale
     * or 1 to pause it, and only after the user confirms.
     */
    internal fun configSaleStatus(
        pos: Int,
        info: OnlineProductInfo,
        openSale: Boolean = !info.saleStatus.isTrue()
    ) {
        SimpleDialog.buildConfirmDialog(
            "确认${if (openSale) "开启" else "暂停"}销售？",
            "确认",
            "取消",
            activity
        )
            .rxShow(activity)
            .lifecycleNor(lifecycle)
            .subscribe({ ok ->
                if (ok) {
                    HttpApiService.api.salesStatusOperate(info.id!!, if (openSale) 2 else 1)
                        .lifecycleRequest(lifecycle)
                        .subscribe(
                            ConfigSaleStatusObserver(
                                info, openSale, this, pos, activity
                            )
                        )
                }
            })
    }

    /**
     * Opens the part-sell settings screen for the good and reloads the list only when that screen
     * returns data.
     */
    internal fun partSellSetting(productId: Long) {
        PartSellSettingActivity.start(requireActivity(), true, false, productId)
            .lifecycleNor(lifecycle)
            .subscribe {
                if (it.data != null) {
                    refresh()
                }
            }
    }

    /**
     * Requires virtualSale and activityId to be set. The value returned by the dialog is written
     * into the row's item and only that row is redrawn.
     */
    private fun setVirtualNum(item: OnlineProductInfo, position: Int) {
        with(LiveVirtualNumDialog.rxShow(childFragmentManager, item.virtualSale!!, item.activityId!!)) {
            lifecycleNor(lifecycle).subscribe {
                item.virtualSale = it!!
                mAdapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * Sends 1 when the row's enableLivePrice is yes and 2 otherwise, along with a copy of the good
     * carrying liveId. The observer receives the same value to update the row.
     */
    private fun toggleSecKillPrice(position: Int, goodId: Long) {
        val info: OnlineProductInfo = mAdapter.data[position]
        val i = if (DataUtil.isYes(info.enableLivePrice)) {
            1
        } else {
            2
        }
        HttpApiService.api.liveModifyLivePrice(
            CreateLiveGood.from(info)
                .setLiveId(
                    liveId
                ).setEnableLivePrice(
                    i
                )
        ).compose(HttpApiService.schedulersDataTransformer()).`as`(HttpApiService.autoDisposable(lifecycle)).subscribe(
            ToggleSecKillPriceObserver(
                i, info, this@LiveAddGoodsFragment, position, context
            )
        )
    }

    /**
     * The menu entries depend on liveProductType: 1 gives edit and unlink, 2 gives seckill detail,
     * add stock, optional sale setting, sale toggle and unlink, 3 gives edit only, and 5 gives
     * group detail and unlink. Any other type gets an empty menu.
     */
    private fun showMoreDialog(pos: Int, goodId: Long, item: OnlineProductInfo) {
        val seckill = item.liveProductType == 3
        //构建更多的dialog数据
        val datas = arrayListOf<KeyValue>()
        when (item.liveProductType) {
            1 -> {
                datas.add(KeyValue(OPERATION_EDIT_GOOD_INFO, OPERATION_EDIT_GOOD_INFO))
                datas.add(
                    KeyValue(
                        OPERATION_CANCEL_COLLECTION,
                        OPERATION_CANCEL_COLLECTION,
                        R.color.theme_button_color
                    )
                )
            }
            2 -> {
                datas.add(
                    KeyValue(
                        OPERATION_SEE_SEC_KILL_DETAIL,
                        OPERATION_SEE_SEC_KILL_DETAIL
                    )
                )

                datas.add(KeyValue(OPERATION_ADD_STOCK, OPERATION_ADD_STOCK))
                // The sale-setting entry appears only when the live shop is shared.
                if (DataUtil.isYes(liveHelper!!.liveShopInfo.isShare)) {
                    datas.add(
                        KeyValue(
                            OPERATION_SALE_SETTING,
                            OPERATION_SALE_SETTING
                        )
                    )
                }

                // The key stays fixed so the observer can match it, while the label shows pause or
                // start according to the current saleStatus.
                datas.add(
                    KeyValue(
                        OPERATION_SALE_STUTUS_CONFIG,
                        judge(item.saleStatus.isTrue(), "暂停销售", "开启销售")
                    )
                )

                datas.add(
                    KeyValue(
                        OPERATION_CANCEL_COLLECTION,
                        OPERATION_CANCEL_COLLECTION,
                        R.color.theme_button_color
                    )
                )
            }
            3 -> {
                datas.add(
                    KeyValue(
                        OPERATION_EDIT_GOOD_INFO,
                        OPERATION_EDIT_GOOD_INFO
                    )
                )
            }
            5 -> {
                datas.add(
                    KeyValue(
                        OPERATION_GROUP_PURCHASE_DETAIL,
                        OPERATION_GROUP_PURCHASE_DETAIL
                    )
                )

                datas.add(
                    KeyValue(
                        OPERATION_CANCEL_COLLECTION,
                        OPERATION_CANCEL_COLLECTION,
                        R.color.theme_button_color
                    )
                )
            }
        }

        // ShowMoreDialogObserver receives the entries, the row and its position; its seckill flag
        // is true only for liveProductType 3.
        BottomFunctionListDialog().rxShow(activity!!, datas)
            .`as`(HttpApiService.autoDisposable(lifecycle))
            .subscribe(
                ShowMoreDialogObserver(
                    datas,
                    this,
                    item,
                    seckill,
                    goodId,
                    pos
                )
            )
    }

    /**
     * Sends a copy of the good with liveId and the requested hide value; ToggleHideObserver
     * applies the result to the row at position.
     */
    private fun toggleHide(position: Int, hide: Int) {
        val info: OnlineProductInfo = mAdapter.data[position]
        HttpApiService.api.liveModifyLivePrice(
            CreateLiveGood.from(info)
                .setLiveId(
                    liveId
                ).setHide(
                    hide
                )
        ).compose(HttpApiService.schedulersDataTransformer()).`as`(HttpApiService.autoDisposable(lifecycle)).subscribe(
            ToggleHideObserver(
                info, hide, this, position, context
            )
        )
    }

    /**
     * Opens the price-only screen for the good and triggers autoRefresh on any result it emits.
     */
    internal fun setBuyingPrice(item: OnlineProductInfo) {
        ClientGroupPriceActivity.startOnlySetPrice(activity, item.id)
            .map { true }
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<Boolean>() {
                override fun fire(value: Boolean) {
                    super.fire(value)
                    autoRefresh()
                }
            })
    }

    /**
     * Only the anchor types can edit. In local mode the dialog's result is added to the list
     * through arrayNotRepeatAdd and the row is redrawn. Otherwise the request is built from the
     * row's item and EditGoodsObserver gets the dialog result.
     */
    private fun onItemEditClick(position: Int, item: OnlineProductInfo) {
        if (type == Type.ANCHOR || type == Type.SHARE_ANCHOR) {
            livePriceDialog!!.rxPriceShow(activity, item)
                .compose(HttpApiService.schedulersTransformer())
                .`as`(HttpApiService.autoDisposable(lifecycle))
                .subscribe {
                    if (isInValidLiveId()) {
                        val list: MutableList<OnlineProductInfo> =
                            adapter.data as MutableList<OnlineProductInfo>
                        DataUtil.arrayNotRepeatAdd(list, it)
                        adapter.notifyItemChanged(position)
                    } else {
                        HttpApiService.api.liveModifyLivePrice(
                            CreateLiveGood.from(
                                item
                            ).setLiveId(
                                liveId
                            )
                        ).compose(HttpApiService.schedulersDataTransformer()).`as`(
                            HttpApiService.autoDisposable(
                                lifecycle
                            )
                        ).subscribe(
                            EditGoodsObserver(
                                this@LiveAddGoodsFragment, it, position, context
                            )
                        )
                    }
                }
        }
    }

    /**
     * Chained setter; the new value takes effect on the next bind or the next tap on a good's
     * image.
     */
    fun setLiving(living: Boolean): LiveAddGoodsFragment {
        this.living = living
        return this
    }

    /**
     * Inner class, so binding reads the fragment's type, living and liveHelper and can write
     * explainId and curProductInfo. The second constructor lets subclasses supply another row
     * layout.
     */
    open inner class MAdapter : BaseQuickAdapter<OnlineProductInfo, BaseViewHolder> {

        constructor() : super(R.layout.item_live_goods_list)
        constructor(layoutResId: Int) : super(layoutResId)

        /** Whether the good is already among the live's goods (the assistant's list marks it). */
        open fun isAddGood(item: LiveGoodDTO): Boolean = false

        /** Where the good stands among those picked; null when it is not picked. */
        open fun getSelectPos(item: LiveGoodDTO): Int? = null


        /**
         * Each bind decides visibility from scratch for every view it touches, because rows are
         * recycled and a view left alone would keep the state of a previous good.
         */
        override fun convert(helper: BaseViewHolder, item: OnlineProductInfo) {
            // Requires orgId; the anchor flag controls whether the operation bar and its divider
            // show.
            val anchor = LiveHelper.isAnchor(item.orgId!!)
            // The cover image is shown to staff accounts, or to anyone when pictureIsVisible
            // allows it for this good.
            OnlineProductListHelper.loadProductImage(
                helper.getView(R.id.imgGoods),
                item.coverImage,
                90,
                AccountHelper.isFromStaff() || OnlineProductListHelper.pictureIsVisible(item)
            )



            if (explainId <= 0 && DataUtil.isYes(item.liveStatus)) {
                //默认第一件商品为讲解中的商品
                explainId = item.id!!
                curProductInfo = item
            }

            helper.getView<CustomBgButton>(R.id.label_name_hide)
                .visibility = DataUtil.isYes(item.hide).visible

            // Only one prefix label shows, and off-shelf takes precedence: an off-shelf good that
            // is also not on sale shows only the off-shelf badge.
            helper.getView<CustomBgButton>(R.id.label_name_prefix).apply {
                when {
                    item.isOnline().not() -> {
                        visibility = true.visible
                        text = TextSpanHelper.createSpanText("已下架", 11f, ColorUtil.getColor(R.color.gray_888888))
                        setStartColor(ColorUtil.getColor(R.color.white))
                        setEndColor(ColorUtil.getColor(R.color.white))
                        setBorderColor(ColorUtil.getColor(R.color.gray_888888))
                        setBorderWidth(0.5f.dp.toInt())
                        redraw()
                    }
                    item.saleStatus.isTrue().not() -> {
                        visibility = true.visible
                        text = TextSpanHelper.createSpanText("未开售", 11f, ColorUtil.getColor(R.color.colorPrimary))
                        setStartColor(ColorUtil.getColor(R.color.white))
                        setEndColor(ColorUtil.getColor(R.color.white))
                        setBorderColor(ColorUtil.getColor(R.color.colorPrimary))
                        setBorderWidth(0.5f.dp.toInt())
                        redraw()
                    }
                    else -> {
                        visibility = false.visible
                    }
                }
            }
            // setGone shows a view when its flag is true and removes it from layout when false;
            // here the sort number shows only when sort is above 0.
            helper.setText(R.id.tvGoodsName, item.name)
                .setText(R.id.tvGoodsIndex, "" + item.sort)
                .setGone(
                    R.id.tvGoodsIndex,
                    item.sort > 0
                )

            // The explaining layout needs this good to be the explained one, the fragment to be
            // living, and the live not to be closed.
            val explaining = explainId == item.id && living && !liveHelper!!.liveShopInfo.isClose
            // Despite its name, this flag is true for non-staff accounts viewing their own good.
            // It controls the cancel and explain hint views and whether the image is tappable.
            val isStaff = (AccountHelper.isFromStaff().not()) && item.isSelf()
            val seckill = item.liveProductType == 2
            helper
                .setGone(R.id.layoutExplain, explaining)
                .setGone(R.id.tv_explaining, (explaining.not() && isStaff))
                .setGone(R.id.lineAboveOperation, anchor)
                .setGone(R.id.layoutOperation,anchor)
                .setText(R.id.btnSetPrice, AccountHelper.purchasePriceName())
                .setGone(R.id.tvCancel, isStaff)
                .setGone(R.id.btnSetPrice, false) //隐藏设置采购价
                .setGone(R.id.btnToggleSecKillPrice, seckill)
                .setGone(R.id.tvJoin, anchor.not() && DataUtil.isYes(item.hide).not() &&
                        (LiveHelper.isAudience(type).not() || AccountHelper.isFromStaff().not())
                )

                .setText(
                    R.id.btnTogglePrice,
                    if (DataUtil.isYes(item.hide)) "设为展示" else "暂时隐藏"
                )
                .setText(
                    R.id.btnToggleSecKillPrice,
                    if (DataUtil.isYes(item.enableLivePrice)) "隐藏秒杀价" else "展示秒杀价"
                )
                .setGone(R.id.btnVirtualSaleNum, seckill)

                .setGone(
                    R.id.btnPartSellSetting,
                    DataUtil.isYes(liveHelper!!.liveShopInfo.isShare) && seckill.not()
                )
                .setGone(
                    R.id.btnSaleConfig,
                    item.isOnline() && seckill.not() && item.liveProductType != 3
                )
                .setText(
                    R.id.btnSaleConfig,
                    judge(item.saleStatus.isTrue(), "暂停销售", "开启销售")
                )
                .addOnClickListener(R.id.tvJoin)
                .addOnClickListener(R.id.tvFirstPrice)
                .addOnClickListener(R.id.tvCall)
                .addOnClickListener(R.id.imgEditPrice)
                .addOnClickListener(R.id.btnToggleSecKillPrice)
                .addOnClickListener(R.id.btnSetPrice)
                .addOnClickListener(R.id.btnTogglePrice)
                .addOnClickListener(R.id.btnMore)
                .addOnClickListener(R.id.btnPartSellSetting)
                .run {
                    // The image listener is only added for these rows, so clickExplaining is
                    // reachable only from them.
                    if (isStaff) {
                        addOnClickListener(R.id.imgGoods)
                    }
                    addOnClickListener(R.id.btnVirtualSaleNum)
                        .addOnClickListener(R.id.btnSaleConfig)
                }
                .getView<ImageView>(R.id.imgLiving)
                .run {
                    Glide.with(helper.itemView.context).load(R.drawable.living).into(this)
                }
            var tvFirstPriceTxt = TextSpanHelper.newInstance()
            var visible = false
            val tvCall = helper.getView<RoundButton>(R.id.tvCall)
            // The price text depends on type: anchors get the live price span, the audience types
            // get text that differs for staff and other accounts, and any other type leaves the
            // text empty.
            when (type) {
                Type.ANCHOR, Type.SHARE_ANCHOR -> {
                    tvFirstPriceTxt =
                        tvFirstPriceTxt.append(LivePriceHelper.obtainLiveSpan(item, true))
                }
                Type.AUDIENCE, Type.SHARE_AUDIENCE -> {
                    // This isStaff is the plain staff-account flag and hides the row-level isStaff
                    // above.
                    val isStaff = AccountHelper.isFromStaff()
                    val priceStr = OnlineProductListHelper.getPrice(item, isStaff)
                    isStaff.run {
                        if (this) {
                            val commissionStr = OnlineProductInfo.getCommission(
                                item.minCommission,
                                item.maxCommission
                            )
                            // The commission line is skipped when the commission is empty or
                            // equals the formatted zero price.
                            if (!TextUtils.isEmpty(commissionStr) && StringUtil.getRMBPrice(0) != commissionStr.toString()) {
                                tvFirstPriceTxt.append(
                                    "佣金 " + item.getCommission(true),
                                    getForeSpan(R.color.colorPrimary)
                                )
                                    .append(
                                        "  佣金比例" + item.getCommissionScale(true) + "%",
                                        TextSpanHelper.createForegroundColorSpan("#cf8e54")
                                    )
                                    .append("\n")
                            }
                            tvFirstPriceTxt.append(
                                LivePriceHelper.getLiveGoodPriceType(item, true),
                                getForeSpan(R.color.gray_888888)
                            )
                        } else {
                            // Both bounds are strict, so the ongoing badge is absent at exactly
                            // the start or end time.
                            if (Config.serverTime() > item.seckillStartTime && Config.serverTime() < item.seckillEndTime) {
                                tvFirstPriceTxt.append(
                                    " 活动进行中 ",
                                    RadiusBgSpan(
                                        mContext.resources.getColor(R.color.theme_button_color),
                                        Color.WHITE,
                                        DesityUtil.dip2px(2f)
                                    )
                                )
                                    .append("\n")
                            }
                            tvFirstPriceTxt.append(
                                "${AccountHelper.purchasePriceName()} ${if (TextUtils.isEmpty(
                                        priceStr
                                    )
                                ) "￥ 询价" else priceStr}",
                                getForeSpan(R.color.colorPrimary)
                            )
                                .append("\n")
                                .append(
                                    LivePriceHelper.getLiveGoodPriceType(item, false),
                                    getForeSpan(R.color.gray_888888)
                                )

                            // With a price, tvCall becomes a filled "order" button; without one,
                            // it becomes an outlined "ask price" button. onItemChildClick branches
                            // on these same two texts.
                            if (!TextUtils.isEmpty(priceStr)) {
                                tvCall.setBackgroundColor(getColor(R.color.colorPrimary))
                                tvCall.setStrokeData(
                                    DesityUtil.dip2px(1f),
                                    ColorStateList.valueOf(getColor(R.color.colorPrimary))
                                )
                                tvCall.setTextColor(getColor(R.color.white))
                                tvCall.text = STR_JOIN_NOW
                            } else {
                                tvCall.setBackgroundColor(getColor(R.color.white))
                                tvCall.setStrokeData(
                                    DesityUtil.dip2px(1f),
                                    ColorStateList.valueOf(Color.parseColor("#f67281"))
                                )
                                tvCall.setTextColor(getColor(R.color.colorPrimary))
                                tvCall.text = STR_JOIN_CALL
                            }
                            // Only the non-staff audience branch sets this, so tvCall is shown for
                            // no other viewer.
                            visible = true
                        }


                    }
                }
                else -> {
                }
            }


            helper.setText(R.id.tvFirstPrice, tvFirstPriceTxt.build())
                .setGone(R.id.tvCall, visible)
        }
    }

    /**
     * Works only when the live's shop info says all anchors, at most once per second, and only
     * while living; a hidden good cannot be put into explaining.
     */
    private fun clickExplaining(info: OnlineProductInfo, pos: Int) {
        if (liveHelper?.liveShopInfoLiveData?.value?.isAllAnchor() != true) return

        if ((System.currentTimeMillis() - lastclick<timems)) {
            return
        }
        lastclick = System.currentTimeMillis()
        if (living) {
            //讲解商品
            val id = info.id
            val isToExplain = !DataUtil.isYes(info.liveStatus)
            if (DataUtil.isYes(info.hide) && isToExplain) {
                ViewUtils.showToast("该商品已隐藏，无法讲解该商品")
            } else {
                HashMap<String, Any>().apply {
                    put("liveId", liveId)
                    put("productIds", setOf(id))
                    // Sends 1 when the row's explaining layout is on screen, meaning stop, and 2
                    // otherwise, meaning start. The !! assumes the tapped row's view can be found.
                    put(
                        "liveStatus",
                        if (mAdapter.getViewByPosition(
                                pos,
                                R.id.layoutExplain
                            )!!.isShown
                        ) 1 else 2
                    )
                }.run {
                    HttpApiService.api.liveUpdateProductLiveInfo(this)
                        .compose(
                            HttpApiService.schedulersTransformer()
                        ).`as`(HttpApiService.autoDisposable(lifecycle))
                        .subscribe(
                            object :
                                BaseObserver<HttpResult<JsonNode>>(context, true, true) {
                                override fun fire(value: HttpResult<JsonNode>) {
                                    super.fire(value)
                                    // Inside LiveSettingAct, local explain state is left unchanged
                                    // after the server call.
                                    if (activity is LiveSettingAct) return
                                    // Starting resets the previous explained good to 1 if it is a
                                    // different row and records this one; stopping resets it if it
                                    // is this row and clears both fields. Example: explaining A
                                    // and tapping B sets A to 1 and B to 2.
                                    if (isToExplain) {

                                        if (curProductInfo != null) {
                                            if (!DataUtil.equals(info.id, curProductInfo!!.id)) {
                                                curProductInfo!!.liveStatus = 1
                                            }
                                        }

                                        curProductInfo = info
                                        explainId = info.id!!
                                    } else {
                                        if (curProductInfo != null) {
                                            if (DataUtil.equals(info.id, curProductInfo!!.id)) {
                                                curProductInfo!!.liveStatus = 1
                                            }
                                        }
                                        curProductInfo = null
                                        explainId = 0
                                    }
                                    info.liveStatus = if (isToExplain) 2 else 1
                                    mAdapter.notifyDataSetChanged()
                                }
                            }
                        )
                }
            }
        }
    }



    /**
     * Being Serializable lets an implementation be stored in a Bundle or Intent extra.
     */
    interface UpdateListListener : Serializable {
        fun updateGoodsNum(size: Int)
    }

    /**
     * Audience viewers and local mode always open details. In a live, anchors open them only
     * before the live starts or after it closes, and otherwise the tap does nothing.
     */
    open override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        val info: OnlineProductInfo = getAdapter().data.get(position) as OnlineProductInfo

        if (LiveHelper.isAudience(type)||DataUtil.isZero(liveId)) {
            openProductDetails(info)
            return
        }

        if (liveHelper!!.liveShopInfo.liveWillStart()||liveHelper!!.liveShopInfo.isClose){
             openProductDetails(info)
        }
    }

    /**
     * Goods of liveProductType 3 open nothing for non-audience viewers; every other case opens
     * details with liveId and the staff flag.
     */
    fun openProductDetails(info: OnlineProductInfo) {
        if (info.liveProductType == 3&& LiveHelper.isAudience(type)==false){

        }else{
            onlineProductListHelper!!.openProductDetails(
                info.id!!, 2, liveId,AccountHelper.isFromStaff()
            )
        }

    }

    companion object {
        /**
         * These two texts are both written to tvCall in convert and compared in onItemChildClick,
         * so changing one value changes both sides.
         */
        private const val STR_JOIN_NOW = "进货下单"
        private const val STR_JOIN_CALL = "询价进货"

        private const val STR_ACT_WILL = "即将开始"
        private const val STR_ACT_END = "活动已结束"
        private const val STR_TO_GRAB = "马上抢"
        private const val STR_SELL_ALL = "已秒完"

        /**
         * The operation texts serve as both key and default label of each menu entry, and they are
         * internal so the menu observer can match the chosen key.
         */
        internal const val OPERATION_SET_PRICE = "修改进货价"
        internal const val OPERATION_EDIT_GOOD_INFO = "编辑商品信息"
        internal const val OPERATION_STOP_SALE = "停止售卖"
        internal const val OPERATION_CANCEL_COLLECTION = "取消关联"
        internal const val OPERATION_SEE_SEC_KILL_DETAIL = "查看秒杀活动详情"
        internal const val OPERATION_SALE_SETTING = "分销设置"
        internal const val OPERATION_GROUP_PURCHASE_DETAIL = "查看拼团活动详情"
        internal const val OPERATION_SALE_STUTUS_CONFIG = "开启/关闭销售"
        internal const val OPERATION_ADD_STOCK = "添加库存"

        /**
         * liveId and type go into the arguments, which initView reads. The helper is set directly
         * on the instance, and initView later replaces it with the one from LiveVM.
         */
        @JvmStatic
        fun newInstance(
            activity: FragmentActivity?,
            liveHelper: LiveHelper?,
            liveId: Long,
            type: Type?
        ): LiveAddGoodsFragment {
            val f = LiveAddGoodsFragment()
            val bundle = Bundle()
            bundle.putLong("liveId", liveId)
            bundle.putSerializable("type", type)
            f.arguments = bundle
            f.liveHelper = liveHelper
            return f
        }
    }
}
