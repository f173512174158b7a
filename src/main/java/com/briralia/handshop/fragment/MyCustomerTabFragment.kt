/*
 * Shows a tab with a date-filtered statistics strip, a horizontally scrolling sort header above
 * the inherited customer list, keyword search and invite entry points. Choosing a date range in
 * updateData writes it into statisticsReqData and starts three requests: the statistics tiles,
 * page 1 of the list and the invite-staff check. Sort header taps and search edits write into the
 * inherited reqData and keyWord, then reload page 1. Pull-to-refresh, wired in onResume, reloads
 * only the statistics and page 1. getShopName needs the parent fragment to be a MyCustomerFragment
 * with org config already loaded.
 */
package com.briralia.handshop.fragment

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.adapter.HorizontalScrollAdapter
import com.briralia.handshop.dialog.LiveStatisticsDesDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.helper.AdapterHelper
import com.briralia.handshop.helper.HorizontalScrollAdapterHelper
import com.briralia.handshop.helper.LinearyListHelper
import com.briralia.handshop.helper.SearchHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.MenuItem
import com.briralia.handshop.modle.Res.ClientInfo
import com.briralia.handshop.modle.Res.ShopStatisticsData
import com.briralia.handshop.modle.SpreadShopInfo
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.inGone
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.CustomHorizontalScrollView
import com.briralia.handshop.view.RoundButton
import com.briralia.handshop.view.popwindow.PopupMenu
import com.briralia.handshop.vm.LiveStatisticsVM
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MyCustomerTabFragment : CustomerListFragment() {
    companion object {
        /**
         * Header column widths in dp, looked up by adapter position. The five entries must match
         * the five SortMenuItem columns built in initView one for one, because a sixth column
         * would index past the array.
         */
        val columnWidths = arrayOf(73, 73, 73, 120, 150)
        /**
         * Sort field codes that are stored in reqData.sortField when the matching header column is
         * tapped.
         */
        const val SORT_BY_STAFF_AMOUNT = 1
        const val SORT_BY_CUSTOMER_AMOUNT = 2
        const val SORT_BY_ORDER_AMOUNT = 3
    }


    /**
     * Date-range choices for the filter popup. The entry at MyCustomerFragment.defaultDatePos is
     * applied once in initView, so the first load uses the default range.
     */
    val popupMenuList = MyCustomerFragment.createDateSelectItem(MyCustomerFragment.defaultDatePos)

    override fun initView() {
        super.initView()
        // Runs after super.initView, so the inherited list and views exist before the first
        // loadData call that this triggers.
        updateData(popupMenuList[MyCustomerFragment.defaultDatePos])
        // Rounds the statistics card with an 8dp radius and gives it a 6dp shadow at 0.52 alpha.
        requireView().findViewById<QMUILinearLayout>(R.id.layoutStatisticInfo).setRadiusAndShadow(
                DesityUtil.dip2px(8f), DesityUtil.dip2px(6f), 0.52f
        )
        // The cast requires layoutStatistics to sit inside a LinearLayout; any other parent throws
        // ClassCastException here.
        requireView().findViewById<LinearLayout>(R.id.layoutStatistics).layoutParams.run {
            (this as LinearLayout.LayoutParams).bottomMargin = DesityUtil.dip2px(25f)
        }
        requireView().findViewById<CustomBgButton>(R.id.btnInvite).setOnClickListener {
            WebActivity.start(activity, WebUrlHelper.getTeamInviteMemberUrl(AccountHelper.getUser().orgId,null,AccountHelper.getUser().roleType), "邀请组员")
        }
        requireView().findViewById<ImageView>(R.id.btnTips).setOnClickListener {
            SimpleDialog.buildConfirmDialog("邀请商户", "邀请商户，即发展有独立主体的商户，如发展代理商/合伙人/机构/异业联盟商等。商户也可拥有自己的独立小程序、独立店铺以及开通独立支付。", "我知道了", null, activity).show(activity)
        }
        ViewUtils.setGone(requireView().findViewById<RoundButton>(R.id.btnMoreDetails))
        requireView().findViewById<TextView>(R.id.btnDateFilter).setOnClickListener {
            // Each tap opens a new popup whose subscription is tied to the fragment lifecycle
            // through lifecycleNor. A picked entry goes through updateData, the same way the
            // default range did.
            PopupMenu(requireContext(), popupMenuList).rxShowAlignRight(requireView().findViewById<TextView>(R.id.btnDateFilter))
                    .lifecycleNor(lifecycle)
                    .subscribe(object : Observer<PopupMenu.LongPopupGroupMenuItem> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(t: PopupMenu.LongPopupGroupMenuItem) {
                            updateData(t)
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    })
        }
        /*  滚动View 控件  */
        val list = mutableListOf<SortMenuItem>().apply {
            add(SortMenuItem("员工数", SORT_BY_STAFF_AMOUNT, 2))
            add(SortMenuItem("客户", SORT_BY_CUSTOMER_AMOUNT, 2))
            add(SortMenuItem("订单", SORT_BY_ORDER_AMOUNT, 2))
            // Columns built from a title alone pass no sort field. The isZero checks below decide
            // whether a column shows an arrow and whether it reacts to taps.
            add(SortMenuItem("是否开通支付"))
            add(SortMenuItem("是否开通独立小程序"))
        }

        requireView().findViewById<TextView>(R.id.tvStatisticsTitle).text = "业绩统计"
        requireView().findViewById<TextView>(R.id.tvInviteInfo).text = "邀请${getShopName()} 发展商户成为下游"
        requireView().findViewById<TextView>(R.id.tvLeftTitle).text = getShopName()

        requireView().findViewById<RecyclerView>(R.id.rvScrollTitle).layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        requireView().findViewById<RecyclerView>(R.id.rvScrollTitle).adapter = AdapterHelper.createAdapter(R.layout.item_sort, list) { holder, item ->
            holder.itemView.run {
                layoutParams.width = DesityUtil.dip2px(columnWidths[holder.adapterPosition])
                findViewById<TextView>(R.id.tvTitle).text = item.title
                ViewUtils.setVisible(findViewById<ImageView>(R.id.ivRight), !DataUtil.isZero(item.sortField))
                // Only the column matching reqData.sortField keeps a direction; every other column
                // is reset to null and shows the neutral icon. This is why the click handler calls
                // notifyDataSetChanged and rebinds all columns.
                item.sortType = if (DataUtil.equals(item.sortField, reqData.sortField)) reqData.sortType else null

                // Direction 2 draws the descending icon, 1 draws the ascending one, and anything
                // else draws the neutral one.
                var sortTypeDrawable = if (DataUtil.equals(item.sortType, 2)) R.drawable.ic_sec_kill_activity_sale_desc
                else if (DataUtil.equals(item.sortType, 1)) R.drawable.ic_sec_kill_activity_sale_asc else R.drawable.ic_sec_kill_activity_sale_order

                findViewById<ImageView>(R.id.ivRight).setImageResource(sortTypeDrawable)

            }
        }?.apply {
            setOnItemClickListener { adapter, view, position ->
                (adapter.getItem(position) as SortMenuItem).run {
                    // Returning from the listener lambda also skips loadData(1) below. A column
                    // with a zero sort field therefore neither changes reqData nor triggers a
                    // reload.
                    if (DataUtil.isZero(sortField)) return@setOnItemClickListener
                    reqData.sortField = sortField
                    // Cycles the direction. A column that was not active has sortType null and
                    // starts at 2; tapping it again gives 1, then 2, and so on. Example: tapping
                    // "客户" twice gives sortField 2 with sortType 2, then sortType 1.
                    reqData.sortType = if (DataUtil.equals(sortType, 2)) 1 else if (DataUtil.equals(sortType, 1)) 2 else 2
                    adapter.notifyDataSetChanged()
                }
                // Reloads from page 1 so the new order applies from the start of the list.
                loadData(1)
            }
        }

        // Passes the list adapter, the header scroll view and the list RecyclerView to
        // HorizontalScrollAdapterHelper together. The cast requires the inherited adapter to be a
        // HorizontalScrollAdapter.
        HorizontalScrollAdapterHelper.initScroll(adapter as HorizontalScrollAdapter<Any, Any>, requireView().findViewById<CustomHorizontalScrollView>(R.id.scrollTitle), recycleView)
        // Tapping a row's itemLayout child opens the client record web page for that row's orgId.
        adapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            (adapter.getItem(position) as ClientInfo).run {
                when (view.id) {
                    com.briralia.beautiful.R.id.itemLayout -> {
                        WebActivity.start(activity, WebUrlHelper.getClientRecordUrl(orgId), "客户")
                    }
                }
            }
        }
        object : SearchHelper() {
            override fun startSearch(keyWord: String) {
                super.startSearch(keyWord)
                // An empty keyword is stored as null rather than as an empty string, and page 1 is
                // then reloaded with it.
                this@MyCustomerTabFragment.keyWord = if (TextUtils.isEmpty(keyWord)) null else keyWord
                loadData(1)
            }

            override fun startImageSearch(imgFingerprints: List<String>) {
            }

            override fun startUploadImage() {
            }

            override fun uploadImageError() {
            }
        }.init(requireView().findViewById<EditText>(R.id.etSearch), null, null, requireView().findViewById<ImageView>(R.id.btnClear), requireActivity())
    }

    fun updateBanner() {
    }

    /**
     *  查询邀请组员信息
     */
    fun getBoosList() {
        // inviteType 2 is the only parameter sent with this query.
        var params = HashMap<String, Any>().apply {
            put("inviteType", 2)
        }
        HttpApiService.api.getBoosList(params).lifecycleRequest(lifecycle)
                .subscribe(object : RequestObserver<MutableList<SpreadShopInfo>>() {
                    override fun onSucceed(data: MutableList<SpreadShopInfo>) {
                        // The invite-new-staff block's visibility follows whether the returned
                        // list is empty, mapped through inGone.
                        requireView().findViewById<ConstraintLayout>(R.id.layoutInviteNewStaff).setVisibility(data.isEmpty().inGone)
                    }
                })
    }

    /**
     * Labels the filter button and copies ids[0] and ids[1] as start and end time; both become
     * null when ids is null. It then reloads the statistics, list page 1 and the invite check
     * before setting isInit.
     */
    fun updateData(item: PopupMenu.LongPopupGroupMenuItem) {
        requireView().findViewById<TextView>(R.id.btnDateFilter).setText(item.name)
        statisticsReqData.startTime = item.ids?.get(0)
        statisticsReqData.endTime = item.ids?.get(1)
        loadStatisticsData()
        loadData(1)
        getBoosList()
        /*   开始更新标记  */
        isInit = true
    }

    override fun onResume() {
        super.onResume()
        // Set again on every resume, replacing the previous listener. A refresh reloads the
        // statistics and page 1 but not the invite check.
        refreshLayout.setOnRefreshListener {
            loadStatisticsData()
            loadData(1)
        }
    }

    fun loadStatisticsData() {
        HttpApiService.api.getPromoteShopData(statisticsReqData).lifecycleRequest(lifecycle).subscribe(object : RequestObserver<ShopStatisticsData>() {
            override fun onSucceed(data: ShopStatisticsData) {
                updateStatisticsData(data)
            }

            // A failed request renders a freshly constructed ShopStatisticsData, so the tiles are
            // redrawn instead of keeping values from an earlier range.
            override fun onError(code: Int, msg: String?) {
                updateStatisticsData(ShopStatisticsData())
            }
        })
    }

    /**
     * Builds four tiles: shop count, customers, orders and sales. isShowLabelNew marks the sales
     * tile as the only one that gets a question icon and an explanation dialog.
     */
    fun updateStatisticsData(data: ShopStatisticsData) {
        val helper = LinearyListHelper<MenuItem>(requireView().findViewById(R.id.layoutStatistics))
        val items = mutableListOf<MenuItem>().apply {
            add(MenuItem().setName(getShopName()).setAmount(data.orgNum.toInt()))
            add(MenuItem().setName("客户").setAmount(data.customerNum.toInt()))
            add(MenuItem().setName("订单").setAmount(data.orderNum.toInt()))
            // itemType 1 makes the tile show the formatPrice output of money instead of the
            // integer amount.
            add(MenuItem().setName("销售额").setItemType(1).setMoney(data.paidInAmount).apply {
                isShowLabelNew = true
            })
        }
        // Values are drawn with a size-19 span. Tiles with isShowLabelNew get the right-side icon
        // and a click that opens the explanation dialog; the others have their click listener
        // cleared.
        helper.addNewItems(R.layout.item_statistics, items) { helper, view, item, index ->
            view.findViewById<TextView>(R.id.tvTitle).text = TextSpanHelper.newInstance().append(if (item.itemType == 1) item.money.formatPrice() else item.amount.toString(), TextSpanHelper.createTextSizeSpan(19)).build()
            view.findViewById<QMUISpanTouchFixTextView>(R.id.tvDesc).text = item.name
            if (item.isShowLabelNew) {
                ViewUtils.setTextDrawableRight(requireContext(), view.findViewById<TextView>(R.id.tvDesc), R.mipmap.ic_question)
                view.findViewById<QMUISpanTouchFixTextView>(R.id.tvDesc).compoundDrawablePadding = 3
                view.findViewById<QMUISpanTouchFixTextView>(R.id.tvDesc).setOnClickListener {
                    LiveStatisticsDesDialog.toShow(
                            requireActivity(), list = arrayListOf(LiveStatisticsVM.Data.dataTo("销售额:", "该员工推广的所有下游商户的累计销售额"))
                    )
                }
            } else {
                ViewUtils.removeTextDrawableLeft(requireContext(), view.findViewById<TextView>(R.id.tvDesc))
                view.findViewById<QMUISpanTouchFixTextView>(R.id.tvDesc).setOnClickListener(null)
            }
            /*  添加等分间隔  */
            if (index < helper.data!!.size - 1){
                // Adds a MATCH_PARENT spacer with weight 1 after every tile except the last, so
                // four tiles are separated by three equal gaps.
                helper.appendItem(View(requireContext()).apply {
                    layoutParams = LinearyListHelper.createLayoutParams(-1,-1,1f)
                })
            }
        }
    }

    /**
     * Throws if the parent fragment is not a MyCustomerFragment or its orgExtConfigInfo is still
     * null. "商户" is passed to getDisplayShopName.
     */
    fun getShopName() = (parentFragment as MyCustomerFragment).orgExtConfigInfo!!.getDisplayShopName("商户")

    override fun layoutId(): Int = R.layout.layout_my_customer_tab

}
