/*
 * Shows the live centre screen. A collapsing header holds org info, live statistics and the
 * followed live rooms, above a two-tab pager whose pages are LiveCenterFirstFra and a
 * LiveHistoryFragment. initView wires clicks, pull-to-refresh and the app bar listener, binds
 * LiveCenterVM and registers with EventBus, but the tabs are built only in the org info callback.
 * Reselecting the first tab opens a popup that writes LiveCenterVM.showIndexLD, which both this
 * fragment and LiveCenterFirstFra observe. refresh reloads the header on every resume and pull,
 * and onOffsetChanged fades the title bar in as the header collapses.
 */
package com.briralia.handshop.fragment

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.briralia.handshop.helper.TextSpanHelper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.IntDef
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fasterxml.jackson.databind.JsonNode
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.appbar.AppBarLayout
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.FollowLiveActivity
import com.briralia.handshop.activity.MomentProductActivity
import com.briralia.handshop.databinding.FragmentLiveCenterBinding
import com.briralia.handshop.ext.getOb
import com.briralia.handshop.ext.observerIO
import com.briralia.handshop.ext.observerMain
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.ext.setVisible
import com.briralia.handshop.helper.ActionStatisticsHelper
import com.briralia.handshop.helper.ClickEventTrackerHelper
import com.briralia.handshop.helper.DiyTabHelper
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.LiveStatisticsData
import com.briralia.handshop.modle.OrgInfo
import com.briralia.handshop.modle.SortItem
import com.briralia.handshop.modle.live.LiveRoomData
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.getCommTitle
import com.briralia.handshop.utils.dp
import com.briralia.handshop.utils.getJsonObject
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startWithSampleAct
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.view.basepop.ui.BasePopupWindow
import com.briralia.handshop.vm.LiveCenterVM
import io.reactivex.Observable
import io.reactivex.functions.Function3
import kotlinx.android.synthetic.main.fragment_live_center.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Data binding adapter that applies only when both "des" and "peopleNum" are set on the view. It
 * puts des on one line and the number below it in bold at size 20, so des "观看" with peopleNum 12
 * gives "观看" and then a bold "12".
 */
@BindingAdapter("des","peopleNum")
fun TextView.liveCenterSetText(des :String,peopleNum: Number = 0){

    val text =  TextSpanHelper.newInstance()
            .append((des + "\n"))
            .append(peopleNum.toString(), TextSpanHelper.createBlodTextSpan(), TextSpanHelper.createTextSizeSpan(20))
            .build()
    println("phc liveCenterSetText")
    this.text = text
}

/**
 * Listens to its own app bar offset to fade the title bar, and to item clicks on the followed-live
 * list to open a room.
 */
class LiveCenterFragment : BaseFragment<IPresenter<*>>(), AppBarLayout.OnOffsetChangedListener, BaseQuickAdapter.OnItemClickListener {

    private lateinit var binding: FragmentLiveCenterBinding
    private lateinit var liveListAdapter: MomentProductActivity.LiveListAdapter
    private var tabHelper: DiyTabHelper? = null
    /**
     * Last known count for each DATA_TYPE_* value, indexed 0 to 2. A value of -1 means the count
     * is not yet known, so the first tab title shows no bracketed number.
     */
    private val countArray = arrayOf(-1, -1, -1)

    private val vm by lazy {
        viewModel(LiveCenterVM::class.java, this)
    }

    private var title = ""
    private val liveRecordFra by lazy { LiveHistoryFragment() }
    /**
     * Pager pages in tab order. getItemId in buildFragments uses each instance's hash, so
     * replacing an instance gives the pager a new item id.
     */
    private var fragments = mutableListOf<Fragment>(
            LiveCenterFirstFra(),
            liveRecordFra
    )
    private var titles = ArrayList<CustomTabEntity>()

    /**
     * Indices into countArray. DATA_TYPE_LIVE_RECORD equals TabIndex.INDEX_RECORD, which lets
     * refreshTabDataCount send record counts to the second tab.
     */
    companion object {
        const val DATA_TYPE_LIVE_ALL = 0//全部直播
        const val DATA_TYPE_LIVE_RECORD = 1//直播录制库
        const val DATA_TYPE_LIVE_REPLAY = 2//直播回放
    }

    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(TabIndex.INDEX_MINE, TabIndex.INDEX_RECORD)
    annotation class TabIndex {
        companion object {
            const val INDEX_MINE = 0

            const val INDEX_RECORD = 1

        }
    }


