package com.briralia.handshop.fragment

import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.modle.live.LiveShopInfo.STATUS_LIVING
import com.briralia.handshop.modle.live.LiveShopInfo.STATUS_PAUSE
import com.briralia.handshop.modle.live.LiveShopInfo.STATUS_TO_LIVE
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.JacksonUtil
import com.fasterxml.jackson.databind.JsonNode

/** The live list pages that are built on the grouped list under their other name. */
typealias BaseLiveGroupingFragment = BaseLiveGroupFragment

/**
 * A paged list of lives (getAllDynamicData with informationType 7), grouped by state: lives on air
 * (or paused) under a header row, then lives about to start under theirs; ended lives follow
 * without a header. A header row is an [AllMomentInfo] of item type 99 whose informationType is the
 * group's live status; a live row has item type 7.
 */
abstract class BaseLiveGroupFragment : ListViewFragment<AllMomentInfo, IPresenter<*>>() {

    /** The request of the list, set again by [setReqParams] before each page. */
    val reqData = AllMomentReqData()
    private var requesting = false

    /** Whether the page, when it has no arguments of its own, takes those of the activity that holds it. */
    open fun allowAttachToActivity(): Boolean = true

    override fun initView() {
        if (arguments == null && allowAttachToActivity()) arguments = activity?.intent?.extras
        super.initView()
    }

    /** Sets the request for the page asked for; subclasses add their source and filters. */
    open fun setReqParams(req: AllMomentReqData) {
        req.informationType = LIVE
        req.pageIndex = pageIndex
        req.pageSize = 20
    }

    fun isRequesting() = requesting

    /** Reloads the first page. */
    fun refresh() = loadData(1)

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        setReqParams(reqData)
        requesting = true
        HttpApiService.createLifecycleRequest(HttpApiService.api.getAllDynamicData(reqData), lifecycle)
            .subscribe(object : RequestObserver<JsonNode?>(context, false, true) {
                override fun onSucceed(data: JsonNode?) {
                    requesting = false
                    val lives = data?.get("data")?.let {
                        JacksonUtil.readCollectionValue<List<AllMomentInfo>>(it.toString(), ArrayList::class.java, AllMomentInfo::class.java)
                    }.orEmpty()
                    val before = if (pageIndex > 1) adapter?.data?.lastOrNull { it.itemType == LIVE } else null
                    refreshing(group(lives, before?.let { groupOf(it) }))
                }

                override fun onError(code: Int, msg: String) {
                    requesting = false
                    refreshingFail()
                }
            })
    }

    companion object {
        const val LIVE = 7
        const val HEADER = 99

        /** The status a live is grouped under: on air (paused counts as on air), to start, or none. */
        private fun groupOf(info: AllMomentInfo): Int? {
            return when (info.dynamicInfo?.liveInfo?.status) {
                STATUS_LIVING, STATUS_PAUSE -> STATUS_LIVING
                STATUS_TO_LIVE -> STATUS_TO_LIVE
                else -> null
            }
        }

        /**
         * The rows of one page: its lives ordered on air, to start, the rest (each keeping the
         * server's order), each group opened by a header unless [previous] (the group of the last
         * live already listed) is the same.
         */
        fun group(lives: List<AllMomentInfo>, previous: Int?): List<AllMomentInfo> {
            val order = listOf(STATUS_LIVING, STATUS_TO_LIVE, null)
            val rows = ArrayList<AllMomentInfo>()
            var last = previous
            for (info in lives.sortedBy { order.indexOf(groupOf(it)) }) {
                val group = groupOf(info)
                if (group != null && group != last) {
                    rows.add(AllMomentInfo().setItemType(HEADER).setInformationType(group))
                }
                last = group
                rows.add(info.setItemType(LIVE))
            }
            return rows
        }
    }
}
