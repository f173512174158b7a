package com.briralia.handshop.vm

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.modle.home.HomeStatisticsData
import com.briralia.handshop.modle.req.GetHomeStatisticsDataReq
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.vm.base.AppLiveData
import com.briralia.handshop.vm.base.BaseLiveData
import org.json.JSONObject

/**
 * The data of a DIY home page's modules: each module's builder queues its request here
 * (addRequest...), and the page runs them all through [loadData]; the answers arrive in the
 * LiveData the modules observe.
 */
class DiyVM : ViewModel() {

    private var lifecycle: Lifecycle? = null

    /** The queued requests of the modules built so far. */
    val delayRequestlist = mutableListOf<() -> Unit>()

    val shopStatisticsLiveData = BaseLiveData<List<HomeStatisticsData>>()
    val orderStatisticsLiveData = AppLiveData<JSONObject>()
    val goodsManagerStatisticsLiveData = AppLiveData<JSONObject>()
    val activityPlanLiveData = AppLiveData<JSONObject>()
    val liveBroadcastLiveData = BaseLiveData<LiveShopInfo?>()

    fun init(lifecycle: Lifecycle, context: Context) {
        this.lifecycle = lifecycle
    }

    /** A function that runs every queued request. */
    fun loadData(): () -> Unit = { delayRequestlist.toList().forEach { it() } }

    /** The shop's figures of the statistics module (all titles the backend has). */
    fun addRequestShopStatistics() {
        delayRequestlist.add {
            statistics(null).subscribe(object : RequestObserver<MutableList<HomeStatisticsData>>() {
                override fun onSucceed(data: MutableList<HomeStatisticsData>?) {
                    shopStatisticsLiveData.value = data ?: mutableListOf()
                }
            })
        }
    }

    fun addRequestOrderStatistics() = addFigures(ORDER_FIGURES, orderStatisticsLiveData)

    fun addRequestGoodsStatistice() = addFigures(GOODS_FIGURES, goodsManagerStatisticsLiveData)

    fun addRequestActivityPlan() = addFigures(ACTIVITY_PLAN_FIGURES, activityPlanLiveData)

    /** The shop's live now (getLiveInfo), for the live tiles; returns the request to run. */
    fun addRequestGetLiveInfo(): () -> Unit = {
        HttpApiService.api.getLiveInfo(AccountHelper.getUser().orgId, 1)
            .lifecycleRequest(lifecycle)
            .subscribe({ result ->
                val node = result.data
                liveBroadcastLiveData.value = if (node == null || !node.has("id")) null
                else JacksonUtil.getMapper().treeToValue(node, LiveShopInfo::class.java)
            }, { it.printStackTrace() })
    }

    /** Queues the figures [titles] of getStatisticsDataList, handed on as title -> value. */
    private fun addFigures(titles: List<String>, into: AppLiveData<JSONObject>) {
        delayRequestlist.add {
            statistics(titles).subscribe(object : RequestObserver<MutableList<HomeStatisticsData>>() {
                override fun onSucceed(data: MutableList<HomeStatisticsData>?) {
                    val figures = JSONObject()
                    titles.forEach { title -> figures.put(title, data?.firstOrNull { it.title == title }?.value ?: 0) }
                    into.value = figures
                }
            })
        }
    }

    private fun statistics(titles: List<String>?) = HttpApiService.api.getStatisticsDataList(
        GetHomeStatisticsDataReq().setOrgId(AccountHelper.getUser().orgId).setStaff(0).setTitleList(titles)
    ).lifecycleRequest(lifecycle)

    companion object {
        /** The figures each data card asks for (getStatisticsDataList titles). */
        val ORDER_FIGURES = listOf("orderNum", "saleAmount")
        val GOODS_FIGURES = listOf("onSaleProductNum", "soldOutProductNum")
        val ACTIVITY_PLAN_FIGURES = listOf("activityPlanNum", "activityJoinNum")
    }
}
