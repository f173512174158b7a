/*
 * Lists the shop's activity plans, one name per row. Each page from the base list's paging is
 * fetched for the current user's org and staff flag. The page is handed to refreshing on success,
 * or refreshingFail runs on error. Tapping a row opens the promotion task form for that plan.
 */
package com.briralia.handshop.fragment

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.activity.CreatePromotionTaskActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.activityplan.ActivityPlanDto
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.commonIntent
import com.briralia.handshop.modle.getIntValue
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Choosing the activity plan a spread task is made for (CreateSpreadTaskActivity's 发活动页): the
 * shop's activity plans; a tap opens the task form for the plan
 * (CreatePromotionTaskActivity.startActivityPlan).
 */
class SelectSpreadActivityFragment : ListViewFragment<ActivityPlanDto, IPresenter<Any>>() {

    companion object {
        /**
         * Builds the intent that hosts this fragment in the common container, with the title 选择活动.
         */
        fun obtainIntent(activity: FragmentActivity): Intent =
            SelectSpreadActivityFragment::class.java.commonIntent(activity, title = "选择活动")
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> =
        object : BaseQuickAdapter<ActivityPlanDto, BaseViewHolder>(android.R.layout.simple_list_item_1, null) {
            override fun convert(helper: BaseViewHolder, item: ActivityPlanDto) {
                helper.setText(android.R.id.text1, item.name)
            }
        }.apply {
            // position indexes the adapter's current data, so the plan passed on is the tapped
            // row's.
            setOnItemClickListener { _, _, position ->
                CreatePromotionTaskActivity.startActivityPlan(requireActivity(), data[position])
            }
        }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // The request is made with the fragment's lifecycle. The user's orgId is sent as a Long
        // and the staff flag as an int.
        HttpApiService.createLifecycleRequest(
            HttpApiService.api.activityPlanList(
                3, pageIndex, AccountHelper.getUser().orgId.toLong(), AccountHelper.isFromStaff().getIntValue(), null
            ), lifecycle
        ).subscribe(object : RequestObserver<List<ActivityPlanDto>>() {
            // A null list from the server is passed to refreshing as it is.
            override fun onSucceed(data: List<ActivityPlanDto>?) {
                refreshing(data)
            }

            override fun onError(e: Throwable) {
                refreshingFail()
            }
        })
    }
}
