package com.briralia.handshop.fragment.video.record

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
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

class ShortVideoContent {

    @Composable
    fun tiCiBut(text: String, isSelect: Boolean, onClick: () -> Unit) {

        val colors = if (isSelect) {
            listOf(Color(0xFFF23F44), Color(0xFFFC6B3F))
        } else {
            // The same color twice gives a flat fill, because the horizontal gradient brush needs
            // at least two colors.
            listOf(Color(0xFF3B3D42), Color(0xFF3B3D42))
        }

        // Background comes before padding, so the 25dp side inset sits inside the pill. A 20dp
        // radius is half the 40dp height, which makes both ends fully round.
        Box(
            modifier = Modifier
                .wrapContentWidth()
                .height(40.dp)
                .noRippleClick {
                    onClick.invoke()
                }
                .background(
                    brush = Brush.horizontalGradient(colors),
                    shape = RoundedCornerShape(20.dp)
                )
                .padding(horizontal = 25.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(text = text, color = Color.White, fontSize = 14.sp)
        }
    }
}
