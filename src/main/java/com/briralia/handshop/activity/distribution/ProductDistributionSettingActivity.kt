/*
 * Lists the products of one activity as paged rows showing image, name, price and promotion
 * rebate. The start function stores the activity id in the intent, and initView reads it and
 * starts the first refresh. Each loadData call updates the single shared reqData with the page
 * index and activity id before sending it to getStaffMoments. The "data" member of a successful
 * response is deserialized into AllMomentInfo items, which MyAdapter binds.
 */
package com.briralia.handshop.activity.distribution

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.BaseListActivity
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleRequest
import org.json.JSONObject

/**
 * 商品分销设置
 */
class ProductDistributionSettingActivity
    : BaseListActivity<AllMomentInfo, IPresenter<Any>>() {

    var activityId: Long = 0
    // Created once and changed on every loadData call, so any value set on it carries over between
    // pages.
    val reqData = AllMomentReqData()

    companion object {

        private const val EXTRA_ACTIVITY_ID = "activityId"

        fun start(activity: FragmentActivity, activityId: Long) {
            with(Intent(activity, ProductDistributionSettingActivity::class.java)) {
                putExtra(EXTRA_ACTIVITY_ID, activityId)
                ViewUtils.startActivity(this, activity)
            }
        }
    }


    override fun initView() {
        super.initView()
        titleBar.title = "分销设置"
        titleBar.setTvOperation(
            "批量设置", ColorUtil.getColor(R.color.grey_555555)
        ) {
            ViewUtils.showToast("test")
        }
        intent?.run {
            activityId = getLongExtra(EXTRA_ACTIVITY_ID, 0)
        }
        // Must come after the extra is read, since loadData copies activityId into the request.
        autoRefresh()
    }

    override fun getAdapter(): BaseQuickAdapter<AllMomentInfo, BaseViewHolder> {
        return MyAdapter()
    }


    override fun loadData(pageIndex: Int) {
        this.pageIndex = pageIndex
        with(reqData) {
            setPageIndex(pageIndex)
            // The qualified receiver makes the right side read the activity's own id and not a
            // member of reqData with the same name.
            activityId = this@ProductDistributionSettingActivity.activityId
            HttpApiService.api.getStaffMoments(
                this
            ).lifecycleRequest(lifecycle)
                .subscribe(object : RequestObserver<JsonNode?>() {
                    override fun onSucceed(data: JsonNode?) {
                        data?.let {
                            // Re-parses the body as JSON and deserializes its "data" member. If
                            // the cast to a list fails, refreshing receives null.
                            val result = JSONObject(data.toString())
                            refreshing(
                                JacksonUtil.readCollectionValue(
                                    result.optString("data"), ArrayList::class.java,
                                    AllMomentInfo::class.java
                                ) as? List<AllMomentInfo>
                            )
                        }

                    }

                    // The error details are ignored, and the refresh is only marked as failed.
                    override fun onError(code: Int, msg: String?) {
                        refreshingFail()
                    }
                })
        }
    }

    class MyAdapter : BaseQuickAdapter<AllMomentInfo, BaseViewHolder>(
        R.layout.item_distribution_settings
    ) {
        override fun convert(helper: BaseViewHolder, item: AllMomentInfo) {
            helper.run {
                val productInfo = item.productInfo
                ImageProxy.loadOssTumbnail(
                    DataUtil.getMainImageUrl(productInfo?.mainImagesUrl),
                    getView(R.id.ivIcon),
                    intArrayOf(75, 75), R.drawable.ic_default_color
                )
                setText(R.id.tvTitle, productInfo?.name)
                helper.getView<TextView>(R.id.tvPrice).run {
                    val spanHelper = TextSpanHelper.newInstance()
                    // Seckill products show the seckill label and a formatted price with a ¥ sign.
                    // Other products show the account's retail price label followed by retailPrice
                    // converted to text without formatPrice.
                    if (productInfo.isSeckillProduct) {
                        spanHelper.append("秒杀价", 12)
                        spanHelper.append("¥" + formatPrice(productInfo.seckillPrice), 14)
                    } else {
                        spanHelper.append(AccountHelper.retailPriceName(), 12)
                        spanHelper.append(productInfo.retailPrice.toString(), 14)
                    }
                    text = spanHelper.build()
                }
                // The scale is compared as text, so only a value whose string form is exactly "0"
                // counts as unset. For example, a scale of 15 shows "推广返利15%".
                if(productInfo?.getCommissionScale(false).toString() == "0"){
                    helper.getView<TextView>(R.id.tvPromotionRebate).run {
                        text = "推广返利未设置"
                    }
                }
                else{
                    helper.getView<TextView>(R.id.tvPromotionRebate).run {
                        text = "推广返利".plus(productInfo?.getCommissionScale(false)).plus("%")
                    }
                }
            }
        }
    }

}