    /**
     * Needs the inflated view. The tabs are not built here but once org info arrives in
     * getOrgInfo.
     */
    override fun initView() {
        btn_image_right.setOnClickListener { onClick(it) };
        layoutLiver.setOnClickListener { onClick(it);ClickEventTrackerHelper.onEvent("module_live_helper") };
        tvCreateLive.setOnClickListener { onClick(it);ClickEventTrackerHelper.onEvent("module_live") };
        btnGoPartSell.setOnClickListener { onClick(it) }
        layoutTitle.setBackgroundColor(Color.TRANSPARENT)
        bottom_line.visibility = View.GONE

        btn_image_right.apply {
            setBackgroundColor(Color.TRANSPARENT)
            setImageResource(R.drawable.img_live_center_share_black)
            setVisible(!AccountHelper.getUser().isAdminClient)
            (layoutParams as RelativeLayout.LayoutParams).marginEnd = 12.dp.toInt()
        }

        // A pull reloads both the header data and the current tab's first page, and refresh stops
        // the spinner when its requests end.
        refreshLayout.setOnRefreshListener {
            refresh()
            refreshCurrentFragment()
        }

        appBarLayout.addOnOffsetChangedListener(this@LiveCenterFragment);
        liveListAdapter = MomentProductActivity.LiveListAdapter(R.layout.item_live_info, null)
        liveListAdapter.onItemClickListener = this@LiveCenterFragment
        livingRecy.adapter = liveListAdapter
        // Wraps the already inflated content view instead of inflating a new one, so synthetic
        // references and binding fields point at the same views.
        this.binding = (DataBindingUtil.bind<ViewDataBinding>(content)!! as FragmentLiveCenterBinding).apply {
            this.vm = this@LiveCenterFragment.vm
            lifecycleOwner = activity
        }
        // Registered here and unregistered in onDestroyView. The two calls must stay paired,
        // because EventBus rejects a second register of the same subscriber.
        EventBus.getDefault().register(this)
        getOrgInfo()
    }

    /**
     * Tabs are built from the observer's fire callback, so they appear only after this request
     * delivers a value.
     */
    private fun getOrgInfo() {
        AccountHelper.getOrgInfo(AccountHelper.getUser().orgId).lifecycleNor(lifecycle).subscribe(object : BaseObserver<OrgInfo>() {
            override fun fire(value: OrgInfo?) {
                super.fire(value)
                buildFragments()
            }
        })
    }

