/*
 * Clips the image to a rounded rectangle through the view outline. The provider reads radius every
 * time the outline is requested, and clipToOutline makes the system apply that outline to the
 * drawing.
 */
package com.briralia.handshop.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose content is clipped to rounded corners of [radius] pixels (4dp unless set).
 */
open class RadiusImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * The default is 4 dp in pixels, for example 12 px on a screen of density 3.
     */
    var radius: Float = 4 * resources.displayMetrics.density
        set(value) {
            field = value
            // The framework caches the outline, so without this call a new radius would not show
            // until the size changed.
            invalidateOutline()
        }

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
    }
}
