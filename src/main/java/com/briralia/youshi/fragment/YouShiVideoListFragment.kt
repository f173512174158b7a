/*
 * Shows a paged, two-column staggered grid of video moments fetched through getAllDynamicData, and
 * opens a player screen when a card is tapped. A single AllMomentReqData is reused for every
 * request: loadData rewrites its page, organisation, keyword and category filters, and the same
 * object is handed to the player so it can keep paging with them. Outside search mode the first
 * page loads from initView. Under a SearchFragment parent it waits for startSearch.
 * MSearchFragment is such a parent and supplies the organisation id.
 */
package com.briralia.youshi.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.R
import com.briralia.handshop.decoration.GridSpaceItemDecoration
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.fragment.SearchFragment
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.startCommon
import com.briralia.youshi.modle.YSAllMomentInfo
import org.json.JSONObject

class YouShiVideoListFragment : ListViewFragment<YSAllMomentInfo, IPresenter<*>>(),
    BaseQuickAdapter.OnItemClickListener {

    /**
     * Shared request state. Fields that loadData does not set, such as orgIds under an
     * unrecognised parent, keep their previous values between calls.
     */
    private val dataReq = AllMomentReqData()
    private var categoryType: Long? = null

    private var keyWord: String? = null
    private var isSearchMode = false

    /**
     * Set once a load succeeds while showLoadingView() is true. After that, later loads stop
     * switching the page state.
     */
    private var firstLoadSuccess = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Search mode is decided once from the parent type, and isInit starts equal to it.
        isSearchMode = parentFragment is SearchFragment
        isInit = isSearchMode
    }

    override fun initView() {
        super.initView()
        // Bundle.getLong returns 0 for an absent key, so categoryType is null only when there are
        // no arguments at all.
        categoryType = arguments?.getLong("categoryId")

        refreshLayout.setEnableRefresh(false) //下拉刷新

        refreshLayout.setEnableLoadMore(true) // 上拉加载更多

        recycleView.setBackgroundColor(Color.WHITE)
        recycleView.setPadding(0, resources.getDimensionPixelOffset(R.dimen.dp_6), 0, 0)
        recycleView.addItemDecoration(
            GridSpaceItemDecoration(
                resources.getDimensionPixelOffset(
                    R.dimen.dp_10
                )
            ).apply {
                endFromSize = 0
            })

        // In search mode the first request comes from startSearch instead.
        if (isInit && !isSearchMode) {
            loadData(1)
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun onClickRetryLoad() {
        super.onClickRetryLoad()
        loadData(1)
    }

    private fun showLoadingView(): Boolean {
        // True while no load has succeeded yet, or whenever isInit is false.
        return !isInit || !firstLoadSuccess
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // The loading state is skipped in search mode, but the success and error branches below
        // still change state there while showLoadingView() holds.
        if (showLoadingView() && !isSearchMode) {
            setState(4)
        }

        dataReq.pageIndex = pageIndex
        dataReq.pageSize = 20
        // Only a HomeFragment or MSearchFragment parent supplies orgId. Under any other parent,
        // orgIds is left as it was.
        when (val parentFragment = parentFragment) {
            is HomeFragment -> {
                dataReq.orgIds = arrayOf(parentFragment.orgId)
            }
            is MSearchFragment -> {
                dataReq.orgIds = arrayOf(parentFragment.orgId)
            }
        }
        dataReq.keyword = keyWord
        dataReq.firstCategoryId = categoryType
        dataReq.informationSource = 2
        dataReq.informationType = 6
        dataReq.sortFiled = 4
        dataReq.sortType = 2
        HttpApiService.createLifecycleRequest(
            HttpApiService.api.getAllDynamicData(dataReq),
            lifecycle
        ).subscribe(object : RequestObserver<JsonNode>() {
            override fun onSucceed(data: JsonNode?) {
                // The response is turned back into text so its "data" field can be deserialised by
                // Jackson into YSAllMomentInfo items.
                val kt = data?.toString() ?: ""
                val list = JacksonUtil.readCollectionValue(
                    JSONObject(kt).optString("data"),
                    ArrayList::class.java, YSAllMomentInfo::class.java
                ) as ArrayList<YSAllMomentInfo>
                refreshing(list)
                if (showLoadingView()) {
                    firstLoadSuccess = true
                    setState(0)
                }
            }

            override fun onError(code: Int, msg: String?) {
                super.onError(code, msg)
                refreshingFail()
                if (showLoadingView()) {
                    setState(2)
                }
            }
        })
    }


    override fun loadDataOnResume(): Boolean {
        return false
    }

    /**
     * A new keyword restarts at page 1, and loadData copies it into dataReq.
     */
    override fun startSearch(keyWord: String?, imgFingerprints: String?) {
        super.startSearch(keyWord, imgFingerprints)
        this.keyWord = keyWord
        loadData(1)
    }

    private val mAdapter by lazy {
        YouShiVideoListAdapter(this).apply {
            setOnItemClickListener(this@YouShiVideoListFragment)
        }
    }

    override fun getAdapter(): BaseQuickAdapter<YSAllMomentInfo, BaseViewHolder> {
        return mAdapter
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val data = adapter?.data
        if (data is ArrayList<*>) {
            // A position past the end is clamped to the last item.
            val pos = if (position < data.size) {
                position
            } else {
                data.size - 1
            }
            val item = data[pos] as YSAllMomentInfo
            // The play count is bumped on the shared item before launching. The notifyItemChanged
            // call below then redraws that card with the new count.
            item.dynamicInfo?.virtualPlayCount = (item.dynamicInfo?.virtualPlayCount ?: 0L) + 1
            // The player receives dataReq so it can continue with the same filters and page, along
            // with the loaded list and the tapped index.
            YouShiVideoPlayerFragment::class.java.startCommon(
                requireActivity(), bundleOf(
                    "dataReq" to dataReq,
                    "videoList" to data,
                    "defPosition" to pos
                )
            )
            adapter?.notifyItemChanged(pos)
        }
    }

    /**
     * Search container whose results are YouShiVideoListFragment instances. loadData reads orgId
     * from it when it is the parent, and orgId stays 0 without arguments.
     */
    class MSearchFragment : SearchFragment() {
        var orgId = 0L
        override fun initView() {
            super.initView()
            arguments?.let {
                orgId = it.getLong("data")
            }
        }

        override fun getSearchTag(): String {
            return YouShiVideoListFragment::class.java.simpleName
        }

        override fun getfragment(): YouShiVideoListFragment {
            return YouShiVideoListFragment()
        }
    }
}
