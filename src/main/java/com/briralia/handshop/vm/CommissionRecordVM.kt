/*
 * Loads commission figures for the current user's orgId through HttpApiService, with results
 * handled on the main thread and bound to this view model's lifecycle. The statistics call puts
 * its totals into invitationData and sets refreshState. The list call sends filters taken from
 * startTime, endTime and commissionType, shows the wait indicator, and passes the page to caller
 * callbacks. Set these filter fields before calling loadData, because each request reads them when
 * it is built.
 */
package com.briralia.handshop.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.fasterxml.jackson.databind.JsonNode
import com.rxjava.rxlife.lifeOnMain
import com.briralia.fdtx.base.BaseVM
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.fragment.invitation_reward.InvitationData
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.withdraw.CommissionRecord

class CommissionRecordVM(application: Application) : BaseVM(application) {

    companion object{
        const val COMMISSION_TYPE_DIRECT = 1//直接佣金
        const val COMMISSION_TYPE_INDIRECT = 2//间接佣金
    }

    /**起始时间*/
    var startTime: Long? = null

    /**截止时间*/
    var endTime: Long? = null

    /**
     * A value of 0 means no type filter; loadData then sends null instead of the type.
     */
    var commissionType: Int = 0

    /**最早可查询时间 2018/1/1*/
    val earliestTime = 1514736000000L

    /**佣金统计数据*/
    val invitationData = MutableLiveData<InvitationData>()

    /**
     * 佣金统计
     */
    fun commissionStatistics() {
        var observable =
            HttpApiService.createRequest(
                HttpApiService.api.commissionStatistics(
                    AccountHelper.getUser().orgId
                )
            )

        observable.lifeOnMain(this)
            .subscribe(object : RequestObserver<JsonNode>() {
                override fun onSucceed(data: JsonNode?) {
                    // A null body leaves invitationData as it was, but refreshState below is still
                    // set.
                    data?.let { node ->
                        invitationData.value = InvitationData(
                            node["totalCommission"].longValue(),
                            node["directCommission"].longValue(),
                            node["indirectCommission"].longValue()
                        )
                    }
                    // The error path sets the same value, so the refresh ends whether the request
                    // succeeds or fails.
                    refreshState.value = 2
                }

                override fun onError(code: Int, msg: String?) {
                    refreshState.value = 2
                }
            })
    }

    /**
     * 佣金记录列表
     */
    fun loadData(
        pageIndex: Int,
        status: Int,
        refreshing: (list: List<CommissionRecord>) -> Unit,
        refreshingFail: () -> Unit
    ) {
        // Every call to showWait is matched by hideWait in both observer callbacks.
        showWait()
        var observable =
            HttpApiService.createRequest(
                HttpApiService.api.commissionRecordList(
                    AccountHelper.getUser().orgId,
                    if (commissionType == 0) null else commissionType,
                    if (status == 0) null else status,
                    startTime,endTime,1,
                    pageIndex, 20
                )
            )


        observable.lifeOnMain(this)
            .subscribe(object : RequestObserver<List<CommissionRecord>>() {
                override fun onSucceed(data: List<CommissionRecord>) {
                    hideWait()
                    refreshing(data)
                }

                override fun onError(code: Int, msg: String?) {
                    // The base handler runs first, then the wait indicator is hidden, and only
                    // after that is the caller's failure callback invoked.
                    super.onError(code, msg)
                    hideWait()
                    refreshingFail()
                }
            })
    }


}
