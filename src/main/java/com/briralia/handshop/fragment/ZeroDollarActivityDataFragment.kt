/*
 * Shows statistics for one zero-dollar-buy activity as a four-column grid of tabs above one child
 * list fragment per tab. Each tab label holds a name and a count. initView reads the activity id,
 * builds one ContentListFragment per TabItem with that id and the tab's status, and passes them to
 * FragmentTabHandler, so tapping a tab switches the visible child. Pull-to-refresh reloads page 1
 * of the visible child and calls loadData, whose response goes to updateTabInfo to rebuild the tab
 * labels while keeping the selected tab. Each child pages its own rows and renders them with
 * ItemsAdapter, whose columns change with the status.
 */
package com.briralia.handshop.fragment

import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.adapter.SingleSelectAdapter
import com.briralia.handshop.helper.DrawableHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.MenuItem
import com.briralia.handshop.modle.SortItem
import com.briralia.handshop.modle.ZeroDollarBuyUserData
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.newInstance
import com.briralia.handshop.utils.stringValue
import com.briralia.handshop.view.RadiusImageView
import com.briralia.handshop.view.RoundButton
import org.json.JSONObject

/**
 * 0元购活动数据页
 * */
class ZeroDollarActivityDataFragment: BaseFragment<IPresenter<Any>>() {


    /**
     * Activity id read from the "ID" argument, or 0 when it is absent; it is sent to every child
     * fragment and to the statistics request.
     */
    var id = 0L

    /**
     * Assigned in initView and dereferenced with !! in the click and refresh listeners, so those
     * listeners must not run before it is set.
     */
    var fragmentTabHandler: FragmentTabHandler<Fragment>? = null

    override fun layoutId(): Int {
        return R.layout.layout_zero_dollar_activity_data
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.txt_title).text = "活动数据"
        id = requireArguments().getLong("ID", 0L)

        // The adapter starts with no data; updateTabInfo(null) below fills it with four tabs that
        // show zero.
        val adapter = TabTypeAdapter(R.layout.item_activity_status, null)
        // A grid position is used directly as an index into fragments; this works because
        // fragments and the tab titles in updateTabInfo both follow TabItem declaration order.
        adapter.setMItemClickListener { _, _, position ->
            if (fragmentTabHandler!!.currentTab != position) {
                fragmentTabHandler!!.showTab(position)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvType).layoutManager =
            GridLayoutManager(activity, 4)
        requireView().findViewById<RecyclerView>(R.id.rvType).adapter = adapter

        val fragments = ArrayList<Fragment>()
        // One child is built per TabItem in declaration order, so tab index 0..3 maps to status
        // 1..4.
        TabItem.values().forEach { tabItem ->
            fragments.add(
                ContentListFragment::class.java.newInstance {
                    it.putLong("ID", id)
                    it.putInt("STATUS", tabItem.status)
                }
            )
        }

        fragmentTabHandler = FragmentTabHandler(
            childFragmentManager,
            fragments,
            com.briralia.beautiful.R.id.layoutContent
        )

        // Reloads page 1 of whichever child is visible, cast to ListViewFragment, and then
        // refreshes the tab counts.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            val currentFragment = fragmentTabHandler!!.currentFragment
            (currentFragment as ListViewFragment<*, *>).loadData(1)
            //加载tab信息
            loadData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setDisableContentWhenRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()

        // The adapter is still empty here, so this seeds four zero-count tabs with index 0
        // selected.
        updateTabInfo(null)

        fragmentTabHandler!!.showTab(0)

        //加载tab信息
        loadData()
    }

