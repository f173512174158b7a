package com.briralia.handshop.fragment

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.OrgExtConfigInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.view.popwindow.PopupMenu
import java.util.Calendar

/**
 * "我的客户": the shops the staff member brought in, shown by [MyCustomerTabFragment] once the
 * shop's own configuration (the name it gives those shops) is loaded.
 */
class MyCustomerFragment : BaseFragment<IPresenter<Any>>() {

    /** The signed-in shop's configuration; set before the tab is added. */
    var orgExtConfigInfo: OrgExtConfigInfo? = null

    override fun layoutId(): Int = R.layout.fra_my_customer

    override fun initView() {
        HttpApiService.api.orgExtConfig(AccountHelper.getUser().orgId)
            .lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<OrgExtConfigInfo>(requireContext(), true) {
                override fun onSucceed(data: OrgExtConfigInfo) {
                    orgExtConfigInfo = data
                    childFragmentManager.beginTransaction()
                        .replace(R.id.layoutContent, MyCustomerTabFragment())
                        .commitAllowingStateLoss()
                }
            })
    }

    companion object {
        /** The date range the statistics start with: all time. */
        const val defaultDatePos = 0

        /**
         * The date ranges of the statistics filter, each with its start and end time (ms); "全部"
         * has none. The item at [defaultPos] is the selected one.
         */
        fun createDateSelectItem(defaultPos: Int): List<PopupMenu.LongPopupGroupMenuItem> {
            val now = System.currentTimeMillis()
            val todayStart = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            val day = 24 * 60 * 60 * 1000L
            val ranges = listOf<Pair<String, List<Long>?>>(
                "全部" to null,
                "今日" to listOf(todayStart, now),
                "昨日" to listOf(todayStart - day, todayStart - 1),
                "近7天" to listOf(todayStart - 6 * day, now),
                "近30天" to listOf(todayStart - 29 * day, now),
            )
            return ranges.mapIndexed { index, (name, ids) ->
                PopupMenu.LongPopupGroupMenuItem(ids, name, index == defaultPos, index)
            }
        }

        fun start(activity: FragmentActivity) {
            MyCustomerFragment::class.java.startCommon(activity, title = "我的客户")
        }
    }
}
