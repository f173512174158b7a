/*
 * A Compose dialog that shows an optional title, a tip text and one pill-shaped button; pressing
 * the button ends the dialog with a Boolean result. That result is the todayNoHint state, which
 * only the optional checkbox can change, so it stays false when the checkbox is hidden. taskTip
 * shows the dialog at most once per 24 hours, measured from a "TASK_TIPS" timestamp in PreferUtil.
 * It saves that timestamp only when the result is true, and runs the caller's block on every path.
 * templateVideoDesc shows a fixed explanation with show and reads no result.
 */
package com.briralia.handshop.dialog.tips

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.dialog.ComposeDialog
import com.briralia.handshop.release_marketing.components.CheckBox
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.lifecycleNor

/**
 * An empty title hides the title text, and TextUnit.Unspecified font sizes leave the size to the
 * Text default; the Boolean type parameter is the value passed to complete.
 */
class KnowTipsDialog(
    val title: String = "",
    val tips: String = "",
    val titleFontSize: TextUnit = TextUnit.Unspecified,
    val tipsFontSize: TextUnit = TextUnit.Unspecified,
    val btnText: String = "我知道了",
    val isShowCheckTips: Boolean = false,
) :
    ComposeDialog<Boolean>() {
    companion object {
        fun taskTip(fragmentActivity: FragmentActivity, block: () -> Unit) {
            val lastTime = PreferUtil.getInstance().getLong("TASK_TIPS", 0L)
            val currentTime = System.currentTimeMillis()
            // The interval is 24 * 3600 * 1000 = 86,400,000 ms, which fits in Int. With the 0L
            // default the first call always shows the dialog; a timestamp saved 23 hours ago gives
            // 82,800,000, which is not greater, so the dialog is skipped.
            if (currentTime - lastTime > 24 * 3600 * 1000) {//两次之间间隔超过24小时才展示
                KnowTipsDialog(
                    tips = "任务执行后将于5分钟左右更新进度，请稍后查看",
                    tipsFontSize = 15.sp,
                    isShowCheckTips = true,
                ).dataShow(fragmentActivity.supportFragmentManager).lifecycleNor(fragmentActivity.lifecycle).subscribe {
                    // The block runs only after the dialog delivers its result, so the caller's
                    // work waits for the button press.
                    if (it) {
                        //点击了今日不不在提示
                        PreferUtil.getInstance().putLong("TASK_TIPS", currentTime)
                    }
                    block()
                }
            } else {
                // When the window has not passed, the block runs at once without any dialog.
                block()
            }
        }

        fun templateVideoDesc(fragmentActivity: FragmentActivity) {
            KnowTipsDialog(
                title = "模板高播放说明",
                tips = "模板最新发布的作品高播放（曝光1000以上），建议可重复跟拍发布到抖音，再次获得高播放的几率较高。" +
                        "如参与跟拍任务，重复跟拍发布后，可按有效的任务进度进行统计。",
                titleFontSize = 15.sp,
                tipsFontSize = 13.sp
            ).show(fragmentActivity)
        }
    }

    /**
     * Only the checkbox changes this value; the button hands it to complete as the dialog result.
     */
    var todayNoHint by mutableStateOf(false)

    @Composable
    override fun ComposableContent() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentAlignment = Alignment.Center
        ) {
            Card(
                modifier = Modifier
                    .padding(start = 40.dp, end = 40.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                Column(
                    modifier = Modifier
                        .padding(25.dp)
                        .fillMaxWidth()
                        .wrapContentHeight(), horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // Only the title is skipped here; the 20 dp spacer below is still drawn, so an
                    // untitled dialog keeps a gap above the tips.
                    if (title.isNotEmpty()) {
                        Text(
                            text = title,
                            fontSize = titleFontSize,
                            color = Color(0xFF222222),
                        )
                    }
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = tips,
                        fontSize = tipsFontSize,
                        color = Color(0xFF222222),
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    // Modifier order matters: clip and border outline the pill, and the padding
                    // that follows sits inside the border and enlarges the clickable area.
                    Text(
                        text = btnText,
                        modifier = Modifier
                            .wrapContentSize()
                            .clip(RoundedCornerShape(50))
                            .border(1.dp, Color(0xFFDDDDDD), RoundedCornerShape(50))
                            .padding(start = 40.dp, top = 7.dp, end = 40.dp, bottom = 7.dp)
                            .noRippleClick {
                                // A true result means the user ticked the box before pressing the
                                // button; taskTip uses it to record the time.
                                complete(todayNoHint)
                            },
                        fontSize = 15.sp,
                        color = Color(0xFF222222),
                        textAlign = TextAlign.Center
                    )

                    Spacer(modifier = Modifier.height(15.dp))
                    // The checkbox sits below the button, so ticking it does nothing until the
                    // button is pressed.
                    if (isShowCheckTips) {
                        CheckBox(
                            modifier = Modifier.padding(5.dp),
                            checkIcon = {
                                Text(text = "今日不再提示")
                            },
                            itemSize = 14.dp,
                            res = Pair(
                                composePaint(R.drawable.yixuan_red),
                                composePaint(R.drawable.weixuan1)
                            ),
                            checked = todayNoHint,
                            onCheckedChange = {
                                todayNoHint = it
                            }
                        )
                    }
                }
            }
        }
    }
}
