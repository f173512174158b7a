package com.briralia.handshop.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briralia.handshop.R
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.live.LiveRoomData
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.getJsonObject
import com.briralia.handshop.utils.lifecycleNor
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/** 共享大咖: the lives of the shops followed, page by page; a tap enters the live. */
class FollowLiveActivity : BaseNoMvpActivity() {

    private val adapter = MomentProductActivity.LiveListAdapter(R.layout.item_live_info, null)
    private var pageIndex = 1

    override fun layoutId(): Int = R.layout.act_follow_live

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.txt_title).text = "共享大咖"
        findViewById<android.view.View>(R.id.btn_back).setOnClickListener { finish() }
        val recycleView = findViewById<RecyclerView>(R.id.recycleView)
        recycleView.layoutManager = GridLayoutManager(this, 4)
        recycleView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val live = adapter.getItem(position) ?: return@setOnItemClickListener
            LiveHelper.toLive(this, live.id, live.orgId).lifecycleNor(lifecycle)
                .subscribe(object : BaseObserver<FragmentActivity>(this, true, true) {})
        }
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener { load(1) }
        refreshLayout.setOnLoadMoreListener { load(pageIndex + 1) }
        load(1)
    }

    private fun load(page: Int) {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        HttpApiService.api.liveQueryFollowLiveList(page, PAGE_SIZE)
            .compose(HttpApiService.schedulersDataTransformer())
            .doFinally { refreshLayout.finishRefresh(); refreshLayout.finishLoadMore() }
            .lifecycleNor(lifecycle)
            .subscribe({ data ->
                val json = getJsonObject(data.data?.toString())
                @Suppress("UNCHECKED_CAST")
                val list = json.optJSONArray("list")?.let {
                    JacksonUtil.readCollectionValue(it.toString(), ArrayList::class.java, LiveRoomData::class.java) as ArrayList<LiveRoomData>?
                } ?: arrayListOf()
                pageIndex = page
                if (page == 1) adapter.setNewData(list) else adapter.addData(list)
                refreshLayout.setNoMoreData(adapter.data.size >= json.optInt("total"))
            }, { ViewUtils.showToast("加载失败,请重试") })
    }

    companion object {
        private const val PAGE_SIZE = 20

        fun start(context: Context) {
            ViewUtils.startActivity(Intent(context, FollowLiveActivity::class.java), context)
        }
    }
}
