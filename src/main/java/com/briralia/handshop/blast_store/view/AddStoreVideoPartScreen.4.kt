package com.briralia.handshop.blast_store.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.R
import com.briralia.handshop.compose_component.CommonBtn
import com.briralia.handshop.compose_component.GradientBtn
import com.briralia.handshop.compose_component.MDialog
import com.briralia.handshop.compose_component.WhiteBGPreviews
import com.briralia.handshop.composelib.component.emptyClick
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.composelib.ext.span
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.utils.composeColor

@WhiteBGPreviews
@Composable
fun DouyinImportDialog(
    showDialog: Boolean = true,
    onSure: (String) -> Unit = {

    },
    onDismiss: (Boolean) -> Unit = {
        //取消或关闭弹窗时传 false
    }
) {
    if (showDialog) {
        // The typed text lives only while showDialog is true, because leaving this branch drops
        // the remembered state. Reopening the dialog starts empty.
        val state = remember {
            mutableStateOf("")
        }

        // The non-null assertion throws if no fragment activity is found. The activity is the
        // origin for navigation with a request code in the help link below.
        var fraAct = with(ComposeExt) { LocalContext.getFraAct() }!!
        // Closing from outside the card and tapping cancel both report false to onDismiss.
        MDialog(onDismiss = { false.let { onDismiss.invoke(it) } }) {
            Column(
                modifier = Modifier
                    .padding(horizontal = 47.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(composeColor(R.color.white), RoundedCornerShape(8.dp))
                    .emptyClick()
                    .padding(horizontal = 25.dp)
                    .padding(top = 30.5.dp, bottom = 25.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "导入抖音链接",
                    color = composeColor(R.color.black_222222),
                    fontSize = 15.sp
                )


                com.briralia.handshop.compose_component.MTextFieldObject.MTextField(
                    v = state.value, modifier = Modifier
                        .padding(top = 19.5.dp)
                        .background(
                            composeColor(R.color.back_ground_f8f8f8),
                            RoundedCornerShape(3.dp)
                        )
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 8.dp, vertical = 8.dp),
                    placeholder = span(
                        "请复制抖音链接粘贴到这里",
                        SpanStyle(color = composeColor(R.color.gray_aaaaaa), fontSize = 14.sp)
                    ).toAnnotatedString(), maxLines = 1, onValueChange = remember(state) {
                        {
                            state.value = it
                        }
                    },
                )


                val colorLink = "#435FA1".composeColor()
                Text(
                    text = "如何获取短视频链接？",
                    modifier = Modifier
                        .padding(top = 11.dp)
                        .noRippleClick {
                            Router.postcard(Router.COMMON_WEBVIEW)
                                .withString("title", "如何获取视频链接？")
                                .withBoolean("isOfficialDoc", true)
                                .withString(
                                    "url", "${Constants.H5_BASE_NEW_URL}doc/VideoSpeedReduction.html"
                                )
                                .navigation(fraAct, AppConfig.REQUSET_CODE)
                        }
                        .align(Alignment.Start),
                    color = colorLink,
                    fontSize = 13.sp
                )
                Row(
                    modifier = Modifier.padding(top = 20.dp)
                        .height(36.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    CommonBtn(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .background(composeColor(R.color.white))
                            .border(
                                0.5.dp,
                                composeColor(R.color.gray_dddddd),
                                RoundedCornerShape(22.5.dp),
                            )
                            .noRippleClick(onClick = remember(onDismiss) {
                                {
                                    false.let { onDismiss.invoke(it) }
                                }
                            }),
                    ) {
                        Text(
                            text = "取消",
                            color = composeColor(R.color.black_222222),
                            fontSize = 14.sp
                        )
                    }
                    Spacer(modifier = Modifier.width(14.5.dp))

                    GradientBtn(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .noRippleClick(onClick = remember(state, onSure) {
                                {
                                    // Any exception from link extraction, including the require
                                    // failure, is turned into the same toast, and onSure is then
                                    // not called.
                                    try {
                                        // A null result becomes "", so empty or unmatched input
                                        // still reaches onSure with an empty string instead of
                                        // showing the toast.
                                        var url = douyinLinkT(state.value) ?: ""
                                        url.let { onSure.invoke(it) }

                                    } catch (e: Exception) {
                                        toast("请输入包含有效的抖音链接")
                                    }
                                }
                            }),
                    ) {
                        Text(
                            text = "确定",
                            fontSize = 14.sp
                        )
                    }
                }

            }


        }
    }
}

/**
 * Returns null or an empty string when nothing is extracted. It throws IllegalArgumentException
 * when a URL is found but does not start with the video page prefix; the confirm handler catches
 * this and shows a toast.
 */
private fun douyinLinkT(it: String?): String? {
    val url =
        GetVideoUrl().getVideoUrl(it, "")
    val prefix = "https://www.douyin.com/video/"
    return if (!Strings.isNullOrEmpty(url)) {
        // 验证是否是抖音链接
        require(!(url == null || !url.startsWith(prefix))) { "不支持的视频格式" }
        url
    } else {
        url
    }
}

@Composable
fun douyinLinkText(text: MutableState<String?>): String {
    return remember(text) {
        // 匹配 http(s) + 域名 + 路径（至少1个字符，末尾斜杠可选）
        val pattern =
            "https?://v\\.douyin\\.com/\\w+/?".toRegex()

        // 找到第一个匹配项
        val matchResult = pattern.find(text.value.orEmpty()) ?: return@remember ""

        // 获取匹配到的字符串
        val url = matchResult.value

        // 检查是否以斜杠结尾
        // 如果没有斜杠，在末尾添加一个斜杠
        if (url.endsWith("/")) {
            url
        } else {
            url + "/"
        }
    }
}
