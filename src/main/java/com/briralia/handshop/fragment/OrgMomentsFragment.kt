/*
 * Hosts a three-level marketing material browser. OrgMomentsFragment builds an AllMomentReqData
 * from its DISPLAY_INFO and RELATION_TYPE arguments, picks a header title and embeds either
 * FirstCategoryFragment or PersonalProductListFragment in layoutContent. FirstCategoryFragment
 * makes one tab per first-level category, each a ContentFragment. Each ContentFragment makes one
 * tab per second-level category, each a ContentListFragment that loads and shows the items. Each
 * level clones the request it received, sets its own category ids and permission data on the
 * clone, and passes it down through Bundle arguments. The "only mine" filter flows the other way:
 * before every load and on resume, list pages read the self state from their parent
 * ContentFragment, which can defer to FirstCategoryFragment.
 */
package com.briralia.handshop.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qmuiteam.qmui.kotlin.onClick
import com.rxjava.rxlife.lifeOnMain
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.activity.CommonAct
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.business_school.file.OrgNewFileMomentFragment
import com.briralia.handshop.decoration.GridSpaceItemDecoration
import com.briralia.handshop.diy.DiyComprehensiveNavData
import com.briralia.handshop.ext.isProductMaterial
import com.briralia.handshop.ext.isWhiteGroupList
import com.briralia.handshop.ext.putDiyNavData
import com.briralia.handshop.ext.setVisible
import com.briralia.handshop.ext.update
import com.briralia.handshop.ext.updateStyle
import com.briralia.handshop.helper.DiyTabHelper
import com.briralia.handshop.modle.DiyDisplayInfo
import com.briralia.handshop.modle.DiyTabItem
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.modle.isCourseMaterial
import com.briralia.handshop.modle.isCustomCategory
import com.briralia.handshop.modle.isDisplayArticle
import com.briralia.handshop.modle.isDisplayFile
import com.briralia.handshop.modle.isDisplayVideo
import com.briralia.handshop.modle.isProductMaterial
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.MGridDividerItemDecoration
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.dp
import com.briralia.handshop.utils.getTitle
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.newInstance
import com.briralia.handshop.utils.putCommTitle
import com.briralia.handshop.utils.visible
import com.briralia.handshop.view.MSlidingTabLayout
import com.briralia.handshop.view.ShopCartView
import com.briralia.handshop.view.home.OrgClassificationView
import com.briralia.handshop.view.popwindow.ListPopup
import com.briralia.handshop.view.popwindow.PopupMenu
import com.briralia.handshop.whitelist.product.goods.PopularGoodsFra

/**
 * 营销素材展示列表
 */
class OrgMomentsFragment : BaseDiyFragment() {

    override fun layoutId() = R.layout.layout_org_moment

