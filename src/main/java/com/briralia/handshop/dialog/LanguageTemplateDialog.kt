/*
 * Composable dialog built on Compose's Dialog: a fixed-width white card holding a title, the
 * script in a scrolling area and two buttons. The caller controls visibility: the dialog stays on
 * screen while the caller keeps composing it, and onDismiss is its only way to ask to close. That
 * request comes from back presses, outside taps and both buttons.
 */
package com.briralia.handshop.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeColor

/**
 * The whole sales script of a moment (the list shows its first 30 characters): read it, copy it
 * for a chat, or close.
 */
@Composable
fun LanguageTemplateDialog(languageTemp: String, onDismiss: () -> Unit) {
    // Read during composition, because a CompositionLocal cannot be read inside the click lambda.
    val context = LocalContext.current
    // Back presses and outside taps call onDismiss; nothing closes until the caller stops
    // composing this.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .width(280.dp)
                .background(Color.White, RoundedCornerShape(8.dp)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "话术引导",
                modifier = Modifier.padding(top = 20.dp),
                color = R.color.black_222222.composeColor(),
                fontSize = 15.sp
            )
            // Capped at 300dp in height; longer text scrolls inside, with its scroll position
            // remembered across recompositions.
            Text(
                text = languageTemp,
                modifier = Modifier
                    .padding(start = 20.dp, top = 12.dp, end = 20.dp)
                    .fillMaxWidth()
                    .heightIn(max = 300.dp)
                    .verticalScroll(rememberScrollState()),
                color = R.color.grey_555555.composeColor(),
                fontSize = 13.sp,
                lineHeight = 18.5.sp
            )
            // A 45dp row in which weight(1f) gives the two buttons equal halves.
            Row(
                modifier = Modifier
                    .padding(top = 17.dp)
                    .fillMaxWidth()
                    .height(45.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only asks the caller to close.
                Text(
                    text = "关闭",
                    modifier = Modifier.weight(1f).noRippleClick { onDismiss() },
                    color = R.color.grey_888888.composeColor(),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = "复制话术",
                    modifier = Modifier.weight(1f).noRippleClick {
                        // Copies the full script before asking the caller to close.
                        ViewUtils.copyData(languageTemp, context)
                        onDismiss()
                    },
                    color = R.color.theme_button_color.composeColor(),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
