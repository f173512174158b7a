/*
 * Acts as the scaffold content slot for the record screen. It takes the scaffold's padding and
 * builds a RecordListScreenInnerContent from it, together with the shared view model, sort state,
 * scope, context and scaffold state, then invokes it at once.
 */
package com.briralia.handshop.douyin_followed.ui.record

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import kotlinx.coroutines.CoroutineScope

class RecordListScreenScaffoldContent(
    private val vm: RecordListVM,
    private val sortComposableState: SortComponentState,
    private val scope: CoroutineScope,
    private val context: Context,
    private val scaffoldState: ScaffoldState
) {

    @Composable
    operator fun invoke(paddingValues: PaddingValues) {

        // Forces left-to-right layout for the whole inner content, independent of the device
        // locale.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {

            // A new inner content object is built on every composition; it holds only the values
            // passed in, so rebuilding it loses nothing.
            RecordListScreenInnerContent(
                paddingValues = paddingValues,
                vm = vm,
                sortComposableState = sortComposableState,
                scope = scope,
                context = context,
                scaffoldState = scaffoldState
            ).invoke()
        }
    }
}
