/*
 * Shows a grid of commission-bearing products for staff and links each row to sharing and
 * promotion actions. The activity holds one mutable request object, reqData: initView fixes some
 * of its fields, the filter drawer can replace it, and loadData fills in the page, keyword and
 * promote flag before each staff-moments request. Search input and filter results both reload from
 * page 1. Parsed results go to the base list's refreshing, and ProductItemAdapter binds each row
 * from its productInfo. Row child clicks go to OnlineProductListHelper together with that row's
 * product.
 */
package com.briralia.handshop.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.qmuiteam.qmui.kotlin.onClick
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.decoration.GridSpaceItemDecoration
import com.briralia.handshop.ext.productIsLiveNow
import com.briralia.handshop.helper.MomentButtonHelper
import com.briralia.handshop.helper.OnlineProductListHelper
import com.briralia.handshop.helper.PriceHelper
import com.briralia.handshop.helper.SearchHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.reFormat
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.glideLoadOss
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.RadiusImageView
import com.briralia.handshop.view.RoundAngleFrameLayout
import com.briralia.handshop.view.filterview.MomentFilterView

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_promote_products.*

import org.json.JSONObject

/**
 * 由于需要指向嵌入，已转成Fragment
 */
@Deprecated(message = "由于需要指向嵌入，已转成Fragment")
class PromoteProductsActivity : BaseListActivity<AllMomentInfo, com.briralia.handshop.mvp.IPresenter<Any>>() {
    /**
     * Created on the first filter tap and then reused, so later taps reopen the same drawer view.
     */
    var filterView: MomentFilterView? = null
    /**
     * Shared by loadData and the filter callback; the filter result replaces the whole object, not
     * single fields.
     */
    var reqData = AllMomentReqData()
    var productListHelper: OnlineProductListHelper? = null

    override fun layoutId() = R.layout.activity_promote_products

