/*
 * Composes the dialog body inside a ConstraintLayout scope. The first row holds a label and the
 * auto-sync switch, and the switch's state and enablement come from the dialog's uiState. While
 * sync is on, a second block sits below the row with an inline arrow and the dialog's popup. The
 * scope is reset at the start of every composition, and onHelpersChanged is called when the
 * helpers hash differs afterwards.
 */
package com.briralia.handshop.moment_center.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.R
import com.briralia.handshop.compose.MInlineTextContent
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.compose_component.SwitchButtonCompose
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.ext.ifRun
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.imageBitmap

/**
 * desc : HeaderSyncDialog 内容
 */
class HeaderSyncDialogContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val dialog: HeaderSyncDialog,
    private val act: FragmentActivity,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The hash is captured before reset() so that it can be compared with the value left after
        // this composition rebuilds the constraints.
        val lastHashCode: Int = scope.helpersHashCode
        scope.reset()
        // ref places the switch row and ref1 places the sync block; the end constraint for ref1
        // takes ref as its anchor.
        val (ref, ref1) = scope.createRefs()
        Row(
            modifier = scope.constrainAs(Modifier.wrapContentWidth(), ref, HeaderSyncDialogStartConstraint),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = span("开启自动同步：", SpanStyle(color = R.color.black_222222.composeColor(), fontSize = 14.sp)).toAnnotatedString(),
            )
            SwitchButtonCompose(
                width = 30.5.dp,
                height = 18.5.dp,
                checkRadius = 16.5.dp,
                isChecked = dialog.uiState.momentSyncCheck.isTrue,
                enable = dialog.uiState.canOperationAutoSyncMomentSwitch.isTrue,
                onCheckChange = SyncCheckChangeListener(dialog, act)
            )
        }
        // The block and its constraints exist only while momentSyncCheck is true, so toggling the
        // switch can change the helpers hash checked at the end.
        if (dialog.uiState.momentSyncCheck.isTrue) {
            val arrowDown = R.drawable.arrow_down.imageBitmap()
            val arrowGray = R.color.grey_555555.composeColor()
            val arrowRed = R.color.colorPrimary.composeColor()
            Box(
                modifier = scope.constrainAs(Modifier, ref1, remember(ref) { HeaderSyncDialogEndConstraint(ref) }),
                contentAlignment = Alignment.TopStart
            ) {
                SpannableText(
                    text = listOf("并且同步最新", MInlineTextContent(3.em, 1.5.em, PlaceholderVerticalAlign.Center, HeaderSyncDialogArrowText(dialog, arrowDown, arrowRed, arrowGray)), "条素材"),
                    color = R.color.black_222222.composeColor(),
                    fontSize = 14.sp,
                    modifier = Modifier.padding(top = 10.dp)
                        .ifRun(!dialog.uiState.popupShow, HeaderSyncDialogPopupTap(dialog))
                )
                dialog.PopupWindowShow(dialog.uiState)
            }
        }
        // A changed hash means the constraint set differs from the previous one, so the caller is
        // told to update.
        if (scope.helpersHashCode != lastHashCode) {
            onHelpersChanged()
        }
    }
}
