package com.briralia.handshop.douyin_followed.ui.template

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.VideoFile
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.briralia.handshop.R
import com.briralia.handshop.compose.MInlineTextContent
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.horizontalDividerModifier
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.view.verticalScrollWithBar

@Composable
fun OperationWordCourseDialog(
    show: Boolean,
    operationWordCourse: String,
    operationVideoCourseUrl: String? = null,
    onPlayVideo: () -> Unit
) {
    // Keyed on show, so the local flag resets only when the caller's value changes. Dismissing
    // hides the dialog without telling the caller, so passing true again will not reopen it until
    // show has gone false and back to true.
    var isShow by remember(show) { mutableStateOf(show) }
    if (isShow) {
        Dialog(onDismissRequest = { isShow = false }) {
            Column(
                modifier = Modifier
                    .width(280.dp)
                    .background(Color.White, RoundedCornerShape(8.dp)),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = "爆量理由和拍摄要求",
                    modifier = Modifier.padding(top = 25.dp),
                    color = R.color.black_222222.composeColor(),
                    fontSize = 15.sp,
                )
                // Capped at one third of the screen height, using integer division (e.g. a 760dp
                // screen gives a 253dp cap). The non-filling weight lets the text shrink to fit,
                // so the button stays on screen and longer text scrolls.
                Text(
                    text = operationWordCourse,
                    modifier = Modifier
                        .padding(start = 20.dp, top = 15.dp, end = 20.dp)
                        .heightIn(min = 0.dp, max = (LocalConfiguration.current.screenHeightDp * 1 / 3).dp)
                        .weight(1f, false)
                        .fillMaxWidth()
                        .verticalScrollWithBar(rememberScrollState()),
                    color = R.color.grey_555555.composeColor(),
                    fontSize = 13.sp,
                    lineHeight = 18.5.sp
                )
                // isEmpty treats both null and "" as no URL, so the link is shown only when a URL
                // is given.
                if (!TextUtils.isEmpty(operationVideoCourseUrl)) {
                    SpannableText(
                        modifier = Modifier
                            .padding(start = 20.dp, top = 5.dp, end = 20.dp)
                            .fillMaxWidth()
                            .noRippleClick {
                                // Playing the video leaves the dialog open; only the button or an
                                // outside dismiss hides it.
                                onPlayVideo.invoke()
                            },
                        color = R.color.color_435fa1.composeColor(),
                        fontSize = 14.sp,
                        text = arrayListOf(
                            MInlineTextContent {
                                Icon(
                                    Icons.Outlined.VideoFile,
                                    "",
                                    tint = Color(0xFF333333)
                                )
                            },
                            "  查看拍摄视频教程"
                        ),
                    )
                }
                HorizontalDivider(modifier = Modifier.padding(top = 17.dp).then(horizontalDividerModifier))
                // Only the bottom corners are rounded, matching the 8dp corners of the card it
                // closes.
                OutlinedButton(
                    onClick = { isShow = false },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp),
                    shape = RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 0.dp,
                        bottomEnd = 8.dp,
                        bottomStart = 8.dp
                    )
                ) {
                    Text("我知道了")
                }
            }
        }
    }
}
