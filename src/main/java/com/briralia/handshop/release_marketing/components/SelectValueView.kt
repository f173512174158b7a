/*
 * Lays out one 50dp white setting row whose value is picked elsewhere. The row shows an optional
 * red asterisk, the title, a 10dp gap, the value text filling the remaining width aligned to the
 * end, and a 12dp right arrow. The whole row is the click target and shows no ripple.
 */
package com.briralia.handshop.release_marketing.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

/**
 * A setting row that picks its value on another screen or dialog: [title] (with a red mark when
 * [isShowMark]), the chosen [value] or, while there is none, the grey [prompt], and an arrow; a tap
 * runs [onClick].
 */
@Composable
fun SelectValueView(
    title: String,
    isShowMark: Boolean = true,
    prompt: String = "请选择",
    value: String = "",
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .background(Color.White)
            .noRippleClick(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When isShowMark is false the asterisk is left out entirely, so the title starts at the
        // row's edge.
        if (isShowMark) {
            Text(text = "*", color = R.color.red_f0142d.composeColor(), fontSize = 14.sp)
        }
        Text(text = title, color = R.color.black_222222.composeColor(), fontSize = 14.sp)
        Spacer(modifier = Modifier.width(10.dp))
        // weight(1f) lets the value fill the space between the title and the arrow, and a long
        // value is cut to one line with an ellipsis. When there is no value the prompt shows in
        // grey. For example, an empty value shows 请选择 in grey, while the value "A" shows A in
        // black.
        Text(
            text = value.ifEmpty { prompt },
            modifier = Modifier.weight(1f),
            color = if (value.isEmpty()) R.color.grey_888888.composeColor() else R.color.black_222222.composeColor(),
            fontSize = 14.sp,
            textAlign = TextAlign.End,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // The arrow is only decoration, so it carries no content description.
        Image(
            painter = R.drawable.base_ic_arrow_right.composePaint(),
            contentDescription = "",
            modifier = Modifier
                .padding(start = 5.dp)
                .size(12.dp)
        )
    }
}
