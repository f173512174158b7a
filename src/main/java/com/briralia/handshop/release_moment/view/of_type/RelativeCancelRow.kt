/*
 * Lays out a right-aligned row of round buttons. Video moments get a style button and an effect
 * whose onStop comes from cancelRelativeEffect. A cancel-relation button follows when
 * uiState.relativeCancelable is true.
 */
package com.briralia.handshop.release_moment.view.of_type

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.vm.DynamicType
import com.briralia.handshop.vm.UiState

@Composable
internal fun RelativeCancelRow(
    uiState: UiState,
    content: GeneralContent,
    activity: FragmentActivity
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .padding(end = 15.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        // The type is compared as DynamicType.VIDEO.type against momentType.
        if (uiState.momentType == DynamicType.VIDEO.type) {
            content.RoundBtn(
                text = "设置样式", click = styleClickAction(
                    content = content, activity, uiState
                )
            )
            // The effect exists only in the video branch, so its onStop handler goes away when the
            // moment type changes.
            content.vm.FunDisposableEffect(
                onStop = cancelRelativeEffect(
                    uiState
                )
            )
            // This 5dp-wide Divider acts as a gap between the style button and the cancel button.
            Divider(modifier = Modifier.width(5.dp))
        }
        if (uiState.relativeCancelable) {
            content.RoundBtn(text = "取消关联", click = cancelClickAction(uiState))
        }
    }
}