    private fun buildFragments() {
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {}
            // Only tapping the first tab while it is already selected opens the list popup.
            // Selecting any tab just pages to it.
            override fun onTabReselect(position: Int) {
                if (position == 0) {
                    showPopWindow(tabLayout.getTabView(0))
                            .lifecycleNor(lifecycle)
                            .subscribe { vm.showIndexLD.value = it.type }
                }
            }
        })
        viewPagerLiveContent.offscreenPageLimit = 3
        // Each showIndexLD change retitles the first tab. A value of 0 shows the
        // DATA_TYPE_LIVE_ALL count and any other value shows the replay count, so 1 reads
        // countArray[2].
        vm.showIndexLD.observe(viewLifecycleOwner) {
            refreshTabDataCount(judge(it == 0, DATA_TYPE_LIVE_ALL, DATA_TYPE_LIVE_REPLAY))
        }
        tabHelper = DiyTabHelper(viewPagerLiveContent, tabLayout, this.childFragmentManager)
        // The first title follows showIndexLD at this moment. A null value gives "直播回放", because
        // null == 0 is false.
        tabHelper!!.updateFixedTab(fragments, arrayOf(judge(vm.showIndexLD.value == 0, "我的直播", "直播回放"), "直播录制库"), currentTab = TabIndex.INDEX_MINE, getItemId = { fragments[it].hashCode().toLong() })

        setFirstTabSrc(R.drawable.img_live_center_arrow_down)
        // If arguments exist but have no TAB_INDEX key, getInt returns 0 and the first tab is
        // selected. With no arguments at all, nothing changes.
        arguments?.getInt("TAB_INDEX")?.let { tabLayout.setCurrentTab(it) }
    }

    private fun setFirstTabSrc(imgId: Int) {
        binding.tabLayout.getTitleView(TabIndex.INDEX_MINE)?.let {
            it.compoundDrawablePadding = 2.dp.toInt()
            ViewUtils.setTextDrawableRight(context, it, imgId)
        }
    }

    /**
     * Turns the first tab's arrow up while the popup is open and back down when it is dismissed.
     * Each item's type is its list index, which matches showIndexLD, and the current item is
     * marked as selected. Picking the current entry yields an empty observable, so callers only
     * receive real changes.
     */
    fun showPopWindow(view: View): Observable<SortItem> {
        val popup = SortPopupWindow(this, requireActivity(), 100.dp.toInt())
        setFirstTabSrc(R.drawable.img_live_center_arrow_up)
        popup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                setFirstTabSrc(R.drawable.img_live_center_arrow_down)
            }
        })
        popup.setAlign(BasePopupWindow.Align.ALIGN_CENTER)
        popup.setAutoLocatePopup(true)
        popup.updateData(listOf("我的直播", "直播回放").mapIndexed { index, s ->
            SortItem(s, index, vm.showIndexLD.value == index)
        }.toMutableList())
        return popup.show(view).flatMap {
            if (it.type != vm.showIndexLD.value)
                it.getOb()
            else Observable.empty()
        }
    }

    /**
     * Positions out of range are ignored. For example, on page 0 setCurrentTab(0) reloads page 0,
     * while setCurrentTab(1) only pages over unless refresh is true.
     */
    fun setCurrentTab(@TabIndex position: Int, refresh: Boolean = false) {
        if (position < fragments.size) {
            // Captured before the switch, because afterwards the target would always be current.
            val isCurrent = position == viewPagerLiveContent.currentItem
            tabLayout.currentTab = position
            viewPagerLiveContent.setCurrentItem(position, true)
            //已是当前页或强制时刷新
            if (isCurrent || refresh)
                refreshCurrentFragment()
        }

    }

    /**
     * Delivered on the main thread. It stores the live flag and loads the red live image only when
     * the flag is true; a false flag leaves the image as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLiveInfo(liveInfo: LiveShopInfo) {
        vm.living.value = liveInfo.isLiveNow
        if (vm.living.value == true) {
            Glide.with(this)
                    .load(R.drawable.img_living_red)
                    .into(imgLiving)
        }
    }

    override fun onResume() {
        super.onResume()
        refresh()

    }

    private fun onClick(view: View) {
        when (view.id) {
            R.id.tvCreateLive -> {//创建直播
                LiveHelper.createLive(requireActivity(), AccountHelper.getUser().orgId).lifecycleNor(lifecycle).subscribe(object : BaseObserver<FragmentActivity>(context, true, true) {})
            }
            R.id.btnGoPartSell -> {//跳转共享大咖
                if (activity != null)
                    FollowLiveActivity.start(requireActivity())
            }
            // Fetches org info twice. The first result's logo becomes the share cover and image,
            // and the second result's name replaces the provisional description before sharing
            // starts.
            R.id.btn_image_right -> {//分享直播后台首页
                val shareInfo = ShareMoreHelper.shareInfo()
                        .setShareId(ActionStatisticsHelper.createShareId())
                        .setOrgId(AccountHelper.getUser().orgId)
                        .setContentType(ShareMoreHelper.ContentType.LIVE_ROOM_HOME)
                        .setDesc("${AccountHelper.getUser().orgName}邀请你关注主播，精彩直播不错过！")

                AccountHelper.getOrgInfo(AccountHelper.getUser().orgId)
                        .map { Data(it.logo) }
                        .observerIO()
                        .flatMap {
                            // These setters change shareInfo as a side effect of the chain, so the
                            // cover is already set when the second request runs.
                            shareInfo.setXcxCover(it.data).addImgMediaOfStr(listOf(it.data))
                            AccountHelper.getOrgInfo(AccountHelper.getUser().orgId)
                        }
                        .observerMain()
                        .lifecycleNor(lifecycle)
                        .baseSub(object : BaseObserver<OrgInfo>(requireContext(), true, true) {
                            override fun fire(value: OrgInfo) {
                                super.fire(value)
                                shareInfo.setDesc("${value.orgName}邀请你关注主播，精彩直播不错过！")
                                        .helper()
                                        .startShare(requireActivity())

                            }
                        })
                ClickEventTrackerHelper.onEvent("live_share")
            }
            R.id.layoutLiver -> startWithSampleAct(LiveAssistantListFragment::class.java, requireActivity())
        }

    }

    /**
     * Zips three requests: org info for loginOrgId, the org's live statistics and the first 20
     * followed live rooms. The combiner runs only after all three have emitted. If any request
     * fails, nothing is updated and the error is printed, and doFinally ends the refresh animation
     * in either case.
     */
    fun refresh() {
        Observable.zip(
                AccountHelper.getOrgInfo(AccountHelper.getUser().loginOrgId).compose(HttpApiService.schedulersTransformer()),
                HttpApiService.api.liveDataCountOrg().compose(HttpApiService.schedulersDataTransformer()),
                HttpApiService.api.liveQueryFollowLiveList(1, 20).compose(HttpApiService.schedulersDataTransformer()),
                Function3 { orgInfo: OrgInfo, it: Data<LiveStatisticsData>, data: Data<JsonNode> ->
                    binding.vm?.userData?.value = orgInfo
                    it.data?.let {
                        binding.vm?.statisticsData?.value = it
                    }
                    data.data?.let {
                        // The data is parsed again as a JSON object. A missing total becomes 0,
                        // and a missing list leaves the adapter's rows untouched.
                        val data = getJsonObject(it.toString())
                        binding.vm?.totalLiving?.value = data.optInt("total")
                        data.optJSONArray("list")?.let {
                            val list = JacksonUtil.readCollectionValue(it.toString(), ArrayList::class.java, LiveRoomData::class.java) as ArrayList<LiveRoomData>?
                            liveListAdapter.setNewData(list)
                        }
                    }
                    true
                })
                .doFinally { refreshLayout.finishRefresh() }
                .lifecycleNor(lifecycle)
                .subscribe({}, { it.printStackTrace() })
    }

    override fun layoutId(): Int = R.layout.fragment_live_center


    /**
     * Reloads what the pager currently shows: page 1 for a LiveHistoryFragment, or
     * LiveCenterFirstFra's own visible child. A fragment that is not yet added is skipped.
     */
    private fun refreshCurrentFragment() {
        if (fragments.isNotEmpty()) {
            val currentFragment = fragments[viewPagerLiveContent.currentItem]
            if (currentFragment.isAdded) {
                if (currentFragment is LiveHistoryFragment) {
                    currentFragment.loadData(1)
                } else if (currentFragment is LiveCenterFirstFra) {
                    currentFragment.loadData()
                }
            }
        }
    }

    /**
     * 拖动RecycleView，距离移动的距离
     * 标题栏添加背景色
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // 标题栏展开时，高度为headLayout的高度。
        // 标题栏折叠时，高度值为appBarLayout的高度。
        // verticalOffset 为（ -（折叠高度-展开高度） 到 0 ）
        println("xyz OnOffsetChangedListener:" + verticalOffset + " ," + (layoutHead.measuredHeight - DesityUtil.dip2px(75f)))
        // Collapse ratio, whose denominator is the header height minus 75dp. For example, with a
        // 400px header and 75dp equal to 200px, an offset of -100 gives 0.5 and alpha 127, and
        // -200 gives 1.0 and alpha 255. The alpha never goes above 255.
        val verticalDis =
                (-verticalOffset * 1.0 / (layoutHead.measuredHeight - DesityUtil.dip2px(75f)))
        var drawable = ColorDrawable(Color.WHITE)
        drawable.alpha = (255 * verticalDis).toInt().coerceAtMost(255)
        layoutTitle.background = drawable
        topView.background = drawable

        title = activity?.getCommTitle("直播中心") ?: ""

        // From 60% collapsed onward, dark icons and the title show over the white bar; below that,
        // icons are white and the title is empty. The title text is written only when its
        // emptiness changes.
        val isShowTitle = verticalDis >= 0.6
        btn_image_right.setImageResource(if (isShowTitle) {
            R.drawable.img_live_center_share_black
        } else {
            R.drawable.img_live_center_share_white
        })
        btn_back.setImageResource(if (isShowTitle) R.drawable.ic_back_black_9dp else R.drawable.icon_white_ic_back_black_9dp)
        if (isShowTitle) {
            if (TextUtils.isEmpty(txt_title.text)) {
                txt_title.text = title
            }
        } else {
            if (!TextUtils.isEmpty(txt_title.text)) {
                txt_title.text = ""
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * count defaults to the stored value, so passing only type redraws the title. Type 1 always
     * writes the record tab, even "(-1)". Types 0 and 2 both write the first tab with the name
     * chosen by showIndexLD, adding the count only when it is 0 or more: showIndexLD 1 with count
     * 5 gives "直播回放(5)". A type outside 0 to 2 throws.
     */
    fun refreshTabDataCount(type: Int, count: Int = countArray[type]) {
        countArray.set(type, count)
        if (type == TabIndex.INDEX_RECORD) {
            tabLayout.getTitleView(TabIndex.INDEX_RECORD).text = "直播录制库(${countArray[type]})"
        } else {
            val str1 = judge(vm.showIndexLD.value == 0, "我的直播", "直播回放")
            val str2 = judge(countArray[type] >= 0, "(${countArray[type]})", "")
            tabLayout.getTitleView(TabIndex.INDEX_MINE).text = "$str1$str2"
        }
    }

    /**
     * Opens the tapped live room. Items that are not LiveRoomData are ignored.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        (adapter.getItem(position) as? LiveRoomData)?.let {
            LiveHelper.toLive(requireActivity(), it.id, it.orgId).lifecycleNor(lifecycle)
                    .baseSub(object : BaseObserver<FragmentActivity>(requireContext(), true, true) {})
        }
    }
}
