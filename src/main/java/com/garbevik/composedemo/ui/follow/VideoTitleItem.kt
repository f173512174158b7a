/*
 * Draws one title of a title list as a full-width text box on a light grey fill; when selected,
 * the text and a 1 dp border turn red, otherwise the border matches the fill and cannot be seen. A
 * null title shows as empty text.
 */
package com.garbevik.composedemo.ui.follow

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.douyin_followed.entity.TemplateTitleList

/** One title of the title list; the selected one is outlined in red. */
@Composable
fun VideoTitleItem(item: TemplateTitleList, isSelected: Boolean, modifier: Modifier = Modifier) {
    // One shape serves background and border, so both keep the same 2 dp corners.
    val shape = RoundedCornerShape(2.dp)
    // Padding follows background and border in the chain, so fill and outline include it.
    Text(
        text = item.title ?: "",
        color = if (isSelected) Color(0xFFF0142D) else Color(0xFF555555),
        fontSize = 14.sp,
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0xFFF8F8F8), shape)
            .border(1.dp, if (isSelected) Color(0xFFF0142D) else Color(0xFFF8F8F8), shape)
            .padding(horizontal = 10.dp, vertical = 15.dp)
    )
}
