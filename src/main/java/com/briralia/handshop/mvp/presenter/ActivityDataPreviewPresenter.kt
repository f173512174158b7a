package com.briralia.handshop.mvp.presenter

import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.ActivityDataReviewInfo
import com.briralia.handshop.modle.Res.ActivityDataResp
import com.briralia.handshop.mvp.BasePresenter
import com.briralia.handshop.mvp.contract.ActivityDataReviewContract
import io.reactivex.disposables.Disposable

/**
 * Loads an activity's promotion counts and, a page at a time, the customers of the chosen source
 * ([type]) and step ([filterCondition]), as the account's role ([roleType] 1 owner, 2 staff) sees them.
 */
class ActivityDataPreviewPresenter : BasePresenter<ActivityDataReviewContract.View>() {

    fun getActivityData(orgId: Long?, roleType: Int, activityId: Long) {
        HttpApiService.createRequest(HttpApiService.api.getActivityPromoteData(orgId, roleType, activityId))
            .subscribe(object : RequestObserver<ActivityDataResp>() {
                override fun onSucceed(data: ActivityDataResp?) {
                    data?.let { view?.getActivityDataSuc(it) }
                }
            })
    }

    /** The returned request is disposed when a newer list load replaces it. */
    fun getActivityDataList(
        orgId: Long?, roleType: Int, activityId: Long, type: Int, filterCondition: Int, pageIndex: Int
    ): Disposable {
        val observer = object : RequestObserver<List<ActivityDataReviewInfo>>() {
            override fun onSucceed(data: List<ActivityDataReviewInfo>?) {
                view?.refreshing(data ?: emptyList())
            }

            override fun onError(res: Int, errorMsg: String?) {
                super.onError(res, errorMsg)
                view?.refreshingFail()
            }
        }
        HttpApiService.createRequest(
            HttpApiService.api.getActivityDataList(orgId, roleType, activityId, type, filterCondition, pageIndex, PAGE_SIZE)
        ).subscribe(observer)
        return observer.disposable
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
