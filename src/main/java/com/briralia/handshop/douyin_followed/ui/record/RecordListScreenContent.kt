/*
 * Draws the top of the record list page: a white spacer behind the status bar, then a title bar
 * whose back action calls the VM's finishOrBack with the held context. Both are placed inside a
 * provider that sets the layout direction to left-to-right.
 */
package com.briralia.handshop.douyin_followed.ui.record

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.briralia.handshop.compose_component.CustomTitleBar

/**
 * 作品列表 Compose 页根布局。
 */
internal class RecordListScreenContent(
    private val showBack: Boolean,
    private val vm: RecordListVM,
    private val context: Context
) : @Composable () -> Unit {
    @Composable
    override fun invoke(
    ) {
        // The Ltr override applies only to composables inside this block, and the rest of the
        // screen keeps the ambient direction.
        CompositionLocalProvider(
            LocalLayoutDirection provides LayoutDirection.Ltr,
        ) {
            Column(
                Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // statusBarsPadding gives this spacer the status bar's height, so the white fill
                // sits behind the status bar and the title bar starts below it.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .statusBarsPadding(),
                )

                CustomTitleBar(
                    title = "作品记录",
                    showBack = showBack,
                    onBack = { vm.finishOrBack(context) },
                )
            }
        }
    }
}
