package com.briralia.handshop.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout

/** A LinearLayout whose background (fill or gradient, border, corners) is set from code; see [CustomBg]. */
open class CustomBgLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), CustomBg {

    override var normalColor: Int = Color.TRANSPARENT
    override var startColor: Int? = null
    override var endColor: Int? = null
    override var borderColor: Int = Color.TRANSPARENT
    override var borderWidth: Int = 0
    override val radii: FloatArray = FloatArray(8)

    override fun redraw() {
        background = createBgDrawable()
    }
}