    /**
     * Calls requireView throughout, so it needs the fragment's view to exist. The request is built
     * first because both the title choice and the child choice read it.
     */
    override fun initView() {

        // getInt returns 0 when RELATION_TYPE was not put, which create and start do whenever
        // relationType is null. The check below then leaves the request's relationType untouched.
        val relationType = requireArguments().getInt("RELATION_TYPE")
        // informationSource is fixed at 2 for every request built here. materialTypeId stays null
        // when displayInfo is absent.
        val reqData = AllMomentReqData().apply {
            informationSource = 2
            materialTypeId = this@OrgMomentsFragment.displayInfo?.materialTypeId
        }
        // Only positive relation types are copied; zero or negative values keep the request's own
        // value.
        if (relationType > 0) {
            reqData.relationType = relationType
        }
        reqData.groupId = displayInfo?.checkPointId

        requireView().findViewById<View>(R.id.bottom_line).visible(false)
        // A title passed in the arguments wins. Otherwise the first matching case below decides,
        // so a product-material request gets 精选供货商 even if the display info would also match a
        // later case.
        var title = requireArguments().getTitle()
        if (TextUtils.isEmpty(title)) {
            title = when {
                reqData.isProductMaterial() -> "精选供货商"
                // The !! here requires display info whenever the request is not product material
                // and no title was given.
                displayInfo!!.isDisplayArticle() -> "精选文章"
                displayInfo!!.isDisplayVideo() -> "精选短视频"
                displayInfo!!.isDisplayFile() -> "文件"
                else -> "精选推广素材"
            }
        }
        requireView().findViewById<TextView>(R.id.txt_title).text = title
        // Both possible children receive this same bundle, so they read DISPLAY_INFO and reqData
        // under these keys.
        val args = Bundle().apply {
            putSerializable("DISPLAY_INFO", displayInfo)
            putSerializable("reqData", reqData)
            putDiyNavData(diyNavData)
        }
        // PersonalProductListFragment is used only for product-material requests whose
        // layoutStyles equals 8. Every other combination, product material or not, gets
        // FirstCategoryFragment.
        val fragment = if (reqData.isProductMaterial()) {
            if (DataUtil.equals(displayInfo?.layoutStyles, 8)) {
                PersonalProductListFragment::class.java.newInstance(args) as Fragment
            } else {
                FirstCategoryFragment::class.java.newInstance(args) as Fragment
            }
        } else {
            FirstCategoryFragment::class.java.newInstance(args) as Fragment
        }
        // commitAllowingStateLoss keeps the replace from throwing when it runs after the activity
        // state was saved. In that case the transaction is not part of the saved state.
        childFragmentManager.beginTransaction()
            .replace(com.briralia.beautiful.R.id.layoutContent, fragment)
            .commitAllowingStateLoss()

        // The as? cast makes the click do nothing for a child that does not implement DiyTab.
        requireView().findViewById<ImageView>(R.id.btnSearch).onClick {
            (fragment as? DiyTab)?.startSearch()
        }
        // The cart button is visible only for product-material requests.
        ViewUtils.setVisible(
            requireView().findViewById<ShopCartView>(R.id.btnShopCart),
            reqData.isProductMaterial()
        )
        // Inside YCMainActivity, the status bar spacer is also shown and given the status bar
        // height, so the header is laid out below the system bar.
        if (activity is YCMainActivity) {//如果是主页，隐藏后退
            requireView().findViewById<ImageView>(R.id.btn_back).visibility = View.GONE
            requireView().findViewById<View>(R.id.statusBar).apply {
                visibility = View.VISIBLE
                layoutParams.height =
                    StatusBarUtil.getStatusBarHeight(requireContext().applicationContext)
            }
        }
    }

    //筛选二级分类
    class ContentFragment : BaseDiyFragment(), DiyTab {
        override fun layoutId() = R.layout.layout_second_category_moments

        /**
         * Second-level page. It takes the request and display info handed down by
         * FirstCategoryFragment and builds one tab per entry of SECOND_CATEGORY.
         * FirstCategoryFragment.startSearch and this class's other methods read reqData and
         * displayInfo, so this must run before them.
         */
        override fun initView() {
            reqData = requireArguments().getSerializable("reqData") as AllMomentReqData
            displayInfo = requireArguments().getSerializable("DISPLAY_INFO") as DiyDisplayInfo
            tabHelper = DiyTabHelper(
                requireView().findViewById(R.id.viewPager),
                requireView().findViewById(R.id.tabLayout),
                childFragmentManager
            )
            // The list comes from buildSecondCategoryItems in
            // FirstCategoryFragment.updateTabContent. Because updateCategoryTab is called here
            // without isFirst, each tab sets secondCategoryId rather than firstCategoryId.
            val childList =
                requireArguments().getSerializable("SECOND_CATEGORY") as MutableList<CategoryItem>
            updateCategoryTab(childList)
            val textView = requireView().findViewById<TextView>(R.id.tvFilterSelf2)
            // The checked option in the popup follows reqData.isMyself.isTrue(). lifeOnMain(this)
            // binds the subscription to this fragment.
            textView.setOnClickListener {
                val list = arrayListOf(
                    PopupMenu.BasePopupMenuItem(
                        "查看全部", (!reqData?.isMyself.isTrue()),
                        1
                    ),
                    PopupMenu.BasePopupMenuItem(
                        "只看自己", (reqData?.isMyself.isTrue()),
                        2
                    )
                )
                ListPopup(requireContext(), list).show(textView)
                    .lifeOnMain(this)
                    .subscribe {
                        // Picking position 2 sets isMyself to 1, and any other pick sets it to
                        // null. The request is changed in place before the current list page is
                        // told to reload.
                        val isClickMine = (it.position == 2)
                        updateFilterSelft(reqData!!.apply {
                            isMyself = if (isClickMine) 1 else null
                        })
                    }
            }
        }

        /**
         * Defers to the parent FirstCategoryFragment. Returns false when the parent is of any
         * other type.
         */
        fun getShowLastSelf(): Boolean {
            return (parentFragment as? FirstCategoryFragment)?.getShowLastSelf() ?: false
        }

