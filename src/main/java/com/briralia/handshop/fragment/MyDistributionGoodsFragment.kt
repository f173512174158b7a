/*
 * Shows a paged list of the products this account distributes, fetched from
 * productManagerDistrList and drawn by the nested MyAdapter. Every request reuses the shared
 * reqData: loadData writes the page index into it, and startSearch writes the keyword and image
 * fingerprints before reloading page 1, so later pages keep the current search. On success the
 * response's allRecord count goes to the optional refreshListener, and its data array is parsed
 * into OnlineProductInfo items and passed to refreshing. Child clicks on the promote-setting
 * button and the joined-user area are handled here, and all other child clicks go to
 * productListHelper.
 */
package com.briralia.handshop.fragment

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.PartSellSettingActivity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.helper.OnlineProductListHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.view.PileLayout
import com.briralia.handshop.view.RadiusImageView
import com.briralia.handshop.view.RoundButton

import java.util.ArrayList

import org.json.JSONObject

class MyDistributionGoodsFragment : ListViewFragment<OnlineProductInfo, IPresenter<Any>>() {

    /**
     * Assigned at the end of initView; the click listener set earlier only reads it when a click
     * arrives, which is after initView has returned.
     */
    private lateinit var productListHelper: OnlineProductListHelper

    /**
     * Kept between requests, so keyword and imgComps set by startSearch stay in effect for every
     * later page load.
     */
    var reqData = AllMomentReqData()

    /**
     * Receives the total record count after each successful load; it gets 0 when the response data
     * is null.
     */
    interface RefreshListener {
        fun allRecord(allRecord: Int)
    }

    var refreshListener: RefreshListener? = null

