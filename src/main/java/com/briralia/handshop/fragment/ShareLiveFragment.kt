package com.briralia.handshop.fragment

import android.os.Bundle
import com.briralia.handshop.R
import com.briralia.handshop.activity.ShareLiveAct
import com.briralia.handshop.adapter.BaseAdapter
import com.briralia.handshop.ext.observerMain
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.req.ReqLiveProducts
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.lifecycleNor
import org.json.JSONObject

/**
 * The goods of a shared live on ShareLiveAct: the live's goods, those added from the product picker,
 * each with its 删除. Goods taken off are kept for the sync's delProductIds. The live can be shared
 * only once every good is the user's own; until then the page's hint shows.
 */
class ShareLiveFragment : ListViewFragment<OnlineProductInfo, IPresenter<Any?>>() {

    private val goodsAdapter = object : BaseAdapter<OnlineProductInfo>(R.layout.item_live_goods_list) {
        override fun convert(holder: MViewHoder, item: OnlineProductInfo?) {
            holder.setText(R.id.tvGoodsName, item?.name)
            holder.addOnClickListener(R.id.imgGoodsDel)
        }
    }
    private val removeList = ArrayList<Long>()

    override fun getAdapter(): BaseAdapter<OnlineProductInfo> = goodsAdapter

    override fun initView() {
        super.initView()
        goodsAdapter.setOnItemChildClickListener { _, _, position ->
            goodsAdapter.data.getOrNull(position)?.let { removed ->
                removed.id?.let { removeList.add(it) }
                goodsAdapter.remove(position)
                showHint()
            }
        }
    }

    /** Coming back from the product picker keeps the goods picked. */
    override fun loadDataOnResume(): Boolean = false

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        HttpApiService.api.liveProducts(ReqLiveProducts(arguments?.getLong("liveId") ?: 0L, 200, pageIndex, 1, 2, null))
            .compose(HttpApiService.schedulersDataTransformer())
            .map { value ->
                JSONObject(value.data.toString()).optJSONArray("list")?.let {
                    JacksonUtil.readCollectionValue<List<OnlineProductInfo>>(it.toString(), ArrayList::class.java, OnlineProductInfo::class.java)
                } ?: listOf()
            }
            .observerMain().lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<List<OnlineProductInfo>>() {
                override fun fire(value: List<OnlineProductInfo>) {
                    super.fire(value)
                    refreshing(value)
                    showHint()
                }

                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    refreshingFail()
                }
            })
    }

    /** Adds the picked goods the list does not hold yet. */
    fun addData(list: List<OnlineProductInfo>?) {
        list?.filter { picked -> goodsAdapter.data.none { it.id == picked.id } }?.let {
            removeList.removeAll(it.mapNotNull { picked -> picked.id }.toSet())
            goodsAdapter.addData(it)
        }
        showHint()
    }

    /** Every good is the user's own. */
    fun isPass(): Boolean = goodsAdapter.data.all { it.isSelf }

    fun getRemoveList(): List<Long> = removeList

    private fun showHint() {
        (activity as? ShareLiveAct)?.showHintVisible(!isPass())
    }

    companion object {
        @JvmStatic
        fun newInstance(liveId: Long): ShareLiveFragment = ShareLiveFragment().apply {
            arguments = Bundle().apply { putLong("liveId", liveId) }
        }
    }
}
