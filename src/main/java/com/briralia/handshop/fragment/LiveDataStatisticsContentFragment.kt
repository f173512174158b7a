/*
 * Shows a paged five-column table of promotion statistics for one live broadcast, either by staff
 * (type 1) or by client merchant (type 2). The live id comes from the activity-scoped
 * LiveStatisticsVM. initView reads the type from the arguments, wires row expansion, adds a fixed
 * footer and turns off pull-to-refresh. loadData requests a page of 20 rows, converts the JSON
 * into ItemLiveStatistics rows and hands them to the ListViewFragment base through refreshing, or
 * reports failure through refreshingFail. Only page 1 starts with a column-title row and, when the
 * response has one, a summary row.
 */
package com.briralia.handshop.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.R
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.Config
import com.briralia.handshop.adapter.LiveDataStatisticsFormAdapter
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.ItemLiveStatistics
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.inflate
import com.briralia.handshop.utils.jsonObject
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.vm.LiveStatisticsVM

class LiveDataStatisticsContentFragment : ListViewFragment<Any, IPresenter<Any>>() {
    /**
     * Overwritten from the "type" argument in initView. A value of 1 selects the staff table and 2
     * the client table.
     */
    @JvmField
    var type = 0
    /**
     * Stops addFooter from attaching a second footer if it runs again.
     */
    private var footerAdded = false

    /**
     * Shared with the host activity, which supplies liveId for every request.
     */
    private val liveStatisticsVM by activityViewModels<LiveStatisticsVM>()

