package com.briralia.handshop.core

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.test.core.app.ApplicationProvider
import com.briralia.handshop.helper.MomentButtonHelper
import com.briralia.handshop.helper.ColorHelper
import com.briralia.handshop.helper.update
import com.briralia.handshop.helper.updateStyle
import com.briralia.handshop.view.CustomBgButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A button restyled in place: a plain fill replaces its gradient; a press colour shows while
 * pressed; a state style (done / primary) resets the border.
 */
@RunWith(RobolectricTestRunner::class)
class MomentButtonHelperTest {

    @Test
    fun fillReplacesGradientAndPressColourShowsWhilePressed() {
        val button = CustomBgButton(ApplicationProvider.getApplicationContext())
        MomentButtonHelper.update(button, Color.WHITE, null, 0, null, Color.RED, Color.BLUE)
        assertEquals(Color.RED, button.startColor)

        button.update(image = Color.GREEN, fillColor = Color.WHITE, strokeWidth = 2, strokeColor = Color.GREEN, pressColor = Color.BLACK)

        assertNull(button.startColor)
        assertEquals(Color.WHITE, (button.background as GradientDrawable).color!!.defaultColor)
        assertEquals(Color.GREEN, button.textColors.defaultColor)
        assertEquals(Color.BLACK, button.textColors.getColorForState(intArrayOf(android.R.attr.state_pressed), 0))
        assertEquals(2, button.borderWidth)

        // A done (synced) button turns grey; style 0 gives the primary look back, without the border.
        MomentButtonHelper.updateStyle(button, 2)
        assertEquals(Color.parseColor("#F4F4F4"), (button.background as GradientDrawable).color!!.defaultColor)
        button.updateStyle(0)
        assertEquals(ColorHelper.primaryColor, (button.background as GradientDrawable).color!!.defaultColor)
        assertEquals(Color.WHITE, button.currentTextColor)
        assertEquals(0, button.borderWidth)
    }
}
