/*
 * Shows a sample image of the default coupon style. The image is fetched as a bitmap in a
 * subscription bound to the dialog lifecycle. The close button dismisses the dialog.
 */
package com.briralia.handshop.dialog

import android.view.Gravity
import android.widget.ImageView
import com.briralia.handshop.R
import com.briralia.handshop.ext.constraintDimensionRatio
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.lifecycleNor

class CouponDefaultStyleDialog : SimpleDialog() {

    private val defaultStyleUrl = "https://static.shop.example/app/images/coupon/coupon_style_def.png"

    override fun initView() {
        super.initView()
        val ivDefStyle = findViewById(R.id.ivDefStyle) as ImageView
        val btnClose = findViewById(com.briralia.beautiful.R.id.btnClose)
        ImageProxy.loadImageOB(context,defaultStyleUrl, 0, 0).lifecycleNor(lifecycle).subscribe {
            // Sets the view's ratio from the bitmap, so a 600x300 image gives "600:300" and keeps
            // its proportions.
            ivDefStyle.constraintDimensionRatio("${it.width}:${it.height}")
            ivDefStyle.setImageBitmap(it)
        }
        btnClose.setOnClickListener { dismiss() }
    }


    override fun getLayoutId(): Int = R.layout.dialog_coupon_def_style


    override fun getGravity(): Int = Gravity.CENTER

}
