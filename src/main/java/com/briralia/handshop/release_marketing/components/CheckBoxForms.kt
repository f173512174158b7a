package com.briralia.handshop.release_marketing.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import com.briralia.handshop.R
import com.briralia.handshop.utils.composePaint

/**
 * [CheckBox] in the form most of its callers use: [checked] / [onCheckedChange], the icon size
 * [itemSize] and icons [res] (checked, unchecked), and the label ([checkIcon], then [content])
 * after the icon.
 */
@Composable
fun CheckBox(
    modifier: Modifier = Modifier,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    itemSize: Dp = Dp.Unspecified,
    res: Pair<Painter, Painter> = Pair(R.drawable.yixuan_red.composePaint(), R.drawable.weixuan1.composePaint()),
    checkIcon: @Composable () -> Unit = {},
    enabled: Boolean = true,
    content: @Composable () -> Unit = {}
) {
    CheckBox(
        modifier = modifier,
        painters = res,
        iconSize = itemSize,
        isChecked = checked,
        onChecked = onCheckedChange,
        enable = enabled,
    ) {
        checkIcon()
        content()
    }
}
