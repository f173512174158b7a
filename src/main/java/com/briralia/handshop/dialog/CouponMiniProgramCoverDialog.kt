/*
 * Displays a 280dp-wide explanation dialog with the mini-program cover style image. The image
 * loads into the view with a default drawable as placeholder. Cancel is turned off, so the
 * acknowledge button is the intended way to dismiss the dialog.
 */
package com.briralia.handshop.dialog

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import com.briralia.handshop.R
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.dp

/**
 * 小程序封面样式说明弹框
 */

class CouponMiniProgramCoverDialog : SimpleDialog() {

    private val defaultStyleUrl = "https://static.shop.example/app/images/coupon/coupon_mini_program_cover.png"

    override fun initView() {
        super.initView()
        setSize(280.dp.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        setCanCancel(false)
        val ivCoverStyle = findViewById(R.id.ivCoverStyle) as ImageView
        val btnKnow = findViewById(com.briralia.beautiful.R.id.btnKnow)

        ImageProxy.load(defaultStyleUrl,ivCoverStyle,R.drawable.default_image)
        btnKnow.setOnClickListener { dismiss() }
    }



    override fun getLayoutId(): Int = R.layout.dialog_coupon_mini_program_cover


    override fun getGravity(): Int = Gravity.CENTER

}
