/*
 * Shows a paged list of zero-price purchase entries for one activity, whose id arrives in the
 * fragment arguments. initView reads that id and wires the click handling. loadData needs that id,
 * so it must run after initView; it fetches each page from either the staff endpoint or the
 * regular endpoint, depending on the account. The response's "data" field is parsed into
 * ZeroDollarActivityInfo items, which go to refreshing; an error goes to refreshingFail.
 * ItemsAdapter renders each item as styled text and registers the statistics view as a child click
 * target, which opens a data fragment for that item's id.
 */
package com.briralia.handshop.fragment

import android.text.style.ForegroundColorSpan
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.ZeroDollarActivityInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.stringValue
import com.briralia.handshop.view.RadiusImageView

import org.json.JSONObject

class ZeroDollarActivityDetailFragment : ListViewFragment<ZeroDollarActivityInfo, IPresenter<Any>>() {

    /**
     * Activity id used by every page request. It stays null until initView runs, and it stays null
     * if the fragment has no arguments; Bundle.getLong returns 0 when the "ID" key is absent.
     */
    var id: Long? = null

    override fun initView() {
        super.initView()
        view!!.findViewById<TextView>(R.id.txt_title).text="活动详情"
        id = arguments?.getLong("ID")
        adapter.setOnItemClickListener { _, _, _ ->

        }
        // Fires only for views that the adapter registered through addOnClickListener; here that
        // is the statistics text.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ZeroDollarActivityInfo
            when (view.id) {
                // This id comes from the com.briralia.beautiful R class. It must be the same id the
                // adapter registers with addOnClickListener, or this branch never matches.
                com.briralia.beautiful.R.id.tvStatistics -> {
                    // Passes the item's id under the same "ID" key that this fragment reads its
                    // own id from; item.id must be non-null here.
                    ZeroDollarActivityDataFragment::class.java.startCommon(requireActivity()) {
                        it.putLong("ID", item.id!!)
                    }
                }
            }
        }
    }

    override fun loadData(index: Int) {
        super.loadData(index)
        // Both endpoints take the activity id, the page index supplied by the base list fragment,
        // and a fixed page size of 20.
        HttpApiService.createLifecycleRequest(if (AccountHelper.isFromStaff()) {
            HttpApiService.api.getStaffZeroYuanBuyActivityInfo(id!!, index, 20)
        }else{
            HttpApiService.api.getZeroYuanBuyActivityInfo(id!!, index, 20)
        }, lifecycle)
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    // The Jackson tree is turned back into text and reparsed with org.json, so
                    // that only the "data" field's JSON text is handed to JacksonUtil.
                    val str = data.toString()
                    val json = JSONObject(str)
                    // Deserializes that array text into an ArrayList of ZeroDollarActivityInfo;
                    // the cast to a nullable-element list is unchecked.
                    val list = JacksonUtil
                        .readCollectionValue(
                            json.optString("data"), ArrayList::class.java,
                            ZeroDollarActivityInfo::class.java
                        ) as ArrayList<ZeroDollarActivityInfo?>
                    // The base fragment decides from the current page whether these items replace
                    // the list or are appended to it.
                    refreshing(list)
                }

                override fun onError(code: Int, msg: String?) {
                    refreshingFail()
                }
            })
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return ItemsAdapter(R.layout.item_zero_activity_detail, null)
    }

    class ItemsAdapter(layoutId: Int, data: List<ZeroDollarActivityInfo>?) :
        BaseQuickAdapter<ZeroDollarActivityInfo, BaseViewHolder>(layoutId, data) {
        override fun convert(helper: BaseViewHolder, item: ZeroDollarActivityInfo) {
            helper.itemView.apply {
                val product = item.goodsDto
                // When goodsDto is null, the cover, name and price views are not assigned during
                // this bind.
                if (product != null) {
                    ImageProxy.loadOssTumbnail(
                        product.mainImageUrl,
                        findViewById<RadiusImageView>(R.id.ivCoverImage), 75
                    )
                    findViewById<TextView>(R.id.tvProductName).text = product.name
                    findViewById<TextView>(R.id.tvRetailPrice).text = product.sellingPrice
                    // Reads as the fixed 0-yuan label followed by the status in parentheses, red
                    // (#f0142d) while isUnderway and gray otherwise. For example, an ended item
                    // shows its statusName in #888888.
                    findViewById<TextView>(R.id.tvPrice).text = TextSpanHelper.newInstance()
                        .append("活动价0元")
                        .append("（${item.statusName}）", TextSpanHelper.createForegroundColorSpan(if (item.isUnderway) "#f0142d" else "#888888"))
                        .build()
                }

                // Five label/value rows joined by "\n", with labels in gray. The shorter labels
                // are padded with spaces so their values line up with the time rows. Start and end
                // times use the "yyyy-MM-dd HH:mm" pattern.
                findViewById<TextView>(R.id.tvDetails).text = TextSpanHelper.newInstance()
                    .append("购买条件：" + "        ", createGrayColorSpan())
                    .append("邀请好友数≥" + stringValue(item.needInviteNumber))
                    .append("\n")
                    .append("活动开始时间： ", createGrayColorSpan())
                    .append(TimeUtil.formatTime("yyyy-MM-dd HH:mm", item.startTime))
                    .append("\n")
                    .append("活动结束时间： ", createGrayColorSpan())
                    .append(TimeUtil.formatTime("yyyy-MM-dd HH:mm", item.endTime))
                    .append("\n")
                    .append("剩余库存：" + "        ", createGrayColorSpan())
                    .append(stringValue(item.remainderStock))
                    .append("\n")
                    .append("限购数量：" + "        ", createGrayColorSpan())
                    .append(stringValue(item.buyLimit))
                    .build()

                // Four counts (started, joined, achieved, bought) separated by "  |  ", each
                // number in dark #222222 against the default-colored labels.
                findViewById<TextView>(R.id.tvStatistics).text = TextSpanHelper.newInstance()
                    .append("发起 ")
                    .append(stringValue(item.startPeopleNumber), createBlackColorSpan())
                    .append("  |  ")
                    .append("参与 ")
                    .append(stringValue(item.attendPeopleNumber), createBlackColorSpan())
                    .append("  |  ")
                    .append("达成 ")
                    .append(stringValue(item.completePeopleNumber), createBlackColorSpan())
                    .append("  |  ")
                    .append("购买 ")
                    .append(stringValue(item.buyPeopleNumber), createBlackColorSpan())
                    .build()
            }

            // Without this registration, the fragment's child click listener never receives taps
            // on the statistics text.
            helper.addOnClickListener(com.briralia.beautiful.R.id.tvStatistics)

        }

        /**
         * Same gray as the not-underway status color in the price line.
         */
        fun createGrayColorSpan(): ForegroundColorSpan {
            return TextSpanHelper.createForegroundColorSpan("#888888")
        }

        fun createBlackColorSpan(): ForegroundColorSpan {
            return TextSpanHelper.createForegroundColorSpan("#222222")
        }


    }

    override fun layoutId(): Int = R.layout.layout_zero_dollar_activity_detail

}
