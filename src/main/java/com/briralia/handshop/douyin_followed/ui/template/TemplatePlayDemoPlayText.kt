/*
 * Shows the capture response's demo play count as white 12sp text formatted by autoIndent with
 * length 12. playShowContent forwards to the private composable.
 */
package com.briralia.handshop.douyin_followed.ui.template

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.modle.autoIndent

@Composable
private fun TemplatePlayDemoPlayText(dataDelegate: State<CaptureListResp?>) {
    // Reading dataDelegate.value here makes the text recompose whenever the state changes.
    Text(
        text = "${dataDelegate.value?.demoPlayNum.autoIndent(length = 12)}",
        color = Color.White,
        fontSize = 12.sp
    )
}

/** The play count under the play icon of TemplatePlayFra's Douyin side buttons. */
@Composable
fun playShowContent(dataDelegate: State<CaptureListResp?>) = TemplatePlayDemoPlayText(dataDelegate)