        /**
         * While this page's own filter is visible, its reqData.isMyself is the state. Otherwise
         * the parent's state is used, which is null unless the parent's filter is visible.
         * ContentListFragment.loadData copies this value into its request before every load.
         */
        fun getCurrentSelfState(): Int? {
            return if (requireView().findViewById<TextView>(R.id.tvFilterSelf2).visibility == View.VISIBLE) {
                reqData?.isMyself
            } else {
                (parentFragment as? FirstCategoryFragment)?.getCurrentSelfState()
            }
        }

        /**
         * Forwards only to the list page that is currently primary in the pager. Other pages keep
         * their request until they load again.
         */
        fun updateReqData(data: AllMomentReqData) {
            val fragment = tabHelper?.adapter?.getmCurrentPrimaryItem() as? ContentListFragment
            fragment?.updateReqData(data)
        }

        /**
         * isMyself has already been changed on this page's request. The list page picks it up
         * through getCurrentSelfState when it reloads.
         */
        fun updateFilterSelft(data: AllMomentReqData?) {
            val fragment = tabHelper?.adapter?.getmCurrentPrimaryItem() as? ContentListFragment
            fragment?.updateFilterSelft(data)
        }

        /**
         * Rebuilds the tabs from classification data, treating the results as first-level
         * categories (isFirst is true). Both !! require initView to have set displayInfo and
         * reqData.
         */
        fun updateCategoryList() {
            OrgClassificationView.buildClassificationData(displayInfo!!, reqData!!)
                .lifecycleNor(lifecycle)
                .subscribe {
                    updateCategoryTab(it, true)
                }
        }

        /**
         * Each category becomes a tab holding a clone of reqData. Example: items [A, B, C] with
         * isFirst false give three clones with secondCategoryId A, B and C. Clone 0 keeps this
         * page's permissionData, while clones 1 and 2 take B's and C's hasWhiteListFunctionDto.
         */
        fun updateCategoryTab(items: List<CategoryItem>, isFirst: Boolean = false) {

            val tabItems = items.mapIndexed { index, item ->
                val data = reqData?.clone() as AllMomentReqData
                if (isFirst) {
                    data.firstCategoryId = item.id
                } else {
                    data.secondCategoryId = item.id
                }
                data.permissionData = if (index == 0) {
                    this.reqData?.permissionData //第一个二级拿上级的
                } else {
                    item.hasWhiteListFunctionDto
                }
                DiyTabItem(reqData = data, name = item.name)
            }
            // The tab strip shows only for two or more tabs.
            ViewUtils.setVisible(
                requireView().findViewById<MSlidingTabLayout>(R.id.tabLayout),
                tabItems.size > 1
            )
            // The second-level filter shows only when the parent allows it and the page is not a
            // single tab whose request reports no permission. Example: one tab with
            // hasPermission() false hides it; two tabs, or a null reqData, do not.
            val showLastSelf = getShowLastSelf()
            requireView().findViewById<TextView>(R.id.tvFilterSelf2).setVisible(
                showLastSelf && !(tabItems.size == 1 && tabItems.first().reqData?.hasPermission() == false)
            )
            // The lambda builds a ContentListFragment for a tab from that tab's own request, plus
            // the shared display info and nav data.
            tabHelper!!.updateTab(tabItems, { tabItem ->
                ContentListFragment::class.java
                    .newInstance {
                        it.putSerializable("reqData", tabItem.reqData)
                        it.putSerializable("DISPLAY_INFO", this@ContentFragment.displayInfo)
                        it.putDiyNavData(diyNavData)
                    }
            })
            // Passes false as the second flag, whereas FirstCategoryFragment passes diyNavData ==
            // null.
            requireView().findViewById<MSlidingTabLayout>(R.id.tabLayout)
                .update(diyNavData, false)
        }

        /**
         * Search is scoped to this page's request, category ids included. Results show in
         * ContentListFragment with the layout style as ITEM_STYLE, and displayInfo!! requires
         * display info.
         */
        override fun startSearch() {
            MSearchFragment.start(
                requireContext(),
                ContentListFragment::class.java,
                Bundle().apply {
                    putSerializable("reqData", this@ContentFragment.reqData)
                    putInt("ITEM_STYLE", this@ContentFragment.displayInfo!!.layoutStyles)
                    putSerializable("DISPLAY_INFO", this@ContentFragment.displayInfo)
                    putDiyNavData(diyNavData)
                }
            )
        }
    }

