/*
 * Wraps the screen in a Material modal drawer and hands both the drawer panel and the main content
 * to the fragment's DrawerContent and Content, so both get the same pager state, drawer state and
 * view model. The instance is called as a composable function.
 */
package com.briralia.handshop.douyin_followed

import androidx.compose.material.DrawerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalDrawer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.google.accompanist.pager.PagerState
import com.briralia.handshop.douyin_followed.ui.DouyinFollowedVM

@ExperimentalMaterialApi
class DrawerScaffold(
    private val drawerState: DrawerState,
    private val fra: DouyinFollowedFra,
    private val pagerState: PagerState,
    private val viewModel: DouyinFollowedVM,
    private val title: String,
) {
    @Composable
    operator fun invoke() {
        //Drawer 处理
        ModalDrawer(
            drawerContent = {
                fra.DrawerContent(pagerState, drawerState, viewModel)
            },
            drawerState = drawerState,
            content = {
                //内容区固定为从左到右布局
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    // Only the main content is forced to left-to-right whatever the device locale;
                    // the drawer panel keeps the inherited layout direction.
                    fra.Content(pagerState, drawerState, title, viewModel)
                }
            }
        )
    }

}
