package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.briralia.handshop.R
import com.briralia.handshop.utils.composeColor

// Common tips dialog: a centred white card with an optional picture, a title, a body text
// and an outlined button that dismisses the dialog.
@Composable
fun CommonTipsDialog(
    img: Painter? = null,
    imgSize: Dp = Dp.Unspecified,
    title: String? = null,
    titleSize: TextUnit = 18.sp,
    content: String? = null,
    contentSize: TextUnit = 14.sp,
    onDismissRequest: () -> Unit,
) {
    // Dialog never hides itself; it stays on screen while this composable remains in composition.
    Dialog(onDismissRequest = onDismissRequest) {
        // The width is fixed at 280dp while the height follows whichever parts are shown.
        Column(
            modifier = Modifier
                .width(280.dp)
                .background(Color.White, RoundedCornerShape(8.dp)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (img != null) {
                // With the default Dp.Unspecified, size() sets no fixed size, so the image takes
                // the painter's own size.
                Image(
                    modifier = Modifier
                        .padding(top = 25.dp)
                        .size(imgSize),
                    painter = img,
                    contentDescription = null,
                )
            }
            // Null skips the text and its padding, but an empty string still adds its 20dp top
            // padding.
            if (title != null) {
                Text(
                    modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp),
                    text = title,
                    color = composeColor(R.color.black_222222),
                    fontSize = titleSize,
                )
            }
            if (content != null) {
                Text(
                    modifier = Modifier.padding(start = 20.dp, top = 15.dp, end = 20.dp),
                    text = content,
                    color = composeColor(R.color.grey_555555),
                    fontSize = contentSize,
                    lineHeight = 20.sp,
                )
            }

            // Tapping the button calls the same onDismissRequest as a back press or outside tap,
            // so the caller must drop the dialog from its state in that callback for it to close.
            OutlinedButton(
                modifier = Modifier
                    .padding(top = 15.dp, bottom = 25.dp)
                    .width(156.dp)
                    .height(36.dp),
                onClick = onDismissRequest,
                shape = RoundedCornerShape(18.dp),
                border = BorderStroke(0.7.dp, composeColor(R.color.gray_eeeeee)),
                colors = ButtonDefaults.outlinedButtonColors(
                    backgroundColor = Color.Transparent,
                    contentColor = Color.Transparent
                ),
            ) {
                val text = LocalContext.current.getString(R.string.know)
                Text(
                    text = text,
                    fontSize = 16.sp,
                )
            }
        }
    }
}
