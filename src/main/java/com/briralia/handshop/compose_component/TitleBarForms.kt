package com.briralia.handshop.compose_component

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.briralia.handshop.composelib.component.HorizontalDivider

/*
 * The title bar in the other forms its pages call it by. Each form has a parameter of its own
 * without a default, or its action is not the last parameter, so a call in the plain form (title
 * and a trailing back lambda) still means [CustomTitleBar]; forms whose parameters have the same
 * types take them in another order (their callers name them).
 */

/** The form whose back action is named onBackClick (the gain-user pages). */
@Composable
fun CustomTitleBar(title: String, onBackClick: () -> Unit, modifier: Modifier = Modifier) {
    CustomTitleBar(modifier = modifier, title = title, onBack = onBackClick)
}

/** The form with a line under the bar ([showBottomLine]). */
@Composable
fun CustomTitleBar(modifier: Modifier = Modifier, title: String, showBottomLine: Boolean, onBack: () -> Unit) {
    Column(modifier = modifier) {
        CustomTitleBar(title = title, onBack = onBack)
        if (showBottomLine) HorizontalDivider()
    }
}

/** The form with a divider under the bar ([showDivider]) and the back action named onClick. */
@Composable
fun CustomTitleBar(title: String, showDivider: Boolean, onClick: () -> Unit) {
    CustomTitleBar(title = title, showBottomLine = showDivider, onBack = onClick)
}

/** The form whose back action is named onMenuClick. */
@Composable
fun CustomTitleBar(onMenuClick: () -> Unit, title: String, modifier: Modifier = Modifier) {
    CustomTitleBar(modifier = modifier, title = title, onBack = onMenuClick)
}

/** The form where [isBack] says whether the back button shows. */
@Composable
fun CustomTitleBar(isBack: Boolean, title: String, onBack: () -> Unit) {
    CustomTitleBar(title = title, showBack = isBack, onBack = onBack)
}

/** The form whose title is named middleText. */
@Composable
fun CustomTitleBar(middleText: String, onBack: () -> Unit) {
    CustomTitleBar(title = middleText, onBack = onBack)
}

/** The form with [showBackBtn] and a [rightSlot] at the bar's end; the back action is named onBackClick. */
@Composable
fun CustomTitleBar(title: String, showBackBtn: Boolean, rightSlot: @Composable BoxScope.() -> Unit, onBackClick: () -> Unit) {
    CustomTitleBar(title = title, showBack = showBackBtn, rightMenuContent = rightSlot, onBack = onBackClick)
}

/** The form whose back action is named backClick. */
@Composable
fun CustomTitleBar(modifier: Modifier, title: String, backClick: () -> Unit) {
    CustomTitleBar(modifier = modifier, title = title, onBack = backClick)
}

/** The form with a line under the bar ([withDividing]), [titleContent] at its end and the back action named backClick. */
@Composable
fun CustomTitleBar(title: String, withDividing: Boolean, titleContent: @Composable () -> Unit, backClick: () -> Unit) {
    Column {
        CustomTitleBar(title = title, rightMenuContent = { titleContent() }, onBack = backClick)
        if (withDividing) HorizontalDivider()
    }
}

/**
 * The form of a page that can also be a main tab: back ([showBackView]) where it is opened over
 * another page; as a tab ([showHomeView]) the bar sits below the status bar instead.
 */
@Composable
fun CustomTitleBar(title: String, showBackView: Boolean, showHomeView: Boolean, onBackViewAction: () -> Unit) {
    CustomTitleBar(title = title, showBack = showBackView, enableStatusBarPadding = showHomeView, onBack = onBackViewAction)
}
