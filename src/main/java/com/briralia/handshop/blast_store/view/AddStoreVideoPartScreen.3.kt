package com.briralia.handshop.blast_store.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM
import com.briralia.handshop.compose_component.MDialog
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.composelib.ext.annotatedString.withStyle
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.ViewUtils

// Bottom menu for adding a store video or image, shown as a dialog.
@Composable
fun AddStoreVideoPartMenu(
    isVideo: Boolean = true,
    hasTop: Boolean = true,
    expanded: MutableState<Boolean> = true.mutableStateOf(),
    addVideoFromHeadquarters: () -> Unit = {},
    addVideoFromPhone: (MutableState<String>) -> Unit = {},
    uploadStatus: MutableState<String>,
    photoId: Long,
    onShowDouyinImport: () -> Unit,
) {
    if (expanded.value) {
        // The activity is resolved here because LocalContext can only be read during composition,
        // not inside the click lambda that needs it for long-video upload.
        val fraAct = ComposeExt.getFraAct(LocalContext)
        // An image menu without the headquarters entry would offer only local upload, so that
        // upload starts at once with no dialog. Clearing expanded makes the next recomposition
        // skip this branch, so the upload is not started again.
        if (isVideo.not() && hasTop.not()) {//图片且无总部入口时直接本地上传
            addVideoFromPhone(uploadStatus)
            expanded.value = false
            return
        }
        // A video upload already running for this photoId blocks the menu: the user gets a toast
        // and the menu closes without showing the dialog.
        if (isVideo && AddStoreVideoPartVM.uploadThread.isUploading(photoId)) {
            ViewUtils.showToast("视频上传中，请稍后操作")
            expanded.value = false
            return
        }
        val bottomShape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)
        MDialog(align = Alignment.BottomCenter, onDismissRequest = { expanded.value = false }) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(composeColor(R.color.white), bottomShape)
            ) {
                // The video row is taller (62dp against 55dp) because it holds a second, smaller
                // line with the duration limit.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(if (isVideo) 62.dp else 55.dp)
                        .noRippleClick {
                            // The menu closes before the upload starts. uploadStatus is passed on
                            // so the upload can write its status into the caller's state.
                            expanded.value = false
                            addVideoFromPhone(uploadStatus)
                        }, //本地上传
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        buildAnnotatedString {
                            append("本地${isVideo.judge("短视频", "图片")}上传")
                            if (isVideo) {
                                withStyle("\n支持上传单个5分钟内的视频", SpanStyle(color = composeColor(R.color.grey_888888), fontSize = 11.sp))
                            }
                        },
                        color = composeColor(R.color.grey_555555),
                        fontSize = 15.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 17.sp,
                    )
                }
                // Long-video upload and Douyin import are offered only in the video menu.
                if (isVideo) {
                    HorizontalDivider()
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(55.dp)
                            .noRippleClick { onLongVideoClick(expanded, fraAct) }, //本地长视频上传
                        contentAlignment = Alignment.Center) {
                        Text(
                            "本地长视频上传",
                            color = composeColor(R.color.grey_555555),
                            fontSize = 15.sp
                        )
                    }
                    HorizontalDivider()
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(55.dp)
                            .noRippleClick {
                                expanded.value = false
                                onShowDouyinImport()
                            }, //抖音视频导入
                        contentAlignment = Alignment.Center) {
                        Text(
                            text = "抖音视频导入",
                            color = composeColor(R.color.grey_555555),
                            fontSize = 15.sp
                        )
                    }
                }
                // The headquarters entry appears only when hasTop is set, for videos and images
                // alike.
                if (hasTop) {
                    HorizontalDivider()
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .height(55.dp)
                        .noRippleClick {
                            expanded.value = false
                            addVideoFromHeadquarters()
                        }, //从总部添加
                        contentAlignment = Alignment.Center) {
                        Text(
                            "从总部添加",
                            color = composeColor(R.color.grey_555555),
                            fontSize = 15.sp
                        )
                    }
                }
                // A 10dp grey gap sets the cancel row apart from the options above it.
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(10.dp)
                    .background("#eeeeee".composeColor()))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(55.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        "取消",
                        color = composeColor(R.color.grey_555555),
                        fontSize = 15.sp
                    )
                }
            }
        }
    }
}