    //筛选一级分类
    class FirstCategoryFragment : BaseDiyFragment(), DiyTab {
        /**
         * Runs only while the current tab is a ContentFragment. For custom-category displays, the
         * tab's request is used when its firstCategoryId matches showCategoryId, and this page's
         * request is used otherwise; non-custom displays always use this page's request. Example:
         * showCategoryId 5 with tab firstCategoryId 5 searches the tab's request; tab id 7
         * searches this page's request.
         */
        override fun startSearch() {
            val fragment =
                (tabHelper!!.adapter?.getmCurrentPrimaryItem() as? ContentFragment) ?: return
            OrgMomentsFragment.startSearch(
                requireContext(), if (displayInfo.isCustomCategory()) {
                    if (DataUtil.equals(displayInfo!!.showCategoryId, fragment.reqData!!.firstCategoryId)) {
                        fragment.reqData
                    } else {
                        reqData
                    }!!
                } else {
                    reqData!!
                },
                displayInfo!!, diyNavData
            )
        }

        override fun layoutId() = R.layout.layout_org_moment_content

        /**
         * First-level page: one ContentFragment tab per first-level category. It uses reqData,
         * displayInfo and showCategory without reading the arguments itself. The tips container is
         * hidden right after its text is set.
         */
        override fun initView() {
            tabHelper = DiyTabHelper(
                requireView().findViewById(R.id.mViewPager),
                requireView().findViewById(R.id.slidingTabLayout),
                childFragmentManager
            )
            requireView().findViewById<TextView>(R.id.tvTips)!!.text =
                "${AccountHelper.retailPriceName()}为上游建议${AccountHelper.retailPriceName()}，可修改后上架到我的店铺"
            ViewUtils.setGone(requireView().findViewById<LinearLayout>(R.id.layoutTips))
            // Categories are fetched only when showCategory is on and the request is missing, has
            // no permission data, or has permission data that grants permission. Otherwise the tab
            // bar is hidden and a single 全部 tab is built from a clone of reqData.
            if (showCategory && (reqData == null || reqData?.permissionData == null || reqData?.permissionData?.hasPermission() == true)) {
                updateCategoryList()
            } else {
                ViewUtils.setVisible(requireView().findViewById<FrameLayout>(R.id.layoutTabInfo), false)
                // The placeholder category has a null id. updateTabContent passes it on to
                // buildSecondCategoryItems.
                val item = CategoryItem().apply {
                    id = null
                    name = "全部"
                }
                val tabItems = arrayListOf(
                    DiyTabItem(reqData = reqData?.clone() as AllMomentReqData, name = "全部", categoryItem = item)
                )
                updateTabContent(tabItems)
            }
            // Visibility depends only on displayInfo.showMyself. getCurrentSelfState and the child
            // pages read this visibility later.
            requireView().findViewById<TextView>(R.id.tvFilterSelf)
                .setVisible(displayInfo?.showMyself.isTrue())
            // updateStyle receives true when there is no nav data or the nav has at most one
            // entry. Example: navigationCount 3 gives false; a null navigationCount becomes 0 and
            // gives true.
            requireView().findViewById<MSlidingTabLayout>(R.id.slidingTabLayout).updateStyle(
                if (diyNavData != null) {
                    (diyNavData?.navigationCount ?: 0) <= 1
                } else {
                    true
                }
            )
            // The second flag is true only when there is no nav data.
            requireView().findViewById<MSlidingTabLayout>(R.id.slidingTabLayout).update(diyNavData, diyNavData == null)
            //有导航数据时，底部划线的高度改为0
            if (diyNavData != null) {
                requireView().findViewById<MSlidingTabLayout>(R.id.slidingTabLayout).setIndicatorHeight(0f)
            }
            //筛选是否是自己
            requireView().findViewById<TextView>(R.id.tvFilterSelf).setOnClickListener {
                // This is the same two-option popup as in ContentFragment, but it reads and writes
                // this page's reqData.
                val list = arrayListOf(
                    PopupMenu.BasePopupMenuItem(
                        "查看全部", (!reqData?.isMyself.isTrue()),
                        1
                    ),
                    PopupMenu.BasePopupMenuItem(
                        "只看自己", (reqData?.isMyself.isTrue()),
                        2
                    )
                )
                ListPopup(requireContext(), list).show(requireView().findViewById<TextView>(R.id.tvFilterSelf))
                    .lifeOnMain(this)
                    .subscribe {
                        val isClickMine = (it.position == 2)
                        // The changed value reaches the list through
                        // ContentFragment.getCurrentSelfState, which falls back to this page when
                        // its own filter is hidden.
                        updateFilterSelft(reqData!!.apply {
                            isMyself = if (isClickMine) 1 else null
                        })
                    }
            }
        }


