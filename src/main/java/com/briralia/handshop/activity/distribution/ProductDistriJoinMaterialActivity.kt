/*
 * Shows and manages the posts linked as material to either one product or one live session, picked
 * by the type the launcher put in the intent. initView reads that type and the product or live
 * object before the first refresh, so that every later request has the right id. Most
 * type-dependent steps, from the header and paging requests to adding, linking and removing posts,
 * branch through when (type) or the funOfType helper. After a successful add, link or removal, the
 * list refreshes or drops the row, and an adapter observer re-checks the empty state after every
 * change.
 */
package com.briralia.handshop.activity.distribution

import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.othershe.combinebitmap.CombineBitmap
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.BaseListActivity
import com.briralia.handshop.activity.NewReleaseDynamicActivity
import com.briralia.handshop.databinding.ActivityProductDistriJoinMaterialBinding
import com.briralia.handshop.dialog.CommonConfirmDialog
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.throttleClick
import com.briralia.handshop.fragment.dynamic.RelateDynamicTabFra
import com.briralia.handshop.helper.DynamicListHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.modle.req.CancelJoinMomentReq
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.release_moment.view.ReleaseDynamicComposeFra
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.glideLoadOss
import com.briralia.handshop.utils.dp
import com.briralia.handshop.utils.visible
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.MDingLayoutManager
import com.briralia.handshop.view.RadiusImageView
import com.briralia.handshop.view.RoundButton
import com.briralia.handshop.view.SpaceItemDecoration
import io.reactivex.Observable

/**
 * A paged list of posts (DynamicInfo) on top of BaseListActivity, which supplies the recycler
 * view, refresh layout, title bar and paging calls used below.
 */
