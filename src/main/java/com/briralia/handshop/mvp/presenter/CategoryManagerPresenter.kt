/*
 * Presenter for the category manager page. loadData lists every category of the kind the page
 * names, while delCategory and updateOrderBy change categories on the server. Each result reaches
 * the page through the view attached via BasePresenter. Every callback reads page again at
 * response time, so answers that arrive after detach, or for a view of another type, are dropped.
 */
package com.briralia.handshop.mvp.presenter

import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.CategoryItem
import com.briralia.handshop.modle.req.CategoryReqData
import com.briralia.handshop.mvp.BasePresenter
import com.briralia.handshop.mvp.contract.GoodCategoryManagerContract
import com.briralia.handshop.mvp.contract.ListViewContract
import com.fasterxml.jackson.databind.JsonNode

/**
 * The first-level categories of the view's kind: listed (all at once), deleted (the server may
 * refuse, e.g. while second-level ones remain) and put in a new order.
 */
class CategoryManagerPresenter : BasePresenter<Any>(), ListViewContract.Presenter {

    /** The page attached (ListViewContract.Presenter is a raw IPresenter, so the view is kept as Any). */
    private val page: GoodCategoryManagerContract.View?
        get() = view as? GoodCategoryManagerContract.View

    override fun loadData(pageIndex: Int) {
        // No request is made when no page is attached. pageIndex is ignored because the whole list
        // comes at once.
        val view = page ?: return
        HttpApiService.api.getAllCategoryList(
            CategoryReqData().apply {
                categoryType = view.categoryType
                materialTypeId = view.materialTypeId()
            }
        ).compose(HttpApiService.schedulersDataTransformer())
            .subscribe(object : RequestObserver<List<CategoryItem>>() {
                override fun onSucceed(data: List<CategoryItem>?) {
                    // Reads page afresh rather than the captured view, so a detached page gets
                    // nothing; null data becomes an empty mutable list.
                    this@CategoryManagerPresenter.page?.getCategoryList(data.orEmpty().toMutableList())
                }
            })
    }

    fun delCategory(id: Long, bean: CategoryItem, position: Int) {
        HttpApiService.api.deleteCategory(id)
            .compose(HttpApiService.schedulersDataTransformer())
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    // position is handed back unchanged so the page knows which row was removed.
                    page?.delCategorySuccess(position)
                }

                override fun onError(code: Int, msg: String?) {
                    // Failures reach the page with the server's code, and a missing message is
                    // replaced by "删除失败".
                    page?.delCategoryFailed(code, msg ?: "删除失败")
                }
            })
    }

    fun updateOrderBy(list: List<CategoryItem>) {
        // Sends the list in its current order under "categorys"; only a success is reported to the
        // page.
        HttpApiService.api.updateCategorySort(hashMapOf("categorys" to list))
            .compose(HttpApiService.schedulersDataTransformer())
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    page?.updateOrderBySuc()
                }
            })
    }
}