        /**
         * Returns null whenever the filter button is hidden. List pages that defer here then have
         * isMyself cleared on their next load.
         */
        fun getCurrentSelfState(): Int? {
            return if (requireView().findViewById<TextView>(R.id.tvFilterSelf).visibility == View.VISIBLE) {
                reqData?.isMyself
            } else {
                null
            }
        }

        /**
         * True only when showMyself is set, showCategory is on and the first-level tab bar is
         * hidden, which moves the self filter down to the second-level page. This relies on
         * updateTabContent having set layoutTabInfo's visibility before the ContentFragment tabs
         * call it.
         */
        fun getShowLastSelf(): Boolean {
            return if (displayInfo?.showMyself.isTrue()) {
                val showLastAllCategory = requireView().findViewById<FrameLayout>(R.id.layoutTabInfo).visibility != View.VISIBLE && showCategory
                showLastAllCategory
            } else {
                return false
            }
        }

        /**
         * Hands the result to updateCategoryTab. Both !! require initView's inputs to be present.
         */
        fun updateCategoryList() {
            OrgClassificationView.buildClassificationData(displayInfo!!, reqData!!)
                .lifecycleNor(lifecycle)
                .subscribe {
                    updateCategoryTab(it)
                }
        }

        /**
         * Does nothing while this page has no request or no current ContentFragment. Once those
         * checks pass, data!! requires a non-null argument.
         */
        fun updateReqData(data: AllMomentReqData?) {
            if (this.reqData == null)
                return
            tabHelper?.let {
                val fragment = it.adapter?.getmCurrentPrimaryItem() as? ContentFragment ?: return
                fragment.updateReqData(data!!)
            }
        }

        /**
         * Does nothing unless the current tab is a ContentFragment.
         */
        fun updateFilterSelft(data: AllMomentReqData?) {
            tabHelper?.let {
                val fragment = it.adapter?.getmCurrentPrimaryItem() as? ContentFragment ?: return
                fragment.updateFilterSelft(data)
            }
        }

        /**
         * Unlike the second level, every tab here, the first included, takes its own category's
         * permission data. Example: [A with permission P, B with none] gives two tabs, and B's
         * clone has null permissionData. A lone category whose permission reports false asks a
         * PopularGoodsFra parent to hide its search; any other parent is left alone.
         */
        fun updateCategoryTab(items: List<CategoryItem>) {

            val tabItems = items.mapTo(ArrayList<DiyTabItem>()) {
                val data = reqData?.clone() as AllMomentReqData
                data.firstCategoryId = it.id
                data.permissionData = it.hasWhiteListFunctionDto
                DiyTabItem(reqData = data, name = it.name, categoryItem = it)
            }

            updateTabContent(tabItems)
            if (items.size == 1) {
                if (items.first().hasWhiteListFunctionDto?.hasPermission() == false) {
                    ((parentFragment as? PopularGoodsFra))?.hideSearch()
                }
            }
        }

        /**
         * Shows the first-level tab bar only for two or more tabs, then builds one ContentFragment
         * per tab. When the tab's request has permission data whose code is not 3, the tab's
         * CategoryItem has its childCategoryList cleared in place before buildSecondCategoryItems
         * runs. Example: code 2 drops the children, while code 3 or missing permission data keeps
         * them.
         */
        private fun updateTabContent(tabItems: ArrayList<DiyTabItem>) {
            ViewUtils.setVisible(
                requireView().findViewById<FrameLayout>(R.id.layoutTabInfo),
                tabItems.size > 1
            )
            tabHelper!!.updateTab(tabItems, { tabItem ->
                ContentFragment::class.java
                    .newInstance {
                        it.putSerializable("reqData", tabItem.reqData)
                        it.putSerializable("DISPLAY_INFO", displayInfo!!)
                        it.putSerializable("SECOND_CATEGORY",
                            OrgClassificationView.run {
                                buildSecondCategoryItems(
                                    if (tabItem.reqData?.permissionData != null) {
                                        (tabItem.categoryItem ?: tabItem.categoryItem!!).apply {
                                            if (tabItem.reqData?.permissionData?.code != 3) {
                                                childCategoryList = null
                                            }
                                        }
                                    } else {
                                        tabItem.categoryItem!!
                                    },
                                    isProductMaterial = displayInfo.isProductMaterial()
                                )
                            }
                        )
                        it.putDiyNavData(diyNavData)
                    }
            })
        }
    }

