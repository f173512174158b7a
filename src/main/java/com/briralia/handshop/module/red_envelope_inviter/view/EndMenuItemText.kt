package com.briralia.handshop.module.red_envelope_inviter.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.utils.composeColor

// Content of the "end" dropdown menu item
internal val EndMenuItemText: @Composable RowScope.() -> Unit = {
    Text(
        "结束",
        modifier = Modifier.fillMaxWidth(),
        color = composeColor(R.color.black_222222),
        fontSize = 15.sp,
        textAlign = TextAlign.Center
    )
}
