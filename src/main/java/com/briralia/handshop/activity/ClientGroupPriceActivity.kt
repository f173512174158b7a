package com.briralia.handshop.activity

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.helper.OnlineProductListHelper
import com.briralia.handshop.helper.PriceHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.view.TitleBar
import io.reactivex.Observable

/**
 * The price other shops buy one product at (its buying price, in fen), in the only-set-price form
 * the live's goods list opens. Saving gives the caller RESULT_OK with the product's "id".
 */
class ClientGroupPriceActivity : BaseNoMvpActivity() {

    override fun layoutId(): Int = R.layout.activity_client_group_price

    override fun initView() {
        super.initView()
        findViewById<TitleBar>(R.id.titleBar).setTitle("设置${AccountHelper.purchasePriceName()}").setBackBtnClickListener { finish() }
        val etPrice = findViewById<EditText>(R.id.etBuyingPrice)
        etPrice.hint = "${AccountHelper.purchasePriceName()}（元）"
        val productId = intent.getLongExtra(EXTRA_ID, 0)
        OnlineProductListHelper.queryDetails(productId)
            .lifecycleNor(lifecycle)
            .subscribe({ info ->
                info.buyingPrice?.let { etPrice.setText(PriceHelper.fen2Yuan(it)) }
            }, { ViewUtils.showToast(it.message) })
        findViewById<TextView>(R.id.btnSave).setOnClickListener {
            if (etPrice.text.isNullOrBlank()) {
                ViewUtils.showToast("请输入${AccountHelper.purchasePriceName()}")
                return@setOnClickListener
            }
            HttpApiService.api.updateBuyingPriceProduct(
                hashMapOf("id" to productId, "buyingPrice" to PriceHelper.getPrice(etPrice.text))
            ).lifecycleRequest(lifecycle)
                .subscribe(object : RequestObserver<JsonNode>(this, true) {
                    override fun onSucceed(data: JsonNode?) {
                        ViewUtils.showToast("设置成功")
                        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_ID, productId))
                        finish()
                    }
                })
        }
    }

    companion object {
        private const val EXTRA_ID = "id"

        /** The buying price of product [productId]; emits when the page closes. */
        @JvmStatic
        fun startOnlySetPrice(activity: FragmentActivity?, productId: Long?): Observable<ActivityResultInfo> =
            ActivityResultUtil(activity!!).startForResult(
                Intent(activity, ClientGroupPriceActivity::class.java).putExtra(EXTRA_ID, productId ?: 0L)
            )
    }
}
