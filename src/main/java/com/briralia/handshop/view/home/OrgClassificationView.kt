package com.briralia.handshop.view.home

import androidx.viewpager.widget.ViewPager
import com.briralia.handshop.R
import com.briralia.handshop.fragment.BaseDiyFragment
import com.briralia.handshop.fragment.MomentListFragment
import com.briralia.handshop.helper.DiyTabHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.DiyDisplayInfo
import com.briralia.handshop.modle.DiyTabItem
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.modle.isCustomCategory
import com.briralia.handshop.modle.isProductMaterial
import com.briralia.handshop.modle.req.CategoryReqData
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.request
import io.reactivex.Observable

/**
 * The categories of a shop's DIY material module: the first-level tabs a module shows
 * ([buildClassificationData]), the second-level tabs under one of them
 * ([buildSecondCategoryItems]), and the page of one module's categories ([ContentFragment]).
 */
object OrgClassificationView {

    /**
     * The module's first-level categories, as the backend keeps them for its material type
     * (products: the product categories): "全部" (no category) first; a module with its own
     * category (showCategoryId) shows only that one.
     */
    fun buildClassificationData(displayInfo: DiyDisplayInfo, reqData: AllMomentReqData): Observable<List<CategoryItem>> =
        HttpApiService.api.getAllCategoryList(CategoryReqData().apply {
            if (displayInfo.isProductMaterial()) {
                categoryType = 1
            } else {
                type = 2
                materialTypeId = displayInfo.materialTypeId
            }
            bossOrgId = reqData.bossOrgId
        }).request().map { list ->
            if (displayInfo.isCustomCategory()) {
                list.filter { it.id == displayInfo.showCategoryId }
            } else {
                listOf(CategoryItem("全部", null)) + list
            }
        }

    /**
     * The second-level tabs under [categoryItem]: "全部" (the whole first-level category) first,
     * then its children. [isProductMaterial] is whether the module lists products.
     */
    fun buildSecondCategoryItems(categoryItem: CategoryItem, isProductMaterial: Boolean = false): ArrayList<CategoryItem> =
        arrayListOf(CategoryItem("全部", null)).apply { categoryItem.childCategoryList?.let { addAll(it) } }

    /**
     * A module's categories as tabs over a view pager ([getViewPager]; the bar R.id.tabLayout),
     * one list a category, each made by [createChildFragment] with the module's request
     * ([getReqData]) narrowed to that category.
     */
    abstract class ContentFragment : BaseDiyFragment() {

        /** The request handed over as "reqData". */
        var mReqData: AllMomentReqData? = null

        abstract fun getViewPager(): ViewPager

        abstract fun createChildFragment(reqData: AllMomentReqData): MomentListFragment

        /** An action handed on by the page's host. */
        open fun onCall(action: Int) {}

        fun getDiyDisplayInfo(): DiyDisplayInfo? = displayInfo

        override fun initView() {
            mReqData = requireArguments().getSerializable("reqData") as? AllMomentReqData ?: AllMomentReqData()
            val helper = DiyTabHelper(getViewPager(), requireView().findViewById(R.id.tabLayout), childFragmentManager)
            tabHelper = helper
            buildClassificationData(getDiyDisplayInfo()!!, getReqData())
                .lifecycleNor(lifecycle)
                .subscribe({ items ->
                    helper.updateTab(items.map { item ->
                        DiyTabItem(name = item.name, categoryItem = item,
                            reqData = getReqData().clone().setFirstCategoryId(item.id))
                    }, { createChildFragment(it.reqData!!) })
                }, {})
        }
    }
}
