package com.briralia.handshop.helper

import com.briralia.handshop.view.CustomBgButton

/** [MomentButtonHelper.update] in the names this form's callers use: [textColor] is its image, [normalColor] its fill. */
fun CustomBgButton.update(
    textColor: Int? = null,
    normalColor: Int? = null,
    pressColor: Int? = null,
    strokeColor: Int? = null,
    startColor: Int? = null,
    endColor: Int? = null,
    strokeWidth: Int? = null
) = MomentButtonHelper.update(this, textColor, normalColor, strokeWidth, strokeColor, startColor, endColor, pressColor)