class ProductDistriJoinMaterialActivity :
    BaseListActivity<DynamicInfo, IPresenter<Any?>>() {
    /**
     * Null until initView binds the root view, so every use goes through a safe call.
     */
    private var binding: ActivityProductDistriJoinMaterialBinding? = null
    /**
     * PRODUCT is only a default; initView always replaces it with the type read from the intent.
     */
    private var type: Type = Type.PRODUCT

    companion object {
        private const val EXTRA_INFO = "EXTRA_INFO"
        private const val EXTRA_TYPE = "EXTRA_TYPE"

        /**
         * Opens the screen for a product and returns an Observable that emits the result when the
         * screen closes, which the caller can use to refresh its own data.
         */
        fun start(activity: FragmentActivity, productInfo: OnlineProductInfo): Observable<ActivityResultInfo> {
            val intent = Intent(activity, ProductDistriJoinMaterialActivity::class.java)
            intent.putExtra(EXTRA_INFO, productInfo)
            intent.putExtra(EXTRA_TYPE, Type.PRODUCT)
            return ActivityResultUtil(activity).startForResult(intent)
        }

        /**
         * The live object is put in the extras as a Parcelable; the type marker LIVE tells
         * initOfType which field to fill.
         */
        fun start(activity: FragmentActivity, liveInfo: LiveShopInfo): Observable<ActivityResultInfo> {
            val intent = Intent(activity, ProductDistriJoinMaterialActivity::class.java)
            intent.putExtra(EXTRA_INFO, liveInfo as Parcelable)
            intent.putExtra(EXTRA_TYPE, Type.LIVE)
            return ActivityResultUtil(activity).startForResult(intent)
        }
    }

    var productInfo: OnlineProductInfo? = null
    var liveInfo: LiveShopInfo? = null


    /**
     * Order matters here: type and the product or live object must be set by initOfType before
     * autoRefresh starts loadData, since both request branches read their ids.
     */
    override fun initView() {
        super.initView()
        binding = rootView?.getBinder(this)
        type = intent.getSerializableExtra(EXTRA_TYPE) as Type
        titleBar.title = "关联素材"
        recycleView.addItemDecoration(SpaceItemDecoration(0, 0, DesityUtil.dip2px(10F), DesityUtil.dip2px(10F)))
        initOfType()
        autoRefresh()
        findViewById<LinearLayout>(R.id.btnFollowShop).throttleClick {
            findOnUpstream()
        }
        findViewById<LinearLayout>(R.id.btnAddMaterial).throttleClick {
            releaseMoment()
        }

        // Only btnRemove is handled here; every other child click goes to the shared helper.
        val dynamicListHelper = DynamicListHelper(adapter, this, refreshLayout)
        adapter.setOnItemChildClickListener { quickAdapter, view, position ->
            val dynamicInfo = quickAdapter.getItem(position) as DynamicInfo
            when (view.id) {
                R.id.btnRemove -> {
                    // Throws if a post has no momentId.
                    removeJoinMoment(dynamicInfo.momentId!!, position)
                }
                else -> {
                    dynamicListHelper.onItemChildClick(quickAdapter, view, position, dynamicInfo)
                }
            }
        }
        refreshLayout.setEnableLoadMore(true)
        // Hides the add and link buttons for staff accounts.
        ViewUtils.setVisible(findViewById<LinearLayout>(R.id.layoutFun), !AccountHelper.isFromStaff())

        // Every kind of data change, such as a refresh, a page appended or a row removed, funnels
        // into checkStateIsEmpty, so the empty view stays in step with the list.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            fun onAnyChanged() {
                checkStateIsEmpty()
            }

            override fun onChanged() {
                super.onChanged()
                onAnyChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                onAnyChanged()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                onAnyChanged()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                onAnyChanged()
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                onAnyChanged()
            }
        })

    }


    /**
     * Opens the matching post editor with the product or live id already attached, then reloads
     * the list when a result comes back.
     */
    private fun releaseMoment() {
        when (type) {
            Type.PRODUCT -> {
                ReleaseDynamicComposeFra.start(this, productId = productInfo?.id)
                    .lifecycleNor(lifecycle)
                    .subscribe(object : BaseObserver<ActivityResultInfo>(this, true, true) {
                        override fun fire(value: ActivityResultInfo) {
                            super.fire(value)
                            autoRefresh()
                        }
                    })
            }

            Type.LIVE -> {
                // Passes type 6 and the live id; the editor decides how it uses them.
                NewReleaseDynamicActivity.start(this, type = 6, relativeLiveId = liveInfo?.id)
                    .lifecycleNor(lifecycle)
                    .subscribe {
                        autoRefresh()
                    }
            }
        }

    }

    /**
     * Opens the picker for linking existing posts. Nothing happens if the id is null.
     */
    private fun findOnUpstream() {
        val id = if (type == Type.PRODUCT) {
            productInfo?.id
        } else {
            liveInfo?.id
        }
        if (id != null) {
            // Sends type.ordinal, so PRODUCT goes as 0 and LIVE as 1.
            RelateDynamicTabFra.start(this, id, type.ordinal)
                .lifecycleNor(lifecycle)
                .subscribe {
                    autoRefresh()
                }
        }
    }

    /**
     * 移除与动态的关联
     */
    private fun removeJoinMoment(momentId: Long, position: Int) {
        // Nothing is sent unless the user confirms, and the subscription is disposed with the
        // lifecycle.
        CommonConfirmDialog.build(this, "确定", "取消")
            .setAlertStr("确定移除关联素材？")
            .rxShow()
            .`as`(HttpApiService.autoDisposable(lifecycle))
            .subscribe { ok ->
                if (ok) {
                    // For a live session with no id this is null and the request is skipped. For a
                    // product with no id, the call is still made with a null body.
                    val requestObservale =
                        when (type) {
                            Type.PRODUCT -> {
                                HttpApiService.api.cancelProductRelateMoment(
                                    productInfo?.id?.let { CancelJoinMomentReq(it, arrayListOf(momentId)) }
                                )
                            }

                            Type.LIVE -> {
                                liveInfo?.id?.let {
                                    HttpApiService.api.cancelLiveRelateMoment(
                                        mapOf(
                                            "liveId" to it,
                                            "momentIds" to listOf(momentId)
                                        )
                                    )
                                }
                            }
                        }
                    requestObservale?.lifecycleRequest(lifecycle)?.subscribe(object : RequestObserver<JsonNode>() {
                        override fun onSucceed(data: JsonNode?) {
                            // The row is looked up again by momentId, since the list may have changed since the tap.
                            val index = adapter.data.indexOfFirst { (it as DynamicInfo).momentId == momentId }
                            if (index >= 0) adapter.remove(index)
                        }
                    })
                }
            }
    }

    override fun getAdapter(): BaseQuickAdapter<DynamicInfo, BaseViewHolder> {
        return MyAdapter()
    }

    /**
     * Inner class so convert can read productInfo through syncDesc.
     */
    inner class MyAdapter : BaseQuickAdapter<DynamicInfo, BaseViewHolder>(
        R.layout.item_product_distri_join_material
    ) {
        override fun convert(helper: BaseViewHolder, item: DynamicInfo) {
            // Sets the placeholder first, so a recycled row does not show the previous post's
            // cover while the combined image builds.
            helper.setImageResource(R.id.ivCoverImage, R.drawable.ic_default_color)
            // Merges up to several of the post's images into one 90-size cover with 2-pixel white
            // gaps. Each source image is requested at 70x70.
            val combineBitmap = CombineBitmap.init(helper.itemView.context).setLayoutManager(MDingLayoutManager())
                .setSize(90).setGap(2).setGapColor(Color.WHITE)
                .setUrls(*item.getMomentImages(intArrayOf(70, 70)))
                .setPlaceholder(R.drawable.ic_default_color)
            combineBitmap.setImageView(helper.getView(R.id.ivCoverImage)).build()
            // btnEdit and itemLayout have no case in the listener, so their clicks go to
            // DynamicListHelper.
            helper.addOnClickListener(R.id.btnRemove, R.id.btnEdit, R.id.itemLayout)
                .setText(R.id.tvTitle, item.getContentOfType())
                .setText(R.id.tvDesc, item.sourceInfo + syncDesc())
                .setText(
                    R.id.tvVisitorsAndPageviews,
                    "访客${item.viewCount} | 浏览量${item.viewNum}"
                )
                .setGone(com.briralia.beautiful.R.id.layoutVideoStatus, item.isVideo)
                .setText(R.id.tvDuration, DataUtil.isZero(item.duration).judge("短视频", TimeUtil.getVideoTime(item.duration)))


        }


        /**
         * Both branches call the base setData, so the result is the same for either type.
         */
        override fun setData(index: Int, data: DynamicInfo) {
            funOfType(
                { super.setData(index, data) },
                { super.setData(index, data) }
            )
        }
    }

    /**
     * Adds the distribution-center note only for a product with distribution enabled. With the
     * LIVE type productInfo stays null, so this is always empty.
     */
    private fun syncDesc(): String {
        return if (productInfo?.enableDistr() == true) {
            " | 已同步至分销中心"
        } else {
            ""
        }
    }

    /**
     * Reads the object passed by start and fills the matching header. The unchecked cast throws if
     * the extra is missing or of another class.
     */
    private fun initOfType() {
        when (type) {
            Type.PRODUCT -> {
                productInfo = intent?.getSerializableExtra(EXTRA_INFO) as OnlineProductInfo
                initProductHeader()
            }

            Type.LIVE -> {
                liveInfo = intent?.getSerializableExtra(EXTRA_INFO) as LiveShopInfo
                binding?.tvHintLive?.visibility = true.visible
                initLiveHeader()
            }
        }
    }

    /**
     * Repurposes the product header layout for a live session. It hides the tag, sets the icon to
     * 50dp, and shows the name plus the formatted start time.
     */
    private fun initLiveHeader() {
        binding?.includeHeaderDate?.let { includeHeaderDate ->
            includeHeaderDate.tvProductTag.visibility = false.visible
            includeHeaderDate.ivProductIcon.apply {
                layoutParams.width = 50.dp.toInt()
                layoutParams.height = 50.dp.toInt()
                glideLoadOss(liveInfo?.img, 50)
            }
            includeHeaderDate.tvProductName.text = liveInfo?.name?.let {
                TextSpanHelper.createSpanText(it, 16F, ColorUtil.getColor(R.color.black))
            }
            includeHeaderDate.tvProductDesc.text =
                TextSpanHelper.createSpanText(
                    "开播时间：${liveInfo?.openLiveTime?.formatDateTime("yyyy-MM-dd HH:mm")}",
                    13F,
                    ColorUtil.getColor(R.color.grey_888888)
                )
        }
    }

    /**
     * Fills the product header: a 62x62 thumbnail of the main image, the name and a price line.
     */
    private fun initProductHeader() {
        ImageProxy.loadOssTumbnail(
            DataUtil.getMainImageUrl(productInfo?.mainImagesUrl),
            findViewById<RadiusImageView>(R.id.ivProductIcon),
            intArrayOf(62, 62),
            R.drawable.ic_default_color
        )
        findViewById<TextView>(R.id.tvProductName).text = productInfo?.name
        val priceStr = TextSpanHelper.newInstance()
            .append("${AccountHelper.retailPriceName()} ${productInfo?.retailPrice}")
            .append("  ")
            .build()
        // With distribution on, the line becomes retail price, then purchase price (or "未设置" when
        // empty), then commission. For example, scale 15 gives "15%", while the text "0" counts as
        // unset.
        if (productInfo?.enableDistr() == true) {
            val buyingPrice = productInfo?.getBuyingPrice(false)
            findViewById<TextView>(R.id.tvProductDesc).text = StringBuilder().apply {
                append(priceStr)
                append(AccountHelper.purchasePriceName())
                if (TextUtils.isEmpty(buyingPrice)) {
                    append(":未设置")
                } else {
                    append(buyingPrice)
                }
                append(" 推广返利 ")
                "${productInfo?.getCommissionScale(false)}".apply {
                    if (this == "0") {
                        append("未设置")
                    } else {
                        append(this)
                        append("%")
                    }
                }
            }
        } else {
            // Without distribution the tag is hidden and only the retail price is shown.
            findViewById<RoundButton>(R.id.tvProductTag).visibility = View.GONE
            findViewById<TextView>(R.id.tvProductDesc).text = "$priceStr"
        }

    }

    /**
     * Loads one page of 10 posts, using the product or live endpoint.
     */
    override fun loadData(pageIndex: Int) {
        this.pageIndex = pageIndex
        funOfType(
            {
                HttpApiService.api.getRelativeDynamic(
                    productInfo?.id,
                    null,
                    null,
                    null,
                    pageIndex,
                    10,
                    1
                )
            },
            {
                HttpApiService.api.orgMomentListByRelateLive(
                    liveInfo?.id,
                    pageIndex,
                    10
                )
            }
        )
            ?.lifecycleRequest(lifecycle)
            ?.subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    // The JSON under "data" is turned back into text and parsed as a list of
                    // DynamicInfo. refreshing passes the page to the base list, and a failure is
                    // reported through refreshingFail.
                    val list: List<DynamicInfo> = JacksonUtil.readCollectionValue(
                        "${data?.get("data")}",
                        ArrayList::class.java,
                        DynamicInfo::class.java
                    )
                    refreshing(list)
                }

                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    refreshingFail()
                }


            })
    }

    /**
     * 根据类型进行操作
     */
    private fun <T> funOfType(productFun: () -> T, liveFun: () -> T): T {
        return when (type) {
            Type.PRODUCT -> {
                productFun.invoke()
            }

            Type.LIVE -> {
                liveFun.invoke()
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_product_distri_join_material
    }

    /**
     * The ordinal of each constant is sent to RelateDynamicTabFra, so reordering them changes the
     * value sent.
     */
    enum class Type {
        PRODUCT,
        LIVE
    }
}
