/*
 * Shows the details of one flash-sale activity whose id arrives as an intent extra. `initView` and
 * the retry handler both set loading state 4 and request the detail through a lifecycle-bound
 * call, handing the response to `LoadActivityDetailObserver` with this activity.
 * `showActivityDetail` fills the image, prices, counters and formatted status, time, stock and
 * limit lines from a `SecKillActivityDetail`. A button opens the sales-detail screen for the same
 * id.
 */
package com.briralia.handshop.activity

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import butterknife.OnClick
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.SecKillActivityDetail
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.ViewUtils
import kotlinx.android.synthetic.main.activity_seckill_activity_detail.*

/**
 * @描述:秒杀活动详情页面
 */

class SecKillActivityDetailActivity : BaseNoMvpActivity() {

    // Stays 0 when the intent or the extra is missing, and 0 is then sent to the API as is.
    private var activityId: Long = 0 //活动ID

    override fun initView() {
        super.initView()
        activityId = intent?.getLongExtra(EXTRA_ACTIVITY_ID, 0) ?: 0
        // Loading state 4 is set before each request, and retry repeats this same pair of steps.
        setState(4)
        loadActivityDetail()
    }

    override fun onClickRetryLoad() {
        super.onClickRetryLoad()
        setState(4)
        loadActivityDetail()
    }


    fun showActivityDetail(detail: SecKillActivityDetail) {
        ImageProxy.load(
            ImageProxy.makeHttpUrl(detail.mainImages),
            img,
            R.drawable.shape_good_placeholder
        )
        tvGoodTitle.text = detail.name
        tvPrice.text = "￥${detail.sellPrice.formatPrice()}"
        // With a deposit enabled, the line becomes deposit price, a separator, then the account's
        // retail-price label and price; otherwise only the label and price appear.
        tvRetailPrice.text =
            "${if (detail.enableDeposit.isTrue()) "定金￥${detail.deposit.formatPrice()}  |  " else ""}${AccountHelper.retailPriceName()} ￥${detail.price.formatPrice()}"

        tvBrowseCount.text = "${detail.viewNum}"
        tvSalesVolume.text = "${detail.saleTotal}"
        tvBuyNum.text = "${detail.buyerCount}"
        // The notice is visible only when `enablePrice` is not true.
        tvHideSecKillPrice.visibility = if (detail.enablePrice.isTrue()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        tvActivityId.text = String.format(getString(R.string.format_activity_id), "${detail.id}")
        // The formatted status goes through `fromHtml`, so the format string or `statusStr` can
        // carry HTML markup.
        tvActivityStatus.text = StringUtil.fromHtml(
            String.format(
                getString(R.string.format_activity_status),
                detail.statusStr
            )
        )
        tvActivityReleaseTime.text = String.format(
            getString(R.string.format_activity_release_time),
            detail.createTime.formatDateTime("yyyy-MM-dd HH:mm")
        )
        tvActivityBeginTime.text = String.format(
            getString(R.string.format_activity_begin_time),
            detail.seckillStartTime.formatDateTime("yyyy-MM-dd HH:mm")
        )
        tvActivityEndTime.text = String.format(
            getString(R.string.format_activity_end_time),
            detail.seckillEndTime.formatDateTime("yyyy-MM-dd HH:mm")
        )
        val stock = detail.stock
        // Negative stock is shown as "0", for example -3 shows "0", while 12 shows "12".
        tvActivitySurplusStock.text = String.format(
            getString(R.string.format_activity_surplus_stock),
            if(stock < 0) "0" else "$stock"
        )
        // A limit of 0 shows the no-limit text, and any other value such as 5 is shown as the
        // number.
        tvLimitBuyNum.text = String.format(
            getString(R.string.format_activity_limit_buy_num),
            if (detail.buyLimit == 0L) "不限购" else detail.buyLimit.toString()
        )
    }

    // Opens the sales detail with the same `activityId` this screen loaded.
    @OnClick(R.id.btnToSecKillSaleDetail)
    fun onClicked(v: View) {
        //秒杀活动销售详情
        SecKillActivitySaleDetailActivity.start(this, activityId)
    }

    private fun loadActivityDetail() {
        HttpApiService.createLifecycleRequest(HttpApiService.api.getSecKillActivityDetail(activityId), lifecycle)
            .subscribe(LoadActivityDetailObserver(this))
    }

    override fun layoutId(): Int = R.layout.activity_seckill_activity_detail

    companion object {
        const val EXTRA_ACTIVITY_ID: String = "activityId"

        /**
         * Writes the id under `EXTRA_ACTIVITY_ID`, the same key `initView` reads.
         */
        fun start(activity: FragmentActivity, activityId: Long) {
            ViewUtils.startActivity(
                Intent(
                    activity,
                    SecKillActivityDetailActivity::class.java
                ).putExtra(EXTRA_ACTIVITY_ID, activityId), activity
            )
        }
    }
}
