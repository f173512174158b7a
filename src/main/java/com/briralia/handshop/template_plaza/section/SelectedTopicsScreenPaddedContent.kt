/*
 * Adapts the screen content to a (PaddingValues) -> Unit slot, such as a scaffold body. It takes
 * the padding supplied at composition time and passes it on, with its own constructor values, to
 * SelectedTopicsScreenContent.
 */
package com.briralia.handshop.template_plaza.section

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.briralia.handshop.douyin_followed.ui.plan.PlanPageVM
import com.briralia.handshop.douyin_followed.ui.record.SortComponentState
import kotlinx.coroutines.CoroutineScope

internal class SelectedTopicsScreenPaddedContent(
    private val context: Context,
    private val vm: PlanPageVM,
    private val sortComposableState: SortComponentState,
    private val scope: CoroutineScope,
    private val scaffoldState: ScaffoldState,
) : @Composable (PaddingValues) -> Unit {
    /**
     * A fresh SelectedTopicsScreenContent is built on every invocation. The layout-direction
     * override applies to all of its descendants, so start padding and the end-pushed filter icon
     * keep their places under a right-to-left locale.
     */
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // Content is always laid out left-to-right
        CompositionLocalProvider(
            LocalLayoutDirection provides LayoutDirection.Ltr,
            content = SelectedTopicsScreenContent(
                paddingValues = paddingValues,
                context = context,
                vm = vm,
                sortComposableState = sortComposableState,
                scope = scope,
                scaffoldState = scaffoldState,
            )
        )
    }
}
