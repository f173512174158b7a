/*
 * Shows a post-purchase customer-service page. initView builds an order summary from the "data"
 * PackageConfigInfo and "orderNo" arguments, and setCustomerInfo fills in the consultant's name,
 * phone, QR code and avatar. getScreenView hands back the customer-info block. A back press starts
 * YCMainActivity with DISPLAY_TAB set to DO_IT_ONLINE.
 */
package com.briralia.youshi.fragment

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.briralia.handshop.R
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.view.CustomBgButton
import com.briralia.youshi.modle.PackageConfigInfo

class CustomerAfterBuyFragment:BaseConsultingCustomerFragment<IPresenter<*>>(){

    override fun layoutId() = R.layout.fragment_youshi_customer_after_buy

    override fun initView() {
        super.initView()
        // With no arguments or no "data" parcelable, the order text is never set; a missing
        // orderNo shows as an empty value.
        arguments?.let {
            val data  = it.getParcelable<PackageConfigInfo>("data")
            val orderNo = it.getString("orderNo", "")
            data?.let {
                // Product name, order number and the currency sign are plain text, and only the
                // formatted sellPrice gets the size-23 span.
                TextSpanHelper.newInstance()
                    .append("购买的产品：${data.menuName}\n申请单号：${orderNo}\n产品价格：￥")
                    .append(data.sellPrice.formatPrice(), TextSpanHelper.createTextSizeSpan(23)).build()
                    .also {
                        requireView().findViewById<CustomBgButton>(R.id.tvOrderInfo).text = it
                    }
            }
        }
    }

    override fun setCustomerInfo(nickName: String, phoneNum: String, qrCodeUrl: String, headIconUrl: String) {
        requireView().findViewById<TextView>(R.id.tvCustomerName).let {
            it.text = nickName
        }
        requireView().findViewById<TextView>(R.id.tvCustomerMobile).let {
            it.text = phoneNum
        }
        // Both images fall back to ic_default_color while loading or on failure.
        ImageProxy.load(qrCodeUrl, requireView().findViewById<ImageView>(R.id.imgQrCode), R.drawable.ic_default_color)
        ImageProxy.load(headIconUrl,requireView().findViewById<QMUIRadiusImageView>(R.id.imgHead),R.drawable.ic_default_color,5f)
    }

    override fun getScreenView(): ConstraintLayout {
        return requireView().findViewById<ConstraintLayout>(R.id.layoutCustomerInfo)
    }

    /**
     * Always returns true after starting YCMainActivity.
     */
    override fun interceptBackPressed(): Boolean {
        Intent(context, YCMainActivity::class.java).apply {
            putExtra("DISPLAY_TAB", "DO_IT_ONLINE")
            YCMainActivity.start(activity, this)
        }
        return true
    }


}
