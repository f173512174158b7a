package com.briralia.handshop.core

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.test.core.app.ApplicationProvider
import com.briralia.handshop.helper.MomentButtonHelper
import com.briralia.handshop.helper.update
import com.briralia.handshop.view.CustomBgButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A button restyled in place: a plain fill replaces its gradient; a press colour shows while pressed. */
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
    }
}
