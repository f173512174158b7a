/*
 * Builds a Compose screen where the user pastes a short-video link and starts an import through
 * ImportTemplateBySelfVM. The view model owns the link text, its status and an error message, and
 * the screen both reads and writes them. Typing, clearing and the import button feed user actions
 * into the view model. The status picks which indicator shows next to the input, and a non-empty
 * error message turns into a dialog. Dismissing that dialog clears both the link and the message,
 * so the screen returns to its starting state.
 */
package com.briralia.handshop.template_plaza

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.briralia.handshop.R
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.compose_component.CustomTitleBar
import com.briralia.handshop.compose_component.GradientButton
import com.briralia.handshop.compose_component.MTextFieldObject
import com.briralia.handshop.compose_component.colorsRedToOrange
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.module.red_envelope_inviter.view.release_envelope.CommonTipsDialog
import com.briralia.handshop.template_plaza.vm.ImportTemplateBySelfVM
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

@Composable
fun ImportTemplateBySelfScreen(
    vm: ImportTemplateBySelfVM = viewModel(),
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // Tracks whether the link field holds focus, which the clear button's visibility depends on.
    // It is kept in remember so it survives recomposition but resets when the screen leaves
    // composition.
    val isVideoLinkInputFocused = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(composeColor(R.color.back_ground))
            .noRippleClick {
                // Passing true forces focus off the field. onFocusChanged then sets the flag to
                // false, which also hides the clear button.
                focusManager.clearFocus(true)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The back and home buttons are exclusive. Inside YCMainActivity only the home view shows,
        // and under any other context only the back view calls onBack.
        CustomTitleBar(
            title = "自己导入模板",
            showBackView = context !is YCMainActivity,
            showHomeView = context is YCMainActivity,
            onBackViewAction = onBack
        )

        // The image fills the width and takes its height from the ratio. For example, a 360dp-wide
        // screen gives about 360 / 1.6025641 ≈ 224.6dp of height. FillBounds stretches the
        // drawable to exactly that box.
        Image(
            painter = R.drawable.ic_import_template_self_bg.composePaint(),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1.6025641f),
            contentScale = ContentScale.FillBounds,
        )

        // The negative offset draws the white card 42dp up over the bottom of the image. Offset
        // moves only drawing, not layout, so content below is placed as if the card were not
        // shifted. Modifier order matters: the first padding is the outer margin, and the last
        // padding sits inside the white background.
        Column(
            modifier = Modifier
                .offset(x = 0.dp, y = (-42).dp)
                .padding(horizontal = 10.dp, vertical = 0.dp)
                .background(Color.White, RoundedCornerShape(8.dp))
                .padding(15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "粘贴抖音短视频",
                modifier = Modifier.padding(
                    top = 10.dp,
                ),
                color = composeColor(R.color.black_222222),
                fontSize = 16.sp,
            )

            Row(
                modifier = Modifier
                    .padding(
                        top = 15.dp,
                    )
                    .fillMaxWidth()
                    .height(35.dp)
                    .background(
                        composeColor(R.color.back_ground_f8f8f8),
                        shape = RoundedCornerShape(3.dp)
                    )
                    .padding(horizontal = 13.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Any edit drops the status back to NONE, so a SUCCESS tick or other result never
                // stays next to a link it was not computed for. The field is disabled while
                // LOADING, so the link can't change under a running import.
                MTextFieldObject.MTextField(
                    text = vm.videoLink,
                    onTextChanged = {
                        vm.videoLink = it
                        if (vm.videoLinkStatus != ImportTemplateBySelfVM.VideoLinkStatus.NONE)
                            vm.videoLinkStatus = ImportTemplateBySelfVM.VideoLinkStatus.NONE
                    },
                    modifier = Modifier
                        .onFocusChanged { isVideoLinkInputFocused.value = it.hasFocus }
                        .fillMaxHeight()
                        .weight(1f)
                        .padding(end = 10.dp),
                    hint = buildAnnotatedString {
                        withStyle("请复制短视频链接粘贴到这里", SpanStyle(color = composeColor(R.color.gray_aaaaaa)))
                    },
                    singleLine = true,
                    inputStyle = TextStyle(color = composeColor(R.color.grey_555555), fontSize = 14.sp),
                    enabled = vm.videoLinkStatus != ImportTemplateBySelfVM.VideoLinkStatus.LOADING
                )

                // The clear button appears only when there is text and the field is focused.
                // Tapping elsewhere clears focus and hides it.
                if (vm.videoLink.isNotEmpty() && isVideoLinkInputFocused.value) {
                    // 关闭按钮
                    Image(
                        painter = R.drawable.ic_round_close_20dp.composePaint(),
                        contentDescription = null,
                        modifier = Modifier
                            .size(13.dp)
                            .noRippleClick {
                                // Clearing the link follows the same rule as typing and resets a
                                // non-NONE status to NONE.
                                vm.videoLink = ""
                                if (vm.videoLinkStatus != ImportTemplateBySelfVM.VideoLinkStatus.NONE)
                                    vm.videoLinkStatus = ImportTemplateBySelfVM.VideoLinkStatus.NONE
                            },
                        contentScale = ContentScale.Inside
                    )
                }

                // Only LOADING and SUCCESS draw something, a 12dp spinner or a tick. NONE and any
                // other status leave the space after the field empty.
                when(vm.videoLinkStatus) {
                    ImportTemplateBySelfVM.VideoLinkStatus.LOADING -> CircularProgressIndicator(
                        modifier = Modifier
                            .padding(start = 14.5.dp)
                            .size(12.dp),
                        color = "#C9C9C9".composeColor(),
                        strokeWidth = 1.dp
                    )
                    ImportTemplateBySelfVM.VideoLinkStatus.SUCCESS -> Image(
                        painter = R.drawable.ic_green_round_right_12dp.composePaint(),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 14.5.dp)
                            .size(12.dp),
                        contentScale = ContentScale.Inside
                    )
                    else -> {}
                }
            }

            Text(
                text = "如何获取抖音短视频链接？",
                modifier = Modifier
                    .padding(top = 14.dp)
                    .noRippleClick {
                        // The view model opens the help page and receives the composable's context
                        // for this.
                        vm.openHowToGetLinkWebPage(context)
                    },
                color = composeColor(R.color.color_435fa1),
                fontSize = 13.sp,
            )

            // The import runs entirely in the view model. This screen only reacts to the status
            // and error fields that the view model updates.
            GradientButton(
                modifier = Modifier
                    .padding(
                        top = 20.dp,
                        bottom = 20.dp,
                    )
                    .fillMaxWidth()
                    .height(40.dp),
                colorsList = colorsRedToOrange,
                shape = RoundedCornerShape(20.dp),
                onClickAction = {
                    vm.importVideo(context)
                },
            ) {
                Text(text = "导入", color = Color.White)
            }
        }

        // The dialog is driven purely by state. It stays open as long as videoLinkErrMsg is
        // non-empty. Its dismiss callback empties both the message and the link, and because
        // clearing the message removes the dialog on the next recomposition, the user must paste
        // again after a failure.
        if (vm.videoLinkErrMsg.isNotEmpty()) {
            CommonTipsDialog(
                img = R.drawable.fail.composePaint(),
                imgSize = 50.dp,
                content = vm.videoLinkErrMsg,
                contentSize = 16.sp,
                onDismissRequest = {
                    vm.videoLink = ""
                    vm.videoLinkErrMsg = ""
                },
            )
        }
    }
}
