/*
 * Draws a full-width confirm button. A white outer strip with padding holds a 40dp pill filled
 * with a red-to-orange horizontal gradient, and a tap on the pill runs onClick with no ripple.
 */
package com.briralia.handshop.release_marketing.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.composelib.component.noRippleClick

/** The confirm button across the bottom of a release or pick page, reading [text]. */
@Composable
fun ConfirmReleaseView(text: String, onClick: () -> Unit) {
    // The outer box only pads and whitens the strip. It takes no clicks, so taps in its padding do
    // nothing.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 15.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        // The background uses a 20dp rounded shape, half of the 40dp height, so both ends are
        // fully round.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .background(Brush.horizontalGradient(listOf(Color(0xFFF23F44), Color(0xFFFC6B3F))), RoundedCornerShape(20.dp))
                .noRippleClick { onClick() },
            contentAlignment = Alignment.Center
        ) {
            Text(text = text, color = Color.White, fontSize = 16.sp)
        }
    }
}
