/*
 * Compose tips dialog. TextConfig carries the question's text, colour and size, and
 * GeneraTipsDialog lays the question out above two equal buttons. Each button calls complete,
 * which reports a value and then dismisses, so a tap both answers the subscriber and closes the
 * dialog.
 */
package com.briralia.handshop.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.composelib.component.noRippleClick

/** A text with its colour and size. */
data class TextConfig(val text: String, val color: Color, val fontSize: TextUnit)

/** A question with a cancel and a confirm button; its result is true when confirmed. */
class GeneraTipsDialog(
    private val cancelText: String,
    private val confirmText: String,
    private val content: TextConfig
) : ComposeDialog<Boolean>() {

    @Composable
    override fun ComposableContent() {
        // The Box fills the width and centres the card. The 40dp horizontal padding applied before
        // background gives the card its side margins, while the later 25dp padding falls inside
        // the white rounded area.
        Box(Modifier.fillMaxWidth().wrapContentHeight(), contentAlignment = Alignment.Center) {
            Column(
                Modifier
                    .padding(horizontal = 40.dp)
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .padding(25.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(25.dp)
            ) {
                // The question is centred and uses the caller's colour and size.
                Text(text = content.text, color = content.color, fontSize = content.fontSize, textAlign = TextAlign.Center)
                // weight(1f) on both texts splits the row into equal halves.
                Row(Modifier.fillMaxWidth()) {
                    // Cancel reports false and closes.
                    Text(
                        text = cancelText, color = Color(0xFF555555), fontSize = 15.sp, textAlign = TextAlign.Center,
                        modifier = Modifier.weight(1f).noRippleClick { complete(false) }
                    )
                    // Confirm reports true and closes.
                    Text(
                        text = confirmText, color = Color(0xFFF23F44), fontSize = 15.sp, textAlign = TextAlign.Center,
                        modifier = Modifier.weight(1f).noRippleClick { complete(true) }
                    )
                }
            }
        }
    }
}
