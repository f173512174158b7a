/*
 * Draws the trailing part of a row item: only a right arrow when rightText is null, otherwise the
 * text followed by the arrow. The text is capped at rightTextMaxLine lines with an ellipsis and
 * gives up width before the arrow does.
 */
package com.briralia.handshop.release_moment.view.of_type

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.briralia.handshop.R
import com.briralia.handshop.utils.composePaint

@Composable
fun RowScope.FunItemRightArrow(
        rightText: AnnotatedString?,
        rightTextMaxLine: Int,
) {
    when (rightText) {
        null -> {
            // Uses the same padding as the arrow in the text branch, so the arrow sits at the same
            // offset in both cases.
            Image(
                    painter = R.drawable.img_release_dynamic_arrow_right.composePaint(),
                    contentDescription = "",
                    modifier = Modifier
                            .padding(start = 5.5.dp)
                            .align(Alignment.CenterVertically)
            )
        }
        else -> {
            Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
            ) {
                // weight(1f, false) lets the text take only the width it needs, up to what is left
                // after the arrow, so long text ellipsizes instead of pushing the arrow out.
                Box(modifier = Modifier.weight(1f, false), contentAlignment = Alignment.CenterEnd) {
                    Text(
                            text = rightText,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = rightTextMaxLine,
                    )
                }
                // Centered vertically while the row aligns to Top, so the arrow stays at
                // mid-height beside multi-line text.
                Image(
                        painter = R.drawable.img_release_dynamic_arrow_right.composePaint(),
                        contentDescription = "",
                        modifier = Modifier
                                .padding(start = 5.5.dp)
                                .align(Alignment.CenterVertically)
                )
            }
        }
    }
}
