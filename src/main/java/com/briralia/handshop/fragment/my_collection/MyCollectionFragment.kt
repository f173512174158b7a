/*
 * Lists the account's collected web pages as raw JSON rows, loading one page of 20 per loadData
 * call and opening a row's address in WebActivity when it is tapped. The adapter is built once, on
 * first use, and registers this fragment as its click listener. ListViewFragment drives the paging
 * through loadData and receives each result through refreshing or refreshingFail.
 */
package com.briralia.handshop.fragment.my_collection

import android.view.View
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.adapter.BaseAdapter
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.lifecycleNor
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fasterxml.jackson.databind.JsonNode

/**
 * My collection (我的收藏): the web pages the account collected (CollectionWebDialog, title and
 * address), a page at a time; a row opens its page.
 */
class MyCollectionFragment : ListViewFragment<JsonNode, IPresenter<*>>(), BaseQuickAdapter.OnItemClickListener {

    private val mAdapter by lazy {
        object : BaseAdapter<JsonNode>(R.layout.item_my_collection) {
            override fun convert(helper: MViewHoder, item: JsonNode?) {
                item ?: return
                // path() yields a missing node rather than null for an absent field, and
                // asText("") turns that into an empty string, so a row without title or url shows
                // blank text.
                helper.setText(R.id.tvTitle, item.path("title").asText(""))
                helper.setText(R.id.tvUrl, item.path("url").asText(""))
            }
        }.apply { onItemClickListener = this@MyCollectionFragment }
    }

    override fun getAdapter(): BaseAdapter<JsonNode> = mAdapter

    /**
     * Requests page pageIndex with PAGE_SIZE rows, tied to the fragment's lifecycle through
     * lifecycleNor; a null body is handed on as an empty page.
     */
    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        HttpApiService.api.collectionWebUrlList(pageIndex, PAGE_SIZE)
            .compose(HttpApiService.schedulersDataTransformer())
            .lifecycleNor(lifecycle)
            .subscribe(object : RequestObserver<List<JsonNode>>() {
                override fun onSucceed(data: List<JsonNode>?) {
                    refreshing(data ?: emptyList())
                }

                override fun onError(code: Int, msg: String) {
                    // The base error handling runs before the list is told that the load failed.
                    super.onError(code, msg)
                    refreshingFail()
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // An item that is not a JsonNode ends the tap with nothing opened; WebActivity gets the
        // url first, then the title.
        val item = adapter?.getItem(position) as? JsonNode ?: return
        WebActivity.start(activity, item.path("url").asText(""), item.path("title").asText(""))
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
