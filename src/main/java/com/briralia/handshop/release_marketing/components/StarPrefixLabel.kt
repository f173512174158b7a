/*
 * Builds a form label as one Text of two styled spans, a star then the title, and adds 10 dp of
 * end padding after the caller's modifier.
 */
package com.briralia.handshop.release_marketing.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A form row's label: [title], after a red star when the field must be filled ([isShowStar]). */
@Composable
fun starPrefixLabel(title: String, isShowStar: Boolean = true, modifier: Modifier = Modifier) {
    Text(
        text = buildAnnotatedString {
            // When no star is wanted it is painted transparent rather than left out, so it still
            // takes its width and titles with and without a star line up.
            withStyle(SpanStyle(color = if (isShowStar) Color(0xFFF0142D) else Color.Transparent)) { append("*") }
            withStyle(SpanStyle(color = Color(0xFF222222))) { append(title) }
        },
        modifier = modifier.padding(end = 10.dp),
        fontSize = 14.sp,
    )
}
