package com.briralia.handshop.fragment.video.record

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.sp
import com.briralia.handshop.composelib.component.noRippleClick

class ShortVideoContent {

    // Icon followed by a white label; the whole row is clickable without a ripple.
    @Composable
    fun cameraItme(painter: Painter, text: String, onClick: () -> Unit) {
        // The click modifier is on the Row, so tapping either the icon or the label calls onClick;
        // vertical centering keeps both aligned when their heights differ.
        Row(
            modifier = Modifier.noRippleClick {
                onClick()
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(painter = painter, contentDescription = "")

            // The colour is fixed to white, so the label stays readable only over a darker
            // background.
            Text(
                text = text,
                color = Color.White,
                fontSize = 16.sp
            )
        }
    }
}
