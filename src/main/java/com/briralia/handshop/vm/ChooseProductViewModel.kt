package com.briralia.handshop.vm

import android.app.Application
import com.rxjava.rxlife.lifeOnMain
import com.briralia.fdtx.base.BaseVM
import com.briralia.handshop.activity.ChooseProductActivity
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.Classification
import com.briralia.handshop.modle.req.CategoryReqData
import com.briralia.handshop.utils.request
import com.briralia.handshop.vm.base.AppLiveData

/**
 * The state of the product choosers (ChooseProductActivity, SearchProductActivity and their lists):
 * whether the list answers a search, how a pick is handed back, the products that may not be
 * picked again, whose products a staff member picks, and the product categories to filter by.
 */
class ChooseProductViewModel(application: Application) : BaseVM(application) {

    /** The list answers the search page (it loads once a keyword is given). */
    var isSearch = false

    private var selectMode = ChooseProductActivity.SelectMode.NOR
    private var bossOrgIdValue: Long? = null

    /** How a picked product is handed on. */
    val mode: ChooseProductActivity.SelectMode get() = selectMode

    /** Ids of the products already chosen elsewhere: shown faded and not picked again. */
    val selectList = arrayListOf<Long>()

    /** The shop whose products a staff member picks. */
    val bossOrgId: Long? get() = bossOrgIdValue

    /** The shop's product categories (first level), loaded on first use. */
    val categoryList: AppLiveData<List<Classification>> by lazy {
        AppLiveData<List<Classification>>().also { live ->
            HttpApiService.api.getAllCategoryList(CategoryReqData().apply { categoryType = 1 })
                .request()
                .lifeOnMain(this)
                .subscribe({ items ->
                    live.value = items.map { Classification(it.id, it.name) }
                }, { live.value = emptyList() })
        }
    }

    fun setMode(mode: ChooseProductActivity.SelectMode) {
        selectMode = mode
    }

    fun setBossOrgId(bossOrgId: Long) {
        bossOrgIdValue = bossOrgId
    }
}