    //筛选列表
    class ContentListFragment : MomentListFragment() {
        /**
         * Replaces the request and reloads page 1 with the loading dialog. loadData then
         * overwrites isMyself from the parent's state.
         */
        fun updateReqData(data: AllMomentReqData) {
            this.reqData = data
            isShowLoadingDialog = true
            loadData(1)
        }

        /**
         * Reloads page 1 with the loading dialog. loadData picks up the self state from the parent
         * ContentFragment before the request goes out.
         */
        fun updateFilterSelft(data: AllMomentReqData?) {

            isShowLoadingDialog = true
            loadData(1)
        }

        /**
         * No adapter is supplied through this hook; initView assigns adapter directly.
         */
        override fun getAdapter(): BaseQuickAdapter<*, *>? = null


        /**
         * Reload page 1 on resume only when the view is initialised and the parent's self state
         * (null included) differs from this request's.
         */
        override fun onResume() {
            super.onResume()
            (parentFragment as? ContentFragment)?.let {
                it.getCurrentSelfState().let { newSelfState ->

                    if (newSelfState != reqData?.isMyself && isInit) {//切换个人时刷新
                        isShowLoadingDialog = true
                        loadData(1)
                    }
                }
            }
        }

        /**
         * Before every page load, copy the parent's current self state into the request. A null
         * state clears reqData.isMyself.
         */
        override fun loadData(pageIndex: Int) {
            (parentFragment as? ContentFragment)?.let {
                reqData?.isMyself = it.getCurrentSelfState()
            }
            super.loadData(pageIndex)
        }

        override fun isHomePage(): Boolean = false

