package com.briralia.handshop.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.JsonNode
import com.kyleduo.switchbutton.SwitchButton
import com.briralia.handshop.R
import com.briralia.handshop.helper.OnlineProductListHelper
import com.briralia.handshop.helper.PriceHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.view.TitleBar
import io.reactivex.Observable

/**
 * 一起卖设置: whether one product of the shop is in the distribution centre (enableDistr and its
 * supply's enableDistrShow, 1 in) and the rebate its distributors get (a percent, kept x 100 as
 * min/maxCommissionScale). Saving gives the caller RESULT_OK with the product's "id"; backing out
 * gives no data.
 */
class PartSellSettingActivity : BaseNoMvpActivity() {

    private var product: OnlineProductInfo? = null

    override fun layoutId(): Int = R.layout.activity_part_sell_setting

    override fun initView() {
        super.initView()
        findViewById<TitleBar>(R.id.titleBar).setTitle("一起卖设置").setBackBtnClickListener { finish() }
        findViewById<View>(R.id.layoutDistr).visibility =
            if (showSwitch() && !fromDistribution()) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.btnSave).setOnClickListener { save() }
        OnlineProductListHelper.queryDetails(intent.getLongExtra(EXTRA_ID, 0))
            .lifecycleNor(lifecycle)
            .subscribe({ info ->
                product = info
                findViewById<SwitchButton>(R.id.switchDistr).isChecked = info.enableDistr()
                if ((info.minCommissionScale ?: 0) > 0) {
                    findViewById<EditText>(R.id.etCommissionScale).setText(PriceHelper.convertCommissionToString(info.minCommissionScale))
                }
            }, { ViewUtils.showToast(it.message) })
    }

    /** The switch shows; without it (the release page asked to join already) saving joins. */
    private fun showSwitch() = intent.getBooleanExtra(EXTRA_SHOW_SWITCH, true)

    /** Opened from the distribution centre's own list: the product stays in. */
    private fun fromDistribution() = intent.getBooleanExtra(EXTRA_FROM_DISTRIBUTION, false)

    private fun save() {
        val info = product ?: return
        val joined = !showSwitch() || fromDistribution() || findViewById<SwitchButton>(R.id.switchDistr).isChecked
        val percent = findViewById<EditText>(R.id.etCommissionScale).text.toString().trim().toFloatOrNull()
        if (joined && percent == null) {
            ViewUtils.showToast("请输入推广返利比例")
            return
        }
        val scale = PriceHelper.convertCommission(percent)
        val supply = info.goodsSupply ?: OnlineProductInfo.GoodsSupply()
        supply.enableDistrShow = if (joined) 1 else 0
        HttpApiService.api.updateDistrProduct(
            hashMapOf(
                "id" to info.id,
                "enableDistr" to if (joined) 1 else 0,
                "goodsSupply" to supply,
                "minCommissionScale" to scale,
                "maxCommissionScale" to scale
            )
        ).lifecycleRequest(lifecycle)
            .subscribe(object : RequestObserver<JsonNode>(this, true) {
                override fun onSucceed(data: JsonNode?) {
                    ViewUtils.showToast("设置成功")
                    setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_ID, info.id))
                    finish()
                }
            })
    }

    companion object {
        private const val EXTRA_ID = "id"
        private const val EXTRA_SHOW_SWITCH = "showSwitch"
        private const val EXTRA_FROM_DISTRIBUTION = "fromDistribution"

        /**
         * The settings of product [productId]; emits when the page closes (its data is null when
         * nothing was saved). [showSwitch]: the join switch shows; [fromDistribution]: opened from
         * the distribution centre's list.
         */
        @JvmStatic
        fun start(activity: FragmentActivity, showSwitch: Boolean, fromDistribution: Boolean, productId: Long): Observable<ActivityResultInfo> =
            ActivityResultUtil(activity).startForResult(
                Intent(activity, PartSellSettingActivity::class.java)
                    .putExtra(EXTRA_ID, productId)
                    .putExtra(EXTRA_SHOW_SWITCH, showSwitch)
                    .putExtra(EXTRA_FROM_DISTRIBUTION, fromDistribution)
            )
    }
}
