package com.briralia.handshop.view.release

import android.app.Activity
import android.content.Context
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.fragment.ZeroBuySettingFragment
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.ZeroDollarActivityInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.toLongCentPrice
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.startWithSampleActResult

/**
 * The product a moment being released is related to (NewReleaseDynamicActivity): its picture, name
 * and price, a line that asks to resell a product not yet synced into the shop, the part-sell
 * setting, and the product's zero-yuan-buy, which a video moment sets on ZeroBuySettingFragment.
 * Hidden while no product is related.
 */
class RelatedGoodsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val imgProduct = ImageView(context)
    private val tvName = TextView(context)
    private val tvSync = TextView(context)
    private val tvPartSell = TextView(context)
    private val tvZeroBuy = TextView(context)
    private var productInfo: OnlineProductInfo? = null
    private var zeroBuy: ZeroDollarActivityInfo? = null

    /** The zero-yuan-buy settings sent with the moment (null: none). */
    val zeroYuanBuy: ZeroDollarActivityInfo?
        get() = zeroBuy

    init {
        orientation = VERTICAL
        val size = (56 * resources.displayMetrics.density).toInt()
        addView(LinearLayout(context).apply {
            addView(imgProduct, LayoutParams(size, size))
            addView(tvName, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        })
        tvSync.movementMethod = LinkMovementMethod.getInstance()
        tvPartSell.text = "一起卖设置"
        addView(tvSync)
        addView(tvPartSell)
        addView(tvZeroBuy)
        visibility = View.GONE
    }

    fun setZeroYuanBuy(info: ZeroDollarActivityInfo?) {
        zeroBuy = info
        tvZeroBuy.text = if (info?.isOpen == 2) "0元购：邀请${info.needInviteNumber}位好友免费得" else "0元购：未开启"
    }

    /**
     * Shows [productInfo] (null hides the view). [priceText] replaces the product's own price and
     * [tagText] is put before the name when given; [syncClick] is the "加价卖" link shown while the
     * product is not synced, [partSellClick] runs on the part-sell setting.
     */
    fun setProductData(
        isStaff: Boolean,
        productInfo: OnlineProductInfo?,
        syncClick: ClickableSpan?,
        isVideo: Boolean,
        priceText: CharSequence?,
        tagText: CharSequence?,
        partSellClick: () -> Unit
    ) {
        if (this.productInfo != null && this.productInfo?.id != productInfo?.id) zeroBuy = null
        this.productInfo = productInfo
        visibility = if (productInfo == null) View.GONE else View.VISIBLE
        productInfo ?: return
        ImageProxy.loadOssTumbnail(productInfo.mainImageUrl, imgProduct, 56)
        tvName.text = TextSpanHelper.newInstance()
            .append(tagText ?: "")
            .append(productInfo.name ?: "")
            .append("\n")
            .append(priceText ?: "¥" + StringUtil.getRMBPrice(productInfo.retailPrice.toLongCentPrice()))
            .build()
        val showSync = !isStaff && !productInfo.isSync && syncClick != null
        tvSync.visibility = if (showSync) View.VISIBLE else View.GONE
        if (showSync) {
            tvSync.text = TextSpanHelper.newInstance().append("该商品未加价卖，").append("去加价卖", syncClick).build()
        }
        tvPartSell.setOnClickListener { partSellClick() }
        tvZeroBuy.visibility = if (isVideo) View.VISIBLE else View.GONE
        setZeroYuanBuy(zeroBuy)
    }

    /**
     * For a video moment, the zero-yuan-buy line opens the product's zero-yuan-buy settings
     * (ZeroBuySettingFragment); what they return is kept for the moment.
     */
    fun zeroBuyOpenDialog(activity: FragmentActivity, isVideo: Boolean) {
        val product = productInfo ?: return
        if (!isVideo) {
            tvZeroBuy.setOnClickListener(null)
            return
        }
        tvZeroBuy.setOnClickListener {
            ZeroBuySettingFragment::class.java.startWithSampleActResult(
                activity, "0元购设置", ZeroBuySettingFragment.obtainBundle(product, zeroBuy)
            ).subscribe({ result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    (result.data?.getSerializableExtra(ZeroBuySettingFragment.EXTRA_ZERO_BUY) as? ZeroDollarActivityInfo)
                        ?.let { setZeroYuanBuy(it) }
                }
            }, {})
        }
    }
}