        /**
         * After super.initView, picks the adapter and layout manager by material kind, checked in
         * this order: product, article, video, course, file. Whatever is still without an adapter
         * afterwards, including files with a style other than 2, falls back to
         * OrgNewMomentsFragment.ItemsAdapter in a vertical list.
         */
        override fun initView() {
            super.initView()
            // White is the default background; the white-group style 5 and non-grid course
            // branches replace it.
            recycleView.setBackgroundColor(
                MApplication.getAppColor(
                    R.color.white
                )
            )
            // Product material is detected from either the request or the display info.
            if (reqData.isProductMaterial() || diyDisplayInfo.isProductMaterial()) {
                // White-group requests with style 5 or 7 outside S2B mode use WhiteGroupAdapter in
                // a vertical list. Style 5 also drops the padding and the first item decoration
                // and switches to the back_ground colour.
                if (reqData.isWhiteGroupList() && (itemStyle == 5 || itemStyle == 7) && !reqData.isS2BModel()) {
                    mLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
                    val layout = OrgProductMomentFragment.WhiteGroupAdapter.getLayout(itemStyle)

                    if (itemStyle == 5) {

                        recycleView.setPadding(0, 0, 0, 0)
                        // Removes only the decoration at index 0, and only when at least one
                        // exists.
                        if (recycleView.itemDecorationCount > 0) {
                            recycleView.removeItemDecorationAt(0)
                        }
                        recycleView.setBackgroundColor(
                            MApplication.getAppColor(
                                R.color.back_ground
                            )
                        )
                    }
                    adapter = OrgProductMomentFragment.WhiteGroupAdapter(layout, null).also {
                        it.setS2BModel(reqData.isS2BModel())
                        it.setShowOrgInfo(true)
                        it.setDiyDisplayInfo(diyDisplayInfo)
                        it.setDiyNavData(diyNavData)
                        it.setWhiteGroup(diyDisplayInfo?.isWhiteGroup() == true)
                    }
                } else {
                    // Styles 5 and 6 take their layout id and layout manager from
                    // OrgProductMomentFragment. Every other style uses GoodsListAdapter in a
                    // vertical list, and style 8 is mapped to the adapter's style 6.
                    adapter = when (itemStyle) {
                        5, 6 -> {

                            val info =
                                OrgProductMomentFragment.getListInfo(
                                    itemStyle,
                                    requireContext()
                                )
                            mLayoutManager = OrgProductMomentFragment.createLayoutManager(
                                info,
                                recycleView
                            )
                            OrgProductMomentFragment.ItemsAdapter(info.layoutId, null).also {
                                it.setDiyDisplayInfo(diyDisplayInfo)
                                it.setS2BModel(reqData.isS2BModel())
                                it.setShowOrgInfo(true)
                                it.setDiyNavData(diyNavData)
                                it.setWhiteGroup(diyDisplayInfo?.isWhiteGroup() == true)
                            }
                        }
                        else -> {
                            mLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())

                            GoodsListFragment.GoodsListAdapter(null).also {

                                if (itemStyle == 8) {
                                    it.setItemStyle(6)
                                }
                                it.setDiyDisplayInfo(diyDisplayInfo)
                                it.setS2BModel(reqData.isS2BModel())
                                it.setDiyNavData(diyNavData)
                                it.setShowOrgInfo(true)
                                it.setWhiteGroup(diyDisplayInfo?.isWhiteGroup() == true)

                            }
                        }
                    }

                }
            } else if (diyDisplayInfo.isDisplayArticle()) {
                // Article style 6 gets 10dp side padding, 5dp top padding and a grid divider. The
                // divider is added only when the list has no decoration yet, so running this again
                // does not stack dividers.
                if (itemStyle == 6) {
                    val padding = DesityUtil.getDpValue(10f).toInt()
                    recycleView.setPadding(
                        padding, DesityUtil.getDpValue(5f).toInt(),
                        padding,
                        0
                    )

                    if (recycleView.itemDecorationCount == 0) recycleView.addItemDecoration(
                        MGridDividerItemDecoration(
                            padding,
                            0,
                            true
                        )
                    )

                }
                // The layout id and layout manager both come from getListInfo for this style.
                val info = OrgArticleMomentFragment.getListInfo(itemStyle, requireContext())
                adapter = OrgArticleMomentFragment.ItemsAdapter(info.layoutId, null).also {
                    it.setDiyDisplayInfo(diyDisplayInfo)
                    it.setS2BModel(reqData.isS2BModel())
                    it.setShowOrgInfo(true)
                    it.setDiyNavData(diyNavData)
                    it.setWhiteGroup(diyDisplayInfo?.isWhiteGroup() == true)
                }
                mLayoutManager = info.layoutManager
            } else if (diyDisplayInfo.isDisplayVideo()) {
                // Video style 4 uses the same padding plus a 10dp grid space decoration, again
                // only when none is present.
                if (itemStyle == 4) {
                    val padding = DesityUtil.getDpValue(10f).toInt()
                    recycleView.setPadding(
                        padding, DesityUtil.getDpValue(5f).toInt(),
                        padding,
                        0
                    )


                    if (recycleView.itemDecorationCount == 0)
                        recycleView.addItemDecoration(
                            GridSpaceItemDecoration(
                                10.dp.toInt(),
                                false
                            ).setNoShowSpace(0, 0)
                        )

                }
                // The !! requires getListInfo to return info for every style that reaches this
                // branch.
                val info =
                    OrgNewVideoMomentFragment.getListInfo(
                        itemStyle, requireContext()
                    )!!

                adapter = OrgNewVideoMomentFragment.ItemsAdapter(info.layoutId, null).also {
                    it.setDiyDisplayInfo(diyDisplayInfo)
                    it.setShowOrgInfo(true)
                    it.setS2BModel(reqData.isS2BModel())
                    it.setDiyNavData(diyNavData)
                    it.setWhiteGroup(diyDisplayInfo?.isWhiteGroup() == true)
                }
                mLayoutManager = info.layoutManager
            } else if (diyDisplayInfo.isCourseMaterial()) {
                // Course style 6 swaps the list's layout params for match-parent
                // SmartRefreshLayout params and adds 5dp top padding and a 13dp grid space. Other
                // course styles get a grey background instead.
                if (itemStyle == 6) {
                    val padding = DesityUtil.getDpValue(5f).toInt()
                    recycleView.layoutParams =
                        SmartRefreshLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    recycleView.setPadding(
                        0,
                        5.dp.toInt(),
                        0,
                        0
                    )
                    if (recycleView.itemDecorationCount == 0)
                        recycleView.addItemDecoration(
                            GridSpaceItemDecoration(
                                13.dp.toInt(),
                                true
                            ).setNoShowSpace(0, 0)
                        )
                } else {
                    recycleView.setBackgroundColor(
                        MApplication.getAppColor(
                            R.color.grey_f4f4f4
                        )
                    )
                }
                val info =
                    OrgNewCourseMomentFragment.getListInfo(
                        itemStyle,
                        requireContext()
                    )!!
                adapter = OrgNewCourseMomentFragment.ItemsAdapter(info.layoutId, null).also {
                    it.setDiyDisplayInfo(diyDisplayInfo)
                    it.setS2BModel(reqData.isS2BModel())
                    it.setShowOrgInfo(true)
                    it.setDiyNavData(diyNavData)
                    it.setWhiteGroup(diyDisplayInfo?.isWhiteGroup() == true)
                }
                mLayoutManager = info.layoutManager
            } else if (diyDisplayInfo.isDisplayFile()) {
                // Files get a dedicated adapter only for style 2. Other file styles fall through
                // to the default adapter below.
                if (itemStyle == 2) {
                    adapter = OrgNewFileMomentFragment.ItemsAdapter(null).also {
                        it.setDiyDisplayInfo(diyDisplayInfo)
                        it.setS2BModel(reqData.isS2BModel())
                        it.setShowOrgInfo(true)
                        it.setDiyNavData(diyNavData)
                        it.setWhiteGroup(diyDisplayInfo?.isWhiteGroup() == true)
                    }
                    mLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
                }
            }
            // This fallback's S2B flag also checks reqData for null before asking it.
            if (adapter == null) {
                adapter = OrgNewMomentsFragment.ItemsAdapter(null).also {
                    it.setDiyDisplayInfo(diyDisplayInfo)
                    it.setShowContact(true)
                    it.setS2BModel(reqData != null && reqData.isS2BModel())
                    it.setDiyNavData(diyNavData)
                    it.setWhiteGroup(diyDisplayInfo?.isWhiteGroup() == true)
                }
                mLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
            }
            // reset receives the adapter and layout manager together, so both must be assigned
            // before this line.
            reset(adapter, mLayoutManager)
            // The square-layout button setting applies only to product material in style 6. Every
            // other list uses the list-layout setting.
            productListHelper.btnType = if (diyDisplayInfo.isProductMaterial() && itemStyle == 6)
                AccountHelper.getGlobleDisplayInfo().squareLayoutButtonEnableType
            else
                AccountHelper.getGlobleDisplayInfo().listLayoutButtonEnableType
            // Only the default moments adapter gets the dynamic list helper, pointed at this
            // page's request.
            if (adapter is OrgNewMomentsFragment.ItemsAdapter) {

                (adapter as OrgNewMomentsFragment.ItemsAdapter).setDynamicListHelper(dynamicListHelper.apply {
                    reqData = this@ContentListFragment.reqData
                })
            }
        }
    }

    companion object {
        /**
         * Builds the fragment for embedding. DISPLAY_INFO and RELATION_TYPE are put only when
         * non-null, so initView reads relation type 0 when it is omitted.
         */
        fun create(displayInfo: DiyDisplayInfo?, relationType: Int? = null): OrgMomentsFragment {
            val fragment = OrgMomentsFragment()
            val bundle = Bundle()
            if (displayInfo != null) {
                bundle.putSerializable("DISPLAY_INFO", displayInfo)
            }
            if (relationType != null) {
                bundle.putInt("RELATION_TYPE", relationType)
            }
            fragment.arguments = bundle
            return fragment
        }

        /**
         * 显示推广素材列表
         */
        fun start(
            context: Context,
            title: String,
            displayInfo: DiyDisplayInfo?,
            relationType: Int? = null
        ) {
            // When the display info is missing, or DataUtil.isZero reports its materialTypeId or
            // layoutStyles, it shows a toast and opens nothing.
            if (displayInfo == null ||
                DataUtil.isZero(displayInfo.materialTypeId) ||
                DataUtil.isZero(displayInfo.layoutStyles)
            ) {
                ViewUtils.showToast("指向配置有误")
                return
            }

            // Opens OrgMomentsFragment inside CommonAct with the same argument keys that create
            // uses.
            val bundle = Bundle()
            val intent = CommonAct::class.java.intent(context)
            bundle.apply {
                putSerializable("DISPLAY_INFO", displayInfo)
                relationType?.let {
                    putInt("RELATION_TYPE", relationType)
                }
            }
            CommonAct.obtainIntent(
                intent,
                OrgMomentsFragment::class.java,
                bundle,
                title
            )
            intent.putCommTitle(null)
            ViewUtils.startActivity(intent, context)

        }
        /**
         * Search entry used by FirstCategoryFragment. Results open in ContentListFragment with the
         * given request, the layout style as ITEM_STYLE, the display info and the optional nav
         * data.
         */
        fun startSearch(context: Context,
                        reqData: AllMomentReqData,
                        displayInfo: DiyDisplayInfo,
                        diyNavData: DiyComprehensiveNavData? = null){
            MSearchFragment.start(
                context,
                ContentListFragment::class.java,
                Bundle().apply {
                    putSerializable("reqData", reqData)
                    putSerializable("ITEM_STYLE", displayInfo.layoutStyles)
                    putSerializable("DISPLAY_INFO", displayInfo)
                    putDiyNavData(diyNavData)
                }
            )
        }

    }
}
