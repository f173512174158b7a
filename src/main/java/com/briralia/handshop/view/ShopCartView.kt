package com.briralia.handshop.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * The shopping-cart button of a product list's title bar (its art is the word 购物车); the app
 * names no cart page, so it opens nothing.
 */
class ShopCartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        if (text.isNullOrEmpty()) text = "购物车"
    }
}
