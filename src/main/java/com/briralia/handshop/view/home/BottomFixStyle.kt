package com.briralia.handshop.view.home

import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import com.briralia.handshop.modle.home.FixButtonInfo
import com.briralia.handshop.view.CustomBgButton

/** The look of a DIY home's fixed bottom button (button module): [width] x [height] px, corners of [radius] px, its jump's title. */
fun CustomBgButton.BottomFixStyle(width: Float, height: Int, fixButtonInfo: FixButtonInfo, radius: Float) {
    layoutParams = LinearLayout.LayoutParams(width.toInt(), height).apply { gravity = Gravity.CENTER_HORIZONTAL }
    gravity = Gravity.CENTER
    text = fixButtonInfo.jump?.title
    setTextColor(Color.WHITE)
    setNormalColor(Color.parseColor("#EF3A3F"))
    setRadius(radius.toInt())
}
