/*
 * Releases a new shop product or edits one, on a single form. initView fills the form when a
 * productId is passed. setSpecs goes to SetSpecsActivity and back, and keeps what it returns in
 * three fields. release checks the form and sends the name, the price and those fields to
 * saveProduct. The companion's two openers start this page for a result and pass on only
 * RESULT_OK, which is set only after a successful save.
 */
package com.briralia.handshop.activity

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.fdtx.bean.SpecsItem
import com.briralia.fdtx.helper.SkuHelper
import com.briralia.fdtx.specs.SetSpecsActivity
import com.briralia.handshop.R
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
import java.math.RoundingMode

/**
 * 发布商品: a new product of the shop, on sale at once (status 1): its name, price (yuan, sent as
 * typed, without trailing zeros) and specifications (set on SetSpecsActivity). The caller gets
 * RESULT_OK once it is saved.
 */
class NewGoodsReleaseAct : BaseNoMvpActivity() {

    /**
     * Group names and spec names chosen on SetSpecsActivity; null until a result carries attrName,
     * then sent as attrGroupName and productAttrs.
     */
    private var attrGroupName: Array<String>? = null
    private var attrName: Array<String>? = null
    /**
     * The specifications page's working data, handed back to it on the next visit so that it
     * reopens on the last choices.
     */
    private var specsTemp: List<SpecsItem>? = null

    /** The product edited (synOrEditGoods); 0 while a new one is released. */
    private val productId get() = intent.getLongExtra("productId", 0)

    override fun layoutId(): Int = R.layout.activity_new_goods_release

    override fun initView() {
        super.initView()
        findViewById<TitleBar>(R.id.titleBar).setTitle(if (productId > 0) "编辑商品" else "发布商品").setBackBtnClickListener { finish() }
        // A positive productId marks an edit, which is the same test the title uses above.
        if (productId > 0) {
            findViewById<EditText>(R.id.etGoodsName).setText(intent.getStringExtra("name"))
            // The passed price is shown to two places, rounded HALF_UP: "12.5" shows as 12.50 and
            // "3.456" as 3.46. A price that does not parse leaves the field empty.
            val yuan = intent.getStringExtra("retailPrice")?.toBigDecimalOrNull()
            if (yuan != null) findViewById<EditText>(R.id.etGoodsPrice).setText(yuan.setScale(2, RoundingMode.HALF_UP).toPlainString())
        }
        findViewById<TextView>(R.id.btnGoodsSpecs).setOnClickListener { setSpecs() }
        findViewById<TextView>(R.id.btnReleaseGoods).setOnClickListener { release() }
    }

    @Suppress("UNCHECKED_CAST")
    private fun setSpecs() {
        // Before any choice is made, empty name arrays are passed.
        SetSpecsActivity.start(this, attrGroupName ?: arrayOf(), attrName ?: arrayOf(), true, specsTemp)
            .lifecycleNor(lifecycle)
            .subscribe { result ->
                val data = result.data ?: return@subscribe
                // Names are replaced only when the result carries attrName, and tempData is read
                // separately, so a result with only tempData updates only specsTemp. For example,
                // three spec names show as 设置规格（3个规格）.
                if (data.hasExtra("attrName")) {
                    attrGroupName = data.getStringArrayExtra("attrGroupName")
                    attrName = data.getStringArrayExtra("attrName")
                    findViewById<TextView>(R.id.btnGoodsSpecs).text = "设置规格（${attrName?.size ?: 0}个规格）"
                }
                (data.getSerializableExtra("tempData") as? List<SpecsItem>)?.let { specsTemp = it }
            }
    }

    private fun release() {
        val name = findViewById<EditText>(R.id.etGoodsName).text.toString().trim()
        // Any text BigDecimal cannot parse, the empty string included, gives null.
        val price = findViewById<EditText>(R.id.etGoodsPrice).text.toString().trim().toBigDecimalOrNull()
        // The name is checked before the price, so only the first gap is toasted. The map sends id
        // only for an edit and null for a new product. A price of 12.50 goes as "12.5", and 100
        // goes as "100" because toPlainString keeps it out of exponent form. skuList is filled
        // only once spec names exist.
        when {
            name.isEmpty() -> ViewUtils.showToast("请输入商品名称")
            price == null -> ViewUtils.showToast("请输入售价")
            else -> HttpApiService.api.saveProduct(
                hashMapOf(
                    "id" to productId.takeIf { it > 0 },
                    "name" to name,
                    "retailPrice" to price.stripTrailingZeros().toPlainString(),
                    "status" to 1,
                    "attrGroupName" to attrGroupName?.toList(),
                    "productAttrs" to attrName?.toList(),
                    // Price and stock per SKU, as the specifications page's SKU dialog set them.
                    "skuList" to attrName?.let { SkuHelper.getPriceAndStockList() }
                )
            ).lifecycleRequest(lifecycle)
                .subscribe(object : RequestObserver<JsonNode>(this, true) {
                    // This RESULT_OK is the only result the companion's filters let through to
                    // callers.
                    override fun onSucceed(data: JsonNode?) {
                        ViewUtils.showToast("发布成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
        }
    }

    /**
     * Both openers force-unwrap activity, so a null activity throws before anything opens.
     */
    companion object {
        /** Opens the release page; emits once a product is released. */
        @JvmStatic
        fun releaseGoods(activity: FragmentActivity?): Observable<ActivityResultInfo> =
            ActivityResultUtil(activity!!).startForResult(Intent(activity, NewGoodsReleaseAct::class.java))
                .filter { it.resultCode == Activity.RESULT_OK }

        /** Opens the page on [item] to edit it (its name and price filled in, saved under its id); emits once saved. */
        @JvmStatic
        fun synOrEditGoods(activity: FragmentActivity?, item: OnlineProductInfo): Observable<ActivityResultInfo> =
            ActivityResultUtil(activity!!).startForResult(
                Intent(activity, NewGoodsReleaseAct::class.java)
                    .putExtra("productId", item.id ?: 0L)
                    .putExtra("name", item.name)
                    .putExtra("retailPrice", item.retailPrice)
            ).filter { it.resultCode == Activity.RESULT_OK }
    }
}
