package com.briralia.handshop.ext

import com.briralia.handshop.helper.TextSpanHelper
import kotlin.reflect.KProperty

/** A TextSpanHelper as a property delegate: reading builds its text, assigning replaces it. */
object TextSpanHelperExt {

    operator fun TextSpanHelper.getValue(thisRef: Any?, property: KProperty<*>): CharSequence = build()

    operator fun TextSpanHelper.setValue(thisRef: Any?, property: KProperty<*>, value: CharSequence?) {
        clear()
        append(value)
    }
}
