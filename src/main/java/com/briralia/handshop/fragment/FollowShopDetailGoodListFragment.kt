/*
 * Lists an organisation's online products in a search-style fragment and turns filter choices into
 * presenter query fields before reloading. initView sets the organisation id on the presenter and
 * requests categories. getCategoryListSuc then builds filter groups for a FollowShopDetailActivity
 * host, and that host's selections come back through filter. filter and search write presenter
 * state before calling refresh or autoRefresh, so every criterion is in place when the reload
 * runs. MAdapter draws the rows, and sync-button taps go to an OnlineProductListHelper created in
 * initView.
 */
package com.briralia.handshop.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.FollowShopDetailActivity
import com.briralia.handshop.activity.SimpleSearchActivity
import com.briralia.handshop.databinding.ItemFollowShopDetailGoodBinding
import com.briralia.handshop.helper.MomentButtonHelper
import com.briralia.handshop.helper.OnlineProductListHelper
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.mvp.contract.FollowShopDetailGoodContract
import com.briralia.handshop.mvp.presenter.FollowShopDetailGoodPresenter
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.visible
import com.briralia.handshop.view.SpaceItemDecoration
import com.briralia.handshop.view.simplefilter.DataFilterItem
import com.briralia.handshop.view.simplefilter.DateFilterItem
import com.briralia.handshop.view.simplefilter.SimpleFilterGroup
import com.briralia.handshop.view.simplefilter.SimpleFilterItem
import com.briralia.handshop.view.simplefilter.SimpleFilterView

/**
 * Serves as the presenter's View: category results and list pages come back through the overridden
 * callbacks below.
 */
