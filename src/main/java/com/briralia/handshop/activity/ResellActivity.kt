package com.briralia.handshop.activity

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.helper.PriceHelper
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.lifecycleRequest
import com.fasterxml.jackson.databind.JsonNode
import io.reactivex.Observable

/**
 * 加价卖: takes another shop's product into the account's shop at the price it sets (in yuan; sent
 * in fen). A price of zero or none is refused. Finishes with RESULT_OK once the server kept it;
 * [start] emits only then.
 */
class ResellActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "加价卖"
        val productId = intent.getLongExtra("productId", 0)
        val etPrice = EditText(this).apply {
            hint = "请输入售价（元）"
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        val btnOk = Button(this).apply {
            text = "确定加价卖"
            setOnClickListener {
                val price = PriceHelper.getPrice(etPrice.text)
                if (price <= 0) {
                    ViewUtils.showToast("请输入售价")
                    return@setOnClickListener
                }
                HttpApiService.api.resellProduct(productId, price)
                    .lifecycleRequest(lifecycle)
                    .subscribe(object : RequestObserver<JsonNode>(this@ResellActivity, true) {
                        override fun onSucceed(data: JsonNode?) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(etPrice)
            addView(btnOk)
        })
    }

    companion object {
        fun start(activity: FragmentActivity, productId: Long): Observable<ActivityResultInfo> =
            ActivityResultUtil(activity)
                .startForResult(intent(ResellActivity::class.java, activity).putExtra("productId", productId))
                .filter { it.resultCode == Activity.RESULT_OK }
    }
}