    /**
     * Calls the staff or non-staff statistics endpoint depending on AccountHelper.isFromStaff, and
     * binds the request to this fragment's lifecycle. Success and failure both end the refresh
     * animation. On success the JsonNode is serialized with toString and parsed again as a
     * JSONObject for updateTabInfo.
     */
    fun loadData(){
        val api = HttpApiService.createLifecycleRequest(
            if (AccountHelper.isFromStaff()) {
                HttpApiService.api.statisticsStaffZeroYuanBuyActivity(id)
            } else {
                HttpApiService.api.statisticsZeroYuanBuyActivity(id)
            },
            lifecycle
        )

        api.subscribe(object: RequestObserver<JsonNode>(){
            override fun onError(e: Throwable) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            }


            override fun onSucceed(data: JsonNode?) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                updateTabInfo(JSONObject(data.toString()))
            }
        })
    }

    /**
     * Replaces the tab list with four new MenuItems instead of updating the existing ones. For
     * that reason it first reads which index is selected and then marks the same index in the new
     * list. Null data leaves every count at 0, and optInt also gives 0 for a missing key. For
     * example, if the third tab was selected and buyPeopleNumber is 7, the new list has index 2
     * selected and the fourth label ends in 7.
     */
    fun updateTabInfo(data: JSONObject?){

        var participantsCount = 0   //发起人数
        var inviteCount = 0         //参与人数
        var settleCount = 0         //达成条件
        var buyCount = 0            //购买人数

        data?.apply {
            participantsCount = optInt("startPeopleNumber")
            inviteCount = optInt("attendPeopleNumber")
            settleCount = optInt("completePeopleNumber")
            buyCount = optInt("buyPeopleNumber")
        }

        val adapter = requireView().findViewById<RecyclerView>(R.id.rvType).adapter as BaseQuickAdapter<SortItem, *>

        // Stays 0 when the adapter is empty (the first call) or nothing is selected; if several
        // items were selected, the last one wins.
        var selectIndex = 0
        if (!DataUtil.listIsNull(adapter.data)) {
            adapter.data.forEachIndexed { index, sortItem ->
                if (sortItem.isSelected) {
                    selectIndex = index
                }
            }
        }

        val array = ArrayList<SortItem>()
        array.add(MenuItem().setName(createTabTitle(TabItem.STATUS_LAUNCH.tabName, participantsCount)))
        array.add(MenuItem().setName(createTabTitle(TabItem.STATUS_JOIN.tabName, inviteCount)))
        array.add(MenuItem().setName(createTabTitle(TabItem.STATUS_COMPLETE.tabName, settleCount)))
        array.add(MenuItem().setName(createTabTitle(TabItem.STATUS_BUY.tabName, buyCount)))

        array[selectIndex].setSelect(true)

        adapter.setNewData(array)
    }

    /**
     * Builds a two-line label: the name, a newline, then the count wrapped in a text size span of
     * 10. For example, ("购买人数", 3) gives the name on the first line and "3" on the second.
     */
    fun createTabTitle(name: String, value: Int): CharSequence {
        return TextSpanHelper.newInstance()
            .append(name)
            .append("\n")
            .append(value.toString(), TextSpanHelper.createTextSizeSpan(10))
            .build()
    }


    /**
     * status is the value passed as the STATUS argument and to the list API; ContentListFragment
     * and ItemsAdapter compare against it to choose columns and click behaviour.
     */
    enum class TabItem(var tabName: String, var status: Int){
        STATUS_LAUNCH("发起人数", 1),
        STATUS_JOIN("参与人数", 2),
        STATUS_COMPLETE("达成条件", 3),
        STATUS_BUY("购买人数", 4)
    }

    class TabTypeAdapter(layoutResId: Int, data: List<MenuItem>?): SingleSelectAdapter<MenuItem>(layoutResId, data){
        /**
         * A selected tab gets a pale red fill, red text and a red stroke; an unselected one gets a
         * white fill, grey text and a grey stroke. The stroke width is 0.5f in both cases.
         */
        override fun onConvert(helper: BaseViewHolder, item: MenuItem) {
            helper.itemView.findViewById<RoundButton>(R.id.tvName).text = item.name

            var selectBgColorStr = "#ffffff"
            var selectTextColorStr = "#888888"
            var selectBgStrokeColorStr = "#cccccc"
            if (item.isSelected) {
                selectBgColorStr = "#fff5f5"
                selectTextColorStr = "#f0142d"
                selectBgStrokeColorStr = "#f94448"
            }
            DrawableHelper.updateTextView(helper.itemView.findViewById<RoundButton>(R.id.tvName),
                Color.parseColor(selectTextColorStr),
                Color.parseColor(selectBgColorStr),
                Color.parseColor(selectBgStrokeColorStr),
                0.5f)
        }

    }



    /**
     * Paged list of users for a single status. Its own pull-to-refresh is turned off because the
     * parent's refresh layout triggers page-1 reloads, and load-more is turned on for later pages.
     */
    class ContentListFragment: ListViewFragment<ZeroDollarBuyUserData, IPresenter<Any>>(){

        var status: Int? = null
        var id: Long? = null

        override fun initView() {
            super.initView()
            refreshLayout.setEnableLoadMore(true)
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setDisableContentWhenRefresh(false)

            // Read after super.initView; missing arguments fall back to -1, and both values are
            // later dereferenced with !!.
            status = arguments?.getInt("STATUS", -1)
            id = arguments?.getLong("ID", -1)

            // In the join tab, isInvite is passed to ViewUtils.setInvisible for the invite-count
            // header, matching what ItemsAdapter does with tvInviteCount. The status column header
            // becomes a join-time label in that tab and a purchase-status label in the others.
            val isInvite = status == TabItem.STATUS_JOIN.status
            ViewUtils.setInvisible(requireView().findViewById<TextView>(R.id.labelInvite), isInvite)
            requireView().findViewById<TextView>(R.id.labelStatus).text = if(isInvite) "参与时间" else "购买状态"

            (adapter as ItemsAdapter).status = status!!

            // Opens the order detail web page only for rows with isOrder while this child is the
            // buy tab; orderId is converted with stringValue for the URL.
            adapter.setOnItemClickListener { adapter, view, position ->
                (adapter.getItem(position) as ZeroDollarBuyUserData).apply {
                    if (isOrder && (this@ContentListFragment.status == TabItem.STATUS_BUY.status)) {
                        WebActivity.start(this@ContentListFragment.activity, WebUrlHelper.getOrderDetailUrl(orderId.stringValue(),
                            true), "订单详情")
                    }
                }
            }
        }

        /**
         * Requests pages of 20 rows from the staff or non-staff endpoint. The response's "data"
         * field is parsed as a list of ZeroDollarBuyUserData and passed to refreshing, and an
         * error calls refreshingFail.
         */
        override fun loadData(pageIndex: Int) {
            super.loadData(pageIndex)
            val api = HttpApiService.createLifecycleRequest(
                if (AccountHelper.isFromStaff()) {
                    HttpApiService.api.getStaffAttendZeroYuanBuyInfo(id!!, status!!, pageIndex, 20)
                } else {
                    HttpApiService.api.getAttendZeroYuanBuyInfo(id!!, status!!, pageIndex, 20)
                },
                lifecycle
            )
            api.subscribe(object : RequestObserver<JsonNode>() {
                override fun onError(code: Int, msg: String?) {
                    refreshingFail()
                }

                override fun onSucceed(data: JsonNode?) {
                    refreshing(
                        JacksonUtil.readCollectionValue(JSONObject(data.toString()).optString("data"),
                            ArrayList::class.java,
                            ZeroDollarBuyUserData::class.java) as ArrayList<ZeroDollarBuyUserData>?
                    )
                }
            })
        }

        /**
         * The adapter is created with status 0, which matches no TabItem; initView then overwrites
         * it with the real status.
         */
        override fun getAdapter(): BaseQuickAdapter<*, *> {
            return ItemsAdapter(R.layout.item_zero_dollar_activity_user, null)
        }

        override fun layoutId(): Int {
            return R.layout.layout_zero_dollar_activity_data_list
        }

    }



    class ItemsAdapter(layoutResId: Int, data: List<ZeroDollarBuyUserData>?, var status: Int = 0):
        BaseQuickAdapter<ZeroDollarBuyUserData, BaseViewHolder>(layoutResId, data){
        override fun convert(baseViewHolder: BaseViewHolder, item: ZeroDollarBuyUserData) {
            ImageProxy.loadOssTumbnail(item.headImg,
                baseViewHolder.itemView.findViewById<RadiusImageView>(R.id.ivHeadIcon), 28)
            baseViewHolder.itemView.findViewById<TextView>(R.id.tvNickName).text = item.nickName
            ViewUtils.setText(baseViewHolder.itemView.findViewById<TextView>(R.id.tvPhoneNO), item.phoneNumber, "--")
            baseViewHolder.itemView.findViewById<TextView>(R.id.tvInviteCount).text = item.invitePeopleNumber.toString()

            // The join tab shows the help time formatted as yyyy-MM-dd HH:mm. The other tabs show
            // order state. An ordered row in the buy tab gets a coloured "已下单>" span with the
            // order time on a second line, which matches the rows the click handler opens. An
            // ordered row in any other tab gets the same text without the colour. A row with no
            // order shows a dash.
            val inInvite = status == TabItem.STATUS_JOIN.status
            ViewUtils.setInvisible(baseViewHolder.itemView.findViewById<TextView>(R.id.tvInviteCount), inInvite)
            baseViewHolder.itemView.findViewById<TextView>(R.id.tvStatus).text = if (inInvite) TimeUtil.formatTime("yyyy-MM-dd HH:mm", item.helpTime) else {
                if (item.isOrder) {
                    if (status == TabItem.STATUS_BUY.status) {
                        TextSpanHelper.newInstance()
                            .append("已下单>", TextSpanHelper.createForegroundColorSpan("#5b698a"))
                            .append("\n" + TimeUtil.formatTime("yyyy-MM-dd HH:mm", item.orderTime))
                            .build()
                    } else {
                        "已下单\n" + TimeUtil.formatTime("yyyy-MM-dd HH:mm", item.orderTime)
                    }
                } else {
                    "—"
                }
            }

            // Two-line content (a time or an order state) is centred vertically only, while the
            // single dash is centred both ways.
            baseViewHolder.itemView.findViewById<TextView>(R.id.tvStatus).apply {
                if (inInvite || item.isOrder) {
                    gravity = Gravity.CENTER_VERTICAL
                } else {
                    gravity = Gravity.CENTER
                }
            }
        }
    }

}
