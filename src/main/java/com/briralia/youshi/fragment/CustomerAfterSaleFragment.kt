/*
 * After-sale customer-service page. setCustomerInfo writes the consultant's name and phone into
 * text views and loads the QR code and avatar images, and getScreenView returns the
 * layoutContainerCustomerInfo block.
 */
package com.briralia.youshi.fragment

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.briralia.handshop.R
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ImageProxy

class CustomerAfterSaleFragment : BaseConsultingCustomerFragment<IPresenter<*>>(){

    override fun layoutId() = R.layout.fragment_youshi_customer_after_sale

    /**
     * Adds nothing beyond the base initView.
     */
    override fun initView() {
        super.initView()
    }

    override fun setCustomerInfo(nickName: String, phoneNum: String, qrCodeUrl: String, headIconUrl: String) {
        requireView().findViewById<TextView>(R.id.tvCustomerName).let {
            it.text = nickName
        }
        requireView().findViewById<TextView>(R.id.tvCustomerMobile).let {
            it.text = phoneNum
        }
        // Both images use ic_default_color as their fallback drawable.
        ImageProxy.load(qrCodeUrl, requireView().findViewById<ImageView>(R.id.imgQrCode), R.drawable.ic_default_color)
        ImageProxy.load(headIconUrl,requireView().findViewById<QMUIRadiusImageView>(R.id.imgHead),R.drawable.ic_default_color,5f)
    }

    override fun getScreenView(): ConstraintLayout {
       return requireView().findViewById<ConstraintLayout>(R.id.layoutContainerCustomerInfo)
    }
}
