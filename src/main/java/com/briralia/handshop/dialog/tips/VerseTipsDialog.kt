/*
 * Shows a Compose dialog card with an optional title, a bulleted list of tips, a confirm button
 * and an optional "don't show again today" checkbox, and reports the checkbox state as its Boolean
 * result. The confirm button sends the current value of todayNoHint through onObserverDataChange
 * and then closes the dialog. The companion helper reads a stored timestamp from PreferUtil to
 * decide whether to show the dialog. It saves a new timestamp only when the result is true, and in
 * every branch it finishes by running the caller's block.
 */
package com.briralia.handshop.dialog.tips

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.dialog.ComposeDialog
import com.briralia.handshop.release_marketing.components.CheckBox
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint
import com.briralia.handshop.utils.lifecycleNor

/**
 * Each entry in tips becomes one row drawn with prefix in front of it. The title is skipped when
 * it is empty, and isShowCheckTips decides whether the checkbox is offered.
 */
class VerseTipsDialog(
    val tips: ArrayList<String>,
    val btnText: String = "我知道了",
    val title: String = "",
    val prefix: String = "◉",
    val isShowCheckTips: Boolean = true
) : ComposeDialog<Boolean>() {


    /**
     * This Compose state backs the checkbox, so toggling it redraws the dialog. It starts false,
     * so the result stays false unless the user ticks the box.
     */
    var todayNoHint by false.mutableStateOf()

    @Composable
    override fun ComposableContent() {

        Box(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(), contentAlignment = Alignment.Center) {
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
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // An empty title only skips this Text; the 20dp spacer below is still drawn,
                    // so the tips keep the same top gap.
                    if (title.isNotEmpty()) {
                        Text(text = title, color = Color(0xff222222), fontSize = 15.sp)
                    }

                    Spacer(modifier = Modifier.height(20.dp))

                    // Rows follow list order; an empty list leaves just the two spacers above the
                    // button.
                    tips.forEach {
                        veresItem(it)
                    }

                    Spacer(modifier = Modifier.height(20.dp))

                    Text(
                        text = btnText, modifier = Modifier
                            .wrapContentSize()
                            .clip(RoundedCornerShape(50))
                            .border(1.dp, Color(0xffdddddd), RoundedCornerShape(50))
                            .padding(start = 40.dp, end = 40.dp, top = 7.dp, bottom = 7.dp)
                            .noRippleClick {
                                // The result is emitted before dismiss so subscribers receive the
                                // checkbox value captured at the moment of the click.
                                onObserverDataChange(todayNoHint)
                                dismiss()
                            },
                        color = Color(0xff222222),
                        fontSize = 15.sp,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(15.dp))
                    // When the checkbox is hidden, todayNoHint can't change, so confirming always
                    // reports false.
                    if(isShowCheckTips){
                        CheckBox(Modifier.padding(5.dp),
                            Pair(composePaint(R.drawable.yixuan_red), composePaint(R.drawable.weixuan1)),
                            14.dp, todayNoHint, { todayNoHint = it }) {
                            Text(text = "今日不再提示")
                        }
                    }
                }

            }
        }

    }

    /**
     * Tips are top-aligned so a tip that wraps onto several lines keeps the prefix beside its
     * first line.
     */
    @Composable
    fun veresItem(s: String = "百日以绝后患") {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(bottom = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(text = prefix, color = composeColor(R.color.gray_aaaaaa), fontSize = 13.sp)
            Spacer(modifier = Modifier.width(10.dp))
            Text(text = s, color = composeColor(R.color.gray_aaaaaa), fontSize = 13.sp)
        }
    }

    companion object{
        fun DouYinShootTips(fragmentActivity: FragmentActivity, block: () -> Unit){
            val key = "DOU_YIN_SHOOT_TIPS"
            // The default of 0 makes the elapsed time larger than a day on first use, so the
            // dialog always appears then.
            val lastReadTime = PreferUtil.getInstance().getLong(key, 0)
            val currentTimeMillis = System.currentTimeMillis()
            // the tips are shown again only once a day has passed since they were last confirmed
            if(currentTimeMillis - lastReadTime > 24*60*60*1000L){
                val tipsList = arrayListOf<String>(
                    "跟拍模板后需发布作品到抖音，等待1小时后，任务进度+1；",
                    "发布到抖音的1个小时内，不得删除或私密视频，否则无法完成任务；",
                    "请在任务结束前1个小时完成跟拍并发布抖音，避免无法完成任务；",
                    "跟拍1个模板一般仅统计1次任务进度；跟拍发布后，如作品播放量达到1000，则对应模板可重复跟拍发布，1小时后额外多统计1次任务进度（如播放量达到1000，系统会在对应模板处标记提示可重复跟拍）。"
                )
                // This dialog uses the default button text and prefix and shows the checkbox, so
                // true is possible only if the user ticks it.
                VerseTipsDialog(tipsList, title = "抖音跟拍任务").dataShow(fragmentActivity.supportFragmentManager).lifecycleNor(fragmentActivity.lifecycle).subscribe {
                    if(it){
                        // The saved value is the time read before the dialog opened. If it is t, a
                        // later call at exactly t + 86,400,000 ms is not greater than the limit
                        // and skips the dialog, while one millisecond later shows it again.
                        PreferUtil.getInstance().putLong(key, currentTimeMillis)
                    }
                    // The block runs after confirmation whether or not the box was ticked, so the
                    // caller's action goes ahead either way.
                    block()
                }
            }else{
                // Within the window the dialog is skipped and the block runs at once.
                block()
            }
        }
    }

}
