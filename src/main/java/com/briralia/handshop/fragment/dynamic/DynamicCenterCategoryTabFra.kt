/*
 * Builds a ViewPager of moment lists for one material type. The type's categories are fetched and
 * titled through DynamicCenterVM, and each tab gets a DynamicListFragment filtered to its
 * category. Listeners registered through addDynamicListListener are kept by category id, so
 * cancelBatchMode can turn batch mode off in each of them.
 */
package com.briralia.handshop.fragment.dynamic

import androidx.fragment.app.activityViewModels
import com.briralia.handshop.R
import com.briralia.handshop.fragment.BaseFragment
import com.briralia.handshop.helper.DiyTabHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.DiyTabItem
import com.briralia.handshop.modle.req.CategoryReqData
import com.briralia.handshop.modle.req.MomentListReq
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.composeData
import com.briralia.handshop.utils.lifecycleNor

/**
 * The category page of one material type ("reqData"): 全部 and each of its categories with its
 * count, each a moment list of that category. The lists register here by category id, and leaving
 * batch mode ends it in every one of them.
 */
class DynamicCenterCategoryTabFra : BaseFragment<IPresenter<Any>>() {

    private val dynamicListListeners = LinkedHashMap<Long, DynamicListListener>()

    private val dynamicCenterVM by activityViewModels<DynamicCenterVM>()

    override fun layoutId(): Int = R.layout.fragment_base_view_pager

    override fun initView() {
        super.initView()
        // Without the reqData argument or its material type, nothing is loaded and the page stays
        // empty.
        val req = requireArguments().getParcelable<MomentListReq>("reqData") ?: return
        val materialTypeId = req.materialTypeId ?: return
        HttpApiService.api.getAllCategoryList(CategoryReqData(null, null, null, null, 2, null, materialTypeId))
            .composeData()
            .flatMap { data ->
                val tabs = listOf(DiyTabItem()) + data.data.orEmpty().map { DiyTabItem(categoryItem = it) }
                // The first tab is a DiyTabItem with no category; titles are matched to tabs by
                // position, and a tab with no title at its index gets null.
                dynamicCenterVM.getNewCategoryTitleList(materialTypeId, tabs)
                    .map { titles -> tabs.onEachIndexed { index, tab -> tab.title = titles.getOrNull(index) } }
            }
            .lifecycleNor(lifecycle)
            .subscribe({ tabs ->
                DiyTabHelper(findViewById(R.id.viewPager), findViewById(R.id.tabLayout), childFragmentManager).updateTab(tabs, {
                    // The first tab has no categoryItem, so its list gets a null first category
                    // id.
                    DynamicListFragment.newInstance(
                        MomentListReq().setQueryType(req.queryType).setMaterialTypeId(materialTypeId)
                            .setBossOrgId(req.bossOrgId).setFirstCategoryId(it.categoryItem?.id)
                    )
                })
            }, Throwable::printStackTrace)
    }

    fun addDynamicListListener(categoryId: Long, listener: DynamicListListener) {
        // One listener per category id; a second registration for the same id replaces the first.
        dynamicListListeners[categoryId] = listener
    }

    fun cancelBatchMode() {
        dynamicListListeners.values.forEach { it.setBatchOperationModeState(false) }
    }
}
