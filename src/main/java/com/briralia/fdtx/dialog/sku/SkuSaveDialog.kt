package com.briralia.fdtx.dialog.sku

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.briralia.fdtx.bean.SkuEntity
import com.briralia.fdtx.bean.SpecsItem
import com.briralia.handshop.R
import com.briralia.handshop.dialog.BaseDialogFragment
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.ViewUtils
import java.math.BigDecimal

/**
 * Price and stock per SKU: one row per entry of [skuList] (its specification values, a price in
 * yuan and a stock). Saving needs a price on every row; the SKUs then go to the callback in fen,
 * and the dialog closes. [specs] are the checked groups the SKUs were made from; [type] is where
 * it was opened (1: the specification screen).
 */
class SkuSaveDialog(
    private val skuList: List<SkuEntity> = emptyList(),
    private val specs: List<SpecsItem> = emptyList(),
    private val type: Int = 0
) : BaseDialogFragment<List<SkuEntity>>() {

    private var callBack: ((List<SkuEntity>) -> Unit)? = null

    /** Runs with the SKUs when they are saved. */
    fun setCallBack(callBack: (List<SkuEntity>) -> Unit): SkuSaveDialog {
        this.callBack = callBack
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a turn of the phone, a restored process) without what it was
        // shown with: it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun getLayoutId() = R.layout.dialog_sku_save

    override fun getGravity() = Gravity.BOTTOM

    override fun initView() {
        findViewById<TextView>(R.id.dss_tv_title).text = "设置价格和库存（${specs.joinToString("/") { it.title }}）"
        val rows = findViewById<LinearLayout>(R.id.dss_ll_rows)
        skuList.forEach { sku ->
            val row = LayoutInflater.from(requireContext()).inflate(R.layout.item_sku_save, rows, false)
            row.findViewById<TextView>(R.id.iss_tv_attr).text = sku.attribute
            if (sku.retailPrice >= 0) row.findViewById<EditText>(R.id.iss_et_price).setText(StringUtil.getRMBPrice(sku.retailPrice))
            row.findViewById<EditText>(R.id.iss_et_stock).setText("${sku.stockQuantity}")
            rows.addView(row)
        }
        findViewById<TextView>(R.id.dss_btn_save).setOnClickListener { save(rows) }
    }

    private fun save(rows: LinearLayout) {
        val saved = skuList.mapIndexed { index, sku ->
            val row = rows.getChildAt(index)
            val price = row.findViewById<EditText>(R.id.iss_et_price).text.toString().toBigDecimalOrNull()
            if (price == null || price.signum() <= 0) {
                ViewUtils.showToast("请填写${sku.attribute}的价格")
                return
            }
            val stock = row.findViewById<EditText>(R.id.iss_et_stock).text.toString().toIntOrNull() ?: 0
            SkuEntity(sku.attribute, price.multiply(BigDecimal(100)).toLong(), sku.linePrice, stock)
        }
        callBack?.invoke(saved)
        onObserverDataChange(saved)
        dismiss()
    }
}
