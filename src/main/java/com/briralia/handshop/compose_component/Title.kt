/*
 * Builds the app's top title bars in Compose. CommonTitle is a self-contained white 50dp bar with
 * a start back image, a centered single-line title and a bottom divider. CommonNavTitle supplies a
 * default back action and hands everything to CustomTitleBar. That action pops the navigation
 * stack and finishes the hosting activity when nothing can be popped. CustomTitleBar lays out an
 * optional back button at the start, the title in the center and optional right-side content at
 * the end, with DefaultTextMenu as a ready-made text item for that right slot.
 */
package com.briralia.handshop.compose_component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavHostController
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.route.BlastStoreNavHost
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.ext.ifRun
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

/**
 * The back image is only clickable when showBack is true; onBackClick defaults to a no-op, so
 * callers must pass it for the back image to do anything.
 */
@Composable
fun CommonTitle(
    title: String = "标题",
    showBack: Boolean = true,
    onBackClick: () -> Unit = {}
) {
    Box(
        modifier = Modifier
            .background(color = composeColor(R.color.white))
            .fillMaxWidth()
            .height(50.dp),
    ) {

        if (showBack) {
            Image(
                painter = composePaint(R.drawable.ic_back_black_9dp),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 15.dp, end = 20.dp)
                    .noRippleClick { onBackClick() }
            )
        }

        // The title is centered across the full bar width, not the space after the back image, and
        // is cut to one line.
        Text(
            modifier = Modifier.align(Alignment.Center),
            text = title,
            fontSize = 18.sp,
            color = composeColor(R.color.black_222222),
            maxLines = 1,
        )

        // Emitted last in the Box, so the divider is drawn on top of the bar's bottom edge.
        HorizontalDivider(
            modifier = Modifier.align(Alignment.BottomCenter),
        )
    }
}

/**
 * 默认使用navigator的返回操作
 */
@Composable
fun CommonNavTitle(
    title: String = "标题",
    showBack: Boolean = true,
    enableStatusBarPadding: Boolean = false,
    rightMenuContent: (@Composable BoxScope.() -> Unit)? = null,
    controller: NavHostController? = BlastStoreNavHost.localNav,
    onBackClick: (() -> Unit)? = null
) {
    // act is nullable, so the fallback below does nothing when navigateUp fails and no activity is
    // found.
    val act: FragmentActivity? = ComposeExt.getFraAct(LocalContext)
    CustomTitleBar(
        title = title,
        showBack = showBack,
        enableStatusBarPadding = enableStatusBarPadding,
        rightMenuContent = rightMenuContent,
        onBack = onBackClick ?: {
            // Comparing with != true also covers a null controller: for example, with controller
            // null the expression is null, which is not true, so the activity is finished; with a
            // stack that has a previous destination, navigateUp returns true and nothing is
            // finished.
            if (controller?.navigateUp() != true) {
                act?.finish()
            }
        }
    )
}

@Composable
fun DefaultTextMenu(menu: String, onClick: () -> Unit) {
    // The end padding sits outside the white background, while the vertical 10dp padding sits
    // inside it and inside the click area, enlarging the tap target.
    Text(
        modifier = Modifier
            .padding(end = 15.dp)
            .background(Color.White)
            .padding(vertical = 10.dp)
            .noRippleClick(onClick = onClick),
        text = menu,
        fontSize = 15.sp,
        color = composeColor(R.color.grey_555555)
    )
}

/**
 * 自定义标题栏
 */
@Composable
fun CustomTitleBar(
    modifier: Modifier = Modifier,
    title: String,
    showBack: Boolean = true,
    enableStatusBarPadding: Boolean = false,
    rightMenuContent: (@Composable BoxScope.() -> Unit)? = null,
    onBack: () -> Unit,
) {
    // Background is applied before statusBarsPadding, so the white fill also covers the status bar
    // inset while the 50dp row is pushed below it.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White)
            .ifRun(enableStatusBarPadding) { statusBarsPadding() }
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
        ) {
            if (showBack) {
                // fillMaxHeight makes the button's touch area span the full 50dp row height.
                IconButton(
                    modifier = Modifier
                        .fillMaxHeight()
                        .align(Alignment.CenterStart),
                    content = {
                        Image(
                            painter = composePaint(R.drawable.ic_back_black_9dp),
                            contentDescription = "",
                        )
                    },
                    onClick = onBack,
                )
            }
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = title,
                fontSize = 18.sp,
                color = composeColor(R.color.black_222222),
            )
            // The end-aligned Box exists even without menu content; invoke(this) passes this Box's
            // scope so the caller's content can use BoxScope alignment.
            Box(modifier = Modifier.align(Alignment.CenterEnd)) {
                rightMenuContent?.invoke(this)
            }
        }
    }
}