class FollowShopDetailGoodListFragment :BaseSimpleSearchFragment<OnlineProductInfo, FollowShopDetailGoodPresenter>()
,FollowShopDetailGoodContract.View
,BaseQuickAdapter.OnItemChildClickListener{
    // Assigned in initView; a row click arriving before that would throw
    // UninitializedPropertyAccessException.
    private lateinit var onlineProductListHelper: OnlineProductListHelper

    override fun getPresenter() = FollowShopDetailGoodPresenter()

    override fun initView() {
        super.initView()
        // Inside FollowShopDetailActivity this list's own pull-to-refresh is turned off, and
        // refreshComplete reports each finished load to that activity instead.
        if (activity is FollowShopDetailActivity){
            refreshLayout.setEnableRefresh(false)
        }else if (activity is SimpleSearchActivity){
          isInit=true
        }
        // A missing orgId argument falls back to 0; the !! below only throws when arguments itself
        // is null, since getLong returns a non-null value.
        val orgId=arguments?.getLong("orgId",0L)
        mPresenter.setOrgId(orgId!!)
        recycleView.addItemDecoration(
            SpaceItemDecoration(0, 0, 0, resources.getDimensionPixelOffset(R.dimen.dp_01))
        )
        onlineProductListHelper= OnlineProductListHelper(refreshLayout as RefreshLayout,adapter,activity).apply {
            btnType=0
        }
        // Categories are requested once per view creation, and their result builds the filter UI
        // in getCategoryListSuc.
        mPresenter.getCategroyList(orgId,1)

    }

    override fun refresh() {
        super.refresh()
        // Each refresh reloads from page 1 after the base refresh has run.
        loadData(1)
    }

    override fun getCategoryListSuc(categoryList: List<CategoryItem>) {
        // Only a FollowShopDetailActivity host gets filters; in any other host the category result
        // is dropped.
        when(val parent=activity){
            is FollowShopDetailActivity->{
                // The first status item has a null value, which filter passes to setStatus; the
                // other two send 2 or 1.
                val statusItems= arrayListOf<SimpleFilterItem>(
                    SimpleFilterItem("全部",null),
                    SimpleFilterItem("已上架",2),
                    SimpleFilterItem("未上架",1)
                )
                // Group ids are the filterType values that filter switches on: 1 for status, 2 for
                // category.
                val filterGroupList= arrayListOf<SimpleFilterGroup>(
                    SimpleFilterGroup(1,"同步状态",statusItems,statusItems[0]),
                )

                // The category group is added only when categories exist, so filter may receive no
                // type-2 group.
                if (categoryList.isNotEmpty()){
                    // The leading entry has -1 in both numeric fields and a null value, so in
                    // filter it takes the else branch and clears categoryIds.
                    val sortItems=arrayListOf<DataFilterItem>(
                        DataFilterItem(-1,-1,"全部",null)
                    )
                    categoryList.forEach {
                        // Each category id serves both as the int id and as the filter value; a
                        // null id throws here.
                        sortItems.add(DataFilterItem(it.id!!.toInt(),it.type,it.name,it.id!!))
                    }
                    filterGroupList.add(
                        SimpleFilterGroup(2,"分类",sortItems,sortItems[0])
                    )

                }
                // Date choices are SimpleFilterView's defaults, with the first one preselected.
                val dateItems=SimpleFilterView.createDefaultItems()
                parent.initFilterView(
                    SimpleFilterGroup("时间",dateItems,dateItems[0]),
                   filterGroupList
                )
            }
        }


    }

    override fun filter(dateFilterGroup: SimpleFilterGroup?, filterGroupList: MutableList<SimpleFilterGroup>?) {
        super.filter(dateFilterGroup, filterGroupList)
        // Only a DateFilterItem selection sets the time range; otherwise startTime and endTime
        // keep their earlier values.
        dateFilterGroup?.let {
            (it.selectSortItem as? DateFilterItem)?.apply {
                mPresenter.startTime=startTime
                mPresenter.endTime=endTime
            }
        }
        filterGroupList?.forEach {
            when(it.filterType){
                1->{
                    // The first status entry's null itemValue reaches setStatus as null.
                    mPresenter.setStatus(it.selectSortItem.itemValue?.toInt())
                }
                2->{
                   (it.selectSortItem as DataFilterItem).apply {
                       // Type-1 entries filter by label or search type, and other types filter by
                       // category id; each branch sets all three fields, so an earlier choice
                       // cannot linger.
                       when(type){
                           1->{
                               when(categoryId){
                                   // categoryId 4 switches to searchType 1 with no label; for
                                   // example, a type-1 entry with categoryId 7 sends labelId 7
                                   // instead.
                                   4->{
                                       mPresenter.setCategoryIds(null)
                                       mPresenter.setSearchType(1)
                                       mPresenter.setLabelId(null)

                                   }
                                   else ->{
                                       mPresenter.setCategoryIds(null)
                                       mPresenter.setSearchType(null)
                                       mPresenter.setLabelId(categoryId)
                                   }
                               }

                           }
                           else ->{
                               mPresenter.setSearchType(null)
                               mPresenter.setLabelId(null)
                               // The chosen value becomes a one-element array, and the leading
                               // entry's null value clears the category filter.
                               mPresenter.setCategoryIds(if (it.selectSortItem.itemValue == null) null else arrayOf(it.selectSortItem.itemValue!!))
                           }
                       }
                    }
                }
            }
        }
        // Reloads only after every field is set, so the first page uses the new criteria.
        refresh()

    }

    override fun refreshing(list: MutableList<OnlineProductInfo>?, state: RefreshState?) {
        super.refreshing(list, state)
        refreshComplete()
    }

    override fun refreshingFail() {
        super.refreshingFail()
        refreshComplete()
    }
    // Acts only when hosted by FollowShopDetailActivity, and is called after both successful and
    // failed loads.
    private fun refreshComplete(){
        if (activity is FollowShopDetailActivity){
            (activity as FollowShopDetailActivity).refreshComplete()
        }
    }

    override fun search(searchKey: String) {
        super.search(searchKey)
        // The key is stored before autoRefresh so the reload queries with it, and it stays until
        // the next search.
        mPresenter.searchKey=searchKey
        autoRefresh()

    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return MAdapter(null).apply {
            // The fragment listens for child clicks so that btnSync taps reach onItemChildClick.
            setOnItemChildClickListener(this@FollowShopDetailGoodListFragment)
        }
    }



    class MAdapter(data: List<OnlineProductInfo>?) : BaseQuickAdapter<OnlineProductInfo, MViewHoder>(R.layout.item_follow_shop_detail_good,data) {
        override fun convert(helper: MViewHoder, item: OnlineProductInfo?) {
            item?.let {
                // With no main images the URL is empty; otherwise the first image path is prefixed
                // with Config.ossBaseUrl.
                val imageUrl = if(DataUtil.listIsNull(item.mainImagesUrl)){""}else{"${Config.ossBaseUrl}${item.mainImagesUrl[0]}"}
                OnlineProductListHelper.loadProductImage(helper.getView(R.id.imgGood), imageUrl, 90, 5, OnlineProductListHelper.pictureIsVisible(item.goodsSupply))
                // Registering btnSync as a child-click view is what triggers onItemChildClick.
                helper.setText(R.id.tvGoodName, it.name).addOnClickListener(com.briralia.beautiful.R.id.btnSync)
                // For example, 3 attributes and 2 moments give the spec text, the separator and
                // the moment text; with 0 attributes only the moment text shows.
                val description=StringBuilder()
                if ((it.productAttrs?.size?:0)>0){
                    description.append("${it.productAttrs?.size?:0}个规格")
                }
                if ((it.relativeMoments?.size?:0)>0){
                    if((it.productAttrs?.size?:0)>0){
                        description.append("  |  ")
                    }
                    description.append("关联${it.relativeMoments?.size?:0}个推广素材")

                }

                helper.setText(R.id.tvAttrCountAndMomentCount,description.toString())

                (helper.getBinding() as ItemFollowShopDetailGoodBinding?)?.apply {
                    // The profit block is hidden for products without profit, and its texts are
                    // written only when it is shown.
                    layoutProfit.visible(it.haveProfit())
                    if (it.haveProfit()){
                        tvProfit.text="利润${it.profitStr}"
                        tvProfitRate.text="利润率${it.profitRateStr}"
                    }


                    // Shows the buying price when one exists, otherwise the inquiry label,
                    // followed by the selling price name and retail price.
                    tvPriceInfo.text="${AccountHelper.purchasePriceName()}${if (it.haveBuyingPrice()) (it.getBuyingPrice(false)) else ("询价")}   ${it.sellingPriceName}${it.retailPrice}"
                    // isSync selects button style 2, otherwise 0.
                    val syncStatus=if (it.isSync) 2 else 0
                    MomentButtonHelper.updateStyle(btnSync,syncStatus)
                    btnSync.text= MomentButtonHelper.syncDesc(it, AccountHelper.getGlobleDisplayInfo().squareUpButtonName)

                }


            }

        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // A null adapter or item makes the cast to OnlineProductInfo throw.
        onlineProductListHelper.onItemChildClick(adapter, view, position, adapter?.getItem(position) as OnlineProductInfo)
    }



    override fun loadDataOnResume() = false
}
