package com.briralia.handshop.dialog

import android.graphics.Color

/**
 * The bottom list of functions with square corners: emits the tapped row's position.
 */
class BottomFunctionListNoRadiusDialog : BottomFunctionListDialog() {

    override fun initView() {
        super.initView()
        view?.setBackgroundColor(Color.WHITE)
    }
}