    override fun initView() {
        super.initView()
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val info = adapter.getItem(position) as OnlineProductInfo
            when (view.id) {
                R.id.btnMyPromoteSetting -> {
                    // The non-null assertion on info.id throws if the item has no id; when the
                    // setting screen returns a result with non-null data, the list is refreshed
                    // after a delay, and the subscription is disposed with the fragment lifecycle.
                    PartSellSettingActivity.start(activity!!, true, true, info.id!!)
                        .`as`(HttpApiService.autoDisposable(lifecycle))
                        .subscribe {
                            if (it.data != null) {
                                ViewUtils.refreshDelayed(refreshLayout)
                            }
                        }
                }
                R.id.layoutJoinUser -> {
                    WebActivity.start(
                        activity,
                        WebUrlHelper.getCustomerUrl("product", info.id.toString()),
                        true
                    )
                }
                else -> {
                    productListHelper.onItemChildClick(adapter, view, position, info)
                }
            }
        }
        // Anonymous subclass with an empty body, so all behaviour comes from
        // OnlineProductListHelper itself.
        productListHelper = object : OnlineProductListHelper(refreshLayout, adapter, activity) {
        }
    }

    override fun getEmptyView(): View {
        return ViewUtils.getDefaultView(R.drawable.empty_data, "暂无内容", Gravity.CENTER, 0)
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return MyAdapter()
    }

    /**
     * Loads page 1 after a 1500 ms delay on the main handler rather than at once.
     */
    override fun autoRefresh() {
        mainHandler.postDelayed({ loadData(1) }, 1500)
    }

    override fun startSearch(keyWord: String?, imgFingerprints: String?) {
        reqData.keyword = keyWord
        reqData.imgComps = imgFingerprints
        loadData(1)
    }

    /**
     * The page is recorded in the base class and in reqData before the request, so the result
     * passed to refreshing belongs to this page.
     */
    override fun loadData(pageIndex: Int) {
        setPageIndex(pageIndex)
        reqData.pageIndex = pageIndex
        HttpApiService.api.productManagerDistrList(reqData).lifecycleRequest(lifecycle).subscribe(object : RequestObserver<JsonNode>() {
            override fun onSucceed(data: JsonNode?) {
                if (data == null) {
                    refreshListener?.allRecord(0)
                    refreshing(null)
                } else {
                    // The JsonNode is reparsed through its string form so JSONObject's opt methods
                    // can be used; optInt gives 0 when allRecord is absent.
                    val jSONObject = JSONObject(data.toString())
                    val allRecode = jSONObject.optInt("allRecord")
                    refreshListener?.allRecord(allRecode)
                    // The data field is read as text and deserialized into an ArrayList of
                    // OnlineProductInfo.
                    val list = JacksonUtil.readCollectionValue<List<OnlineProductInfo>>(jSONObject.optString("data"), ArrayList::class.java, OnlineProductInfo::class.java)
                    refreshing(list)
                }
            }

            override fun onError(code: Int, msg: String?) {
                refreshingFail()
            }

        })
    }


    /**
     * This fragment does not ask the base class to reload on resume.
     */
    override fun loadDataOnResume(): Boolean {
        return false
    }


    companion object {
        fun newInstance(): MyDistributionGoodsFragment {
            return MyDistributionGoodsFragment()
        }

    }

    /**
     * Binds one product row of item_my_distribution_goods and registers the child views whose
     * clicks reach the listener set in initView.
     */
    class MyAdapter : BaseQuickAdapter<OnlineProductInfo, BaseViewHolder>(R.layout.item_my_distribution_goods) {

        override fun convert(helper: BaseViewHolder, item: OnlineProductInfo) {

            // Loads the product's main image as a 90 by 90 thumbnail, with ic_default_color as the
            // placeholder.
            ImageProxy.loadOssTumbnail(DataUtil.getMainImageUrl(item.mainImagesUrl), helper.itemView.findViewById<RadiusImageView>(R.id.ivIcon), intArrayOf(90, 90), R.drawable.ic_default_color)
            ViewUtils.setHtmlText(
                helper.itemView.findViewById(R.id.tvJoinNum),
                "累计<font color='#f0142d'>${item.viewCount}</font>人浏览"
            )
            helper.itemView.findViewById<PileLayout>(R.id.layoutUserIcons).setNewData(item.avatarUrlList)

            helper.itemView.findViewById<TextView>(R.id.tvProductName).text = item.name

            val sellingPrice = item.getBuyingPrice(false)
            val commission = item.getCommissionScale(false).toString()
            if (!TextUtils.isEmpty(commission)) {
                helper.itemView.findViewById<TextView>(R.id.tvPriceAndRebate).visibility = View.VISIBLE
                helper.itemView.findViewById<TextView>(R.id.tvPriceAndRebate).text =
                    "推广返利${item.getCommission(false)}   返利比例 $commission%"
            } else {
                helper.itemView.findViewById<TextView>(R.id.tvPriceAndRebate).visibility = View.GONE
            }


            // The red purchase-price part is added only when the buying price is non-empty, while
            // the grey retail price is always added; for buying price 10 and selling price 15 the
            // line reads the purchase-price label and 10 in red, then 15 in grey.
            val builder = StringBuilder()
            if (!TextUtils.isEmpty(sellingPrice)) {
                builder.append(
                    "<font color='#f0142d'>${AccountHelper.purchasePriceName()} $sellingPrice</font>"
                )
            }
            val retailPrice = "  ${item.sellingPrice}"
            builder.append(
                "<font color='#555555'>${retailPrice}</font>"
            )
            ViewUtils.setHtmlText(helper.itemView.findViewById(R.id.tvWholesalePrice), builder.toString())

            helper.itemView.findViewById<RoundButton>(R.id.btnDistribution).text = "${item.distrCount}人参与分销"

            // btnMyPromoteSetting and layoutJoinUser are handled directly in initView; btnShare,
            // btnMore and btnDistribution fall through to productListHelper.
            helper.addOnClickListener(R.id.btnShare)
            helper.addOnClickListener(R.id.btnMyPromoteSetting)
            helper.addOnClickListener(R.id.btnMore)
            helper.addOnClickListener(R.id.layoutJoinUser)
            helper.addOnClickListener(R.id.btnDistribution)
        }
    }
}
