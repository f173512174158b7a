package com.briralia.handshop.view

import android.content.Context
import android.util.AttributeSet

/** The live-state label laid along the bottom of a cover image (square top, rounded bottom). */
class LiveStatusSquareBottomRadiusLayout : LiveStatusLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
}