    override fun initView() {
        super.initView()
        ViewUtils.initDrawerLayout(findViewById(R.id.drawerLayout))
        recycleView.addItemDecoration(
            GridSpaceItemDecoration(
                DesityUtil.dip2px(8f),
                false
            ).setNoShowSpace(0, 0)
        )
        // Set before autoRefresh is called, so they are already on the request object when the
        // list first loads.
        reqData.informationType = 2
        reqData.informationSource = 2
        titleBar.setTitle("分佣商品")
        autoRefresh()

        // Built after autoRefresh but before any child click can fire; the listener below
        // dereferences it with !!.
        productListHelper = OnlineProductListHelper(adapter, this).apply {
            setIsFromStaff(true)
        }
        // The product passed along is the row's productInfo, which convert allows to be null.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            productListHelper!!.onItemChildClick(
                adapter,
                view,
                position,
                (adapter.getItem(position) as AllMomentInfo).productInfo
            )
        }

        // Only text search reloads the list. The image-search and upload callbacks are
        // deliberately empty, and loadData reads the keyword straight from etSearch.
        object : SearchHelper() {
            override fun startSearch(keyWord: String) {
                super.startSearch(keyWord)
                loadData(1)
            }

            override fun startImageSearch(imgFingerprints: MutableList<String>) {
            }

            override fun startUploadImage() {
            }

            override fun uploadImageError() {
            }
        }.init(etSearch, null, null, btnClear, this)
        btnFilter.onClick {
            if (filterView == null) {
                filterView = MomentFilterView(context)
            }
            // The drawer edits the current reqData and emits a result, bound to the activity
            // lifecycle. On each result the request is swapped and reloaded from the first page.
            filterView!!.open(drawerLayout, rightMenuLayout, reqData, true)
                .`as`(HttpApiService.autoDisposable(lifecycle))
                .subscribe(object : com.briralia.handshop.http.BaseObserver<AllMomentReqData>() {
                    override fun fire(data: AllMomentReqData) {
                        reqData = data
                        loadData(1)
                    }
                })
        }
    }

    override fun refreshing(data: List<AllMomentInfo>?) {
        super.refreshing(data)
    }

    override fun getAdapter(): BaseQuickAdapter<AllMomentInfo, BaseViewHolder> {
        // Starts with no data; the base list fills it through refreshing.
        return ProductItemAdapter(null)
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // Set on every call, so the flag is also forced onto request objects that come back from
        // the filter.
        reqData.promoteFlag = 1
        reqData.pageIndex = pageIndex
        // Only an empty field becomes null. Text of spaces, such as " ", has non-zero length and
        // is sent as typed.
        reqData.keyword = if (TextUtils.isEmpty(etSearch.text)) {
            null
        } else etSearch.text.toString()
        HttpApiService.createLifecycleRequest(
            HttpApiService.api.getStaffMoments(reqData),
            lifecycle
        ).subscribe(object : RequestObserver<JsonNode>(context, false, true) {
            override fun onSucceed(data: JsonNode?) {
                // The JsonNode is turned back into text, and its "data" field is read as a JSON
                // string and deserialized into a list of AllMomentInfo.
                val list: List<AllMomentInfo>? =
                    JacksonUtil.readCollectionValue<List<AllMomentInfo>>(
                        JSONObject(data.toString()).optString("data"),
                        ArrayList::class.java,
                        AllMomentInfo::class.java
                    )
                refreshing(list)

            }

            override fun onError(code: Int, msg: String) {
                // Any error code ends the refresh or load state through the base class; msg is not
                // shown here.
                refreshingFail()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the status bar styling is applied again after returning from
        // another screen.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    class ProductItemAdapter(data: List<AllMomentInfo>?) :
        BaseQuickAdapter<AllMomentInfo, BaseViewHolder>(
            R.layout.item_my_colloection_goods,
            data
        ) {
        override fun convert(helper: BaseViewHolder, item: AllMomentInfo) {

            // INVISIBLE rather than GONE keeps the grid cell's space when a row has no product.
            // The apply block below is then skipped, so nothing else is rebound.
            helper.itemView.visibility = if (item.productInfo == null) View.INVISIBLE else View.VISIBLE
            item.productInfo?.apply {
                val itemView = helper.itemView
                // Seckill items get a prefixed, formatted seckill price; other items show
                // sellingPrice as given.
                val sPrice = if (isSeckillProduct) {
                    "秒杀价${StringUtil.getRMBPrice(seckillPrice)}"
                } else {
                    sellingPrice
                }
                // Spaces are stripped from the commission text. Without a commission scale the
                // result is an empty string, which the price builder uses to skip the line break.
                val commission =
                    "佣金 ${getCommission(true).toString().replace(" ", "")}"
                        .let {
                            if (haveCommissionScale()) reFormat(
                                it, 12, 18, MApplication.getAppColor(
                                    R.color.red_f0142d
                                )
                            ) else ""
                        }
                val price = TextSpanHelper.newInstance()
                    .append(
                        reFormat(
                            sPrice,
                            12,
                            14,
                            MApplication.getAppColor(R.color.black_222222)
                        )
                    )
                    .apply {
                        if (commission.isNotEmpty()) {
                            append("\n")
                        }
                        append(
                            commission
                        )
                    }
                    .build()

                // A deposit is shown only when the item is a seckill product and its activity
                // enables deposits; otherwise tvDeposit is hidden and cleared.
                val enableDeposit =
                    isSeckillProduct && seckillActivityInfo.isEnableDeposit


                ViewUtils.setVisible(
                    itemView.findViewById<RoundAngleFrameLayout>(R.id.layoutLiveStatus),
                    productIsLiveNow()
                )
                ViewUtils.setVisible(itemView.findViewById<TextView>(R.id.tvDeposit), enableDeposit)
                itemView.findViewById<TextView>(R.id.tvDeposit)
                    .setText(if (enableDeposit) "定金 ${PriceHelper.getRMBPrice(seckillActivityInfo.deposit)}" else "")
                ViewUtils.setVisible(itemView.findViewById<ImageView>(R.id.ivLiving), productIsLiveNow())

                // The live drawable is loaded only when the item is live; when it is not, the view
                // is just hidden.
                if (productIsLiveNow()) {
                    ImageProxy.loadResImage(
                        itemView.findViewById<ImageView>(R.id.ivLiving),
                        R.drawable.living
                    )
                }

                // The labels follow a priority of live icon, then new, then help. Each check reads
                // the visibility set by the calls just above, so these calls must keep this order.
                // Example: a live item that is both new and help shows only ivLiving.
                ViewUtils.setVisible(
                    itemView.findViewById<ImageView>(R.id.labelNew),
                    DataUtil.isYes(
                        isNew
                    ) && itemView.findViewById<ImageView>(R.id.ivLiving).visibility != View.VISIBLE
                )
                ViewUtils.setVisible(
                    itemView.findViewById<CustomBgButton>(R.id.labelHelp), isHelp &&
                            itemView.findViewById<ImageView>(R.id.ivLiving).visibility != View.VISIBLE &&
                            itemView.findViewById<ImageView>(R.id.labelNew).visibility != View.VISIBLE
                )

                itemView.findViewById<RadiusImageView>(R.id.ivHeadIcon)
                    .glideLoadOss(avatarImg, 20)
                itemView.findViewById<RadiusImageView>(R.id.ivCoverImage)
                    .glideLoadOss(mainImageUrl, 85)
                // A null helpSalesNum shows 0, and a null relativeMoments shows a count of 0.
                helper.setText(R.id.tvProductName, name)
                    .setText(R.id.tvPrice, price)
                    .setText(R.id.tvVisitorCount, "访问人数 ${viewCount} >")
                    .setText(R.id.tvHelpBuyCount, "已帮卖${helpSalesNum ?: 0}次 | ")
                    .setText(R.id.tvOrgName, nickName)
                    .setText(
                        R.id.btnSelectMomentSpread, TextSpanHelper.newInstance()
                            .append("选素材推广(")
                            .append(
                                "${relativeMoments?.size ?: 0}",
                                TextSpanHelper.createForegroundColorSpan(
                                    ColorUtil.getColor(
                                        R.color.theme_button_color
                                    )
                                )
                            )
                            .append(")")
                            .build()
                    )
                    .addOnClickListener(
                        R.id.itemLayout,
                        R.id.btnSelectMomentSpread,
                        R.id.btnShare,
                        R.id.tvVisitorCount
                    )

                // The share button state comes from the item's taskInfo, not from productInfo.
                MomentButtonHelper.updateStaffTaskShareBtn(
                    itemView.findViewById<CustomBgButton>(
                        R.id.btnShare
                    ), item.taskInfo
                )
            }
        }
    }
}