    companion object {
        const val TYPE_STAFF_PROMOTE = 1
        const val TYPE_RELAY = 2

        // Sets the "type" argument that initView reads through requireArguments.
        fun newInstance(type: Int): LiveDataStatisticsContentFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            val liveDataStatisticsContentFragment = LiveDataStatisticsContentFragment()
            liveDataStatisticsContentFragment.arguments = bundle
            return liveDataStatisticsContentFragment
        }
    }

    override fun initView() {
        super.initView()
        // requireArguments throws if the fragment has no arguments, and a missing key reads as 0.
        type = requireArguments().getInt("type")

        // The expand button toggles the tapped row. A row whose item is null or not expanded is
        // expanded.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ItemLiveStatistics?
            when (view.id) {
                com.briralia.beautiful.R.id.btnExpand -> {
                    if (item?.isExpanded == true) {
                        adapter.collapse(position)
                    } else {
                        adapter.expand(position)
                    }
                }
            }

        }

        addFooter()

        // Paging stays on, but pull-to-refresh is off and the content stays usable while loading.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setDisableContentWhenLoading(false)
        refreshLayout.setDisableContentWhenRefresh(false)
    }

    /**
     * Inflates the footer into content. Its text ends with the merchant backend address from
     * AppChannelConfig.
     */
    private fun addFooter() {
        if (!footerAdded) {
            val footer =
                R.layout.footer_live_data_statistics_content.inflate(content) as TextView
            val string =
                "更多直播数据请登录商户后台查看或导出表格\n商户后台地址：${AppChannelConfig.shopUrl()}"
            footer.text = string
            adapter.setFooterView(footer)
            footerAdded = true
        }
    }

    override fun refreshing(list: MutableList<Any>?) {
        super.refreshing(list)
    }

     /**
      * Reloads the page at the current pageIndex, which the base class keeps.
      */
     fun loadData(){
        loadData(pageIndex)
    }
    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // The path is chosen by type: exactly 2 uses the client path and any other value uses the
        // staff path. The path is appended to Config.dataBaseUrl.
        val url = StringBuffer(Config.dataBaseUrl).apply {
            append(
                if (type == 2) {
                    "/app/org/live/data/v2/clientPromote"
                } else {
                    "app/org/live/data/v2/staffPromote"
                }
            )
        }.toString()
        // Sends the URL, the live id, a page size of 20 and the page index.
        HttpApiService.api.getPromoteStatisticsData(
            url,
            liveStatisticsVM.liveId,
            20,
            pageIndex
        ).lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode) {
                    // A fresh list is built for each page. For page 1 with a summary and 3
                    // entries, it holds 5 rows: the titles, the summary and 3 data rows.
                    val list = ArrayList<Any>()
                    val jsonObject = data.jsonObject

                    // Title rows are added only for page 1, so later pages append data rows below
                    // the existing title and summary rows.
                    if (pageIndex == 1) {
                        // column titles
                        list.add(
                            ItemLiveStatistics().setItemType(2)
                                .setColumn0(
                                    TextSpanHelper.createSpanText(
                                        if (type == TYPE_STAFF_PROMOTE) {
                                            "推广员工数"
                                        } else {
                                            "推广商户"
                                        }, 13f, ColorUtil.getColor(R.color.gray_888888)
                                    )
                                )
                                .setColumn1(
                                    TextSpanHelper.createSpanText(
                                        "推广次数",
                                        13f,
                                        ColorUtil.getColor(R.color.gray_888888)
                                    )
                                )
                                .setColumn2(
                                    TextSpanHelper.createSpanText(
                                        "用户数",
                                        13f,
                                        ColorUtil.getColor(R.color.gray_888888)
                                    )
                                )
                                .setColumn3(
                                    TextSpanHelper.createSpanText(
                                        "浏览数",
                                        13f,
                                        ColorUtil.getColor(R.color.gray_888888)
                                    )
                                )
                                .setColumn4(
                                    TextSpanHelper.createSpanText(
                                        "订单",
                                        13f,
                                        ColorUtil.getColor(R.color.gray_888888)
                                    )
                                ))

                        // The summary row uses the same item type 4 as data rows and is added only
                        // when the response has a "summary" object.
                        jsonObject.optJSONObject("summary")?.let { summary ->
                            list.add(ItemLiveStatistics().setItemType(4)
                                .setColumn0(
                                    TextSpanHelper.createSpanText(
                                        "汇总",
                                        13f,
                                        ColorUtil.getColor(R.color.black)
                                    )
                                )
                                .setColumn1(
                                    TextSpanHelper.createSpanText(
                                        summary.optString("promoteNum"),
                                        13f,
                                        ColorUtil.getColor(R.color.black)
                                    )
                                )
                                .setColumn2(
                                    TextSpanHelper.createSpanText(
                                        summary.optString("userNum"),
                                        13f,
                                        ColorUtil.getColor(R.color.black)
                                    )
                                )
                                .setColumn3(
                                    TextSpanHelper.createSpanText(
                                        summary.optString("viewNum"),
                                        13f,
                                        ColorUtil.getColor(R.color.black)
                                    )
                                )
                                .setColumn4(
                                    TextSpanHelper.createSpanText(
                                        summary.optString("orderNum"),
                                        13f,
                                        ColorUtil.getColor(R.color.black)
                                    )
                                ))
                        }
                    }

                    // Each page entry becomes one row with its logo as the icon. Column 0 reads
                    // staffOrgName for the staff table and orgName otherwise. Fields missing from
                    // the entry give empty cells instead of failing.
                    jsonObject.optJSONArray("page")?.let { array ->
                        for (index in 0 until array.length()) {
                            val json = array[index].jsonObject
                            list.add(ItemLiveStatistics().setItemType(4)
                                .setIconUrl(
                                    json.optString("logo")
                                )
                                .setColumn0(
                                    TextSpanHelper.createSpanText(
                                        json.optString(
                                            when (type) {
                                                TYPE_STAFF_PROMOTE -> {
                                                    "staffOrgName"
                                                }
                                                else -> {
                                                    "orgName"
                                                }
                                            }
                                        ), 12f, Color.parseColor("#222222")
                                    )
                                )
                                .setColumn1(
                                    TextSpanHelper.createSpanText(
                                        json.optString("promoteNum"),
                                        12f,
                                        Color.parseColor("#222222")
                                    )
                                )
                                .setColumn2(
                                    TextSpanHelper.createSpanText(
                                        json.optString("userNum"),
                                        12f,
                                        Color.parseColor("#222222")
                                    )
                                )
                                .setColumn3(
                                    TextSpanHelper.createSpanText(
                                        json.optString("viewNum"),
                                        12f,
                                        Color.parseColor("#222222")
                                    )
                                )
                                .setColumn4(
                                    TextSpanHelper.createSpanText(
                                        json.optString("orderNum"),
                                        12f,
                                        Color.parseColor("#222222")
                                    )
                                ))
                        }
                    }
                    // Hands the rows to the base class even when the list is empty.
                    refreshing(list)
                }

                // After the observer's own error handling, marks the load as failed in the base
                // class.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    refreshingFail()
                }
            })
    }

    /**
     * Starts with no data; rows arrive through refreshing.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return LiveDataStatisticsFormAdapter(null)
    }

    override fun getEmptyView(): View {
        return ViewUtils.getDefaultView(
            R.drawable.empty_group_avtivity,
            "暂无数据",
            48,
            DesityUtil.getDpValue(80f).toInt()
        )
    }
}
