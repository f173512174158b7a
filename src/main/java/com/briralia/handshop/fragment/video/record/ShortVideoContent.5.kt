package com.briralia.handshop.fragment.video.record

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.compose_component.CustomSeekbar
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.utils.PreferUtil

class ShortVideoContent(
    val viewModel: VideoDraftVM
) {

    // 设置
    @Composable
    fun textSetting(modifier: Modifier) {
        // Until the LiveData emits, the panel renders in AI mode, because the initial state is
        // true.
        val isAiHint by viewModel.isAiHint.observeAsState(true)
        // The weighted Box takes all height the panel does not use, which keeps the panel pinned
        // to the bottom.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Tapping the empty area above the panel closes the settings.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f)
                    .clickable {
                        // A null isSetting counts as closed, so the tap reaches clickSetting only
                        // while settings are open.
                        if (viewModel.isSetting.value == true) {
                            viewModel.clickSetting()
                        }
                    },
                contentAlignment = Alignment.TopStart
            ) {

            }
            // The caller's modifier applies only to this panel, not to the full-screen column
            // around it.
            Column(
                modifier = modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(
                        color = Color(0xFF25272D),
                        shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
                    )
                    .padding(start = 20.dp, end = 20.dp, top = 15.5.dp, bottom = 40.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = "提词设置", color = Color(0xFFFFFFFF), fontSize = 14.sp)
                Spacer(modifier = Modifier.height(14.5.dp))
                HorizontalDivider(color = Color(0xFF1AFFFFFF))

                Spacer(modifier = Modifier.height(25.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "提词模式", color = Color(0xFFFFFFFF), fontSize = 14.sp)
                    Spacer(modifier = Modifier.width(10.dp))

                    // AI mode turns text scrolling off, resets the scroll target to 0 and stores
                    // the choice under "isAiHint".
                    tiCiBut(tiCiSet = "AI语速跟随", isCheck = isAiHint) {
                        viewModel.isAiHint.value = true
                        viewModel.isScrollText.value = false
                        viewModel.needScrollToPx.value = 0
                        PreferUtil.getInstance().putBoolean("isAiHint", true)
                    }

                    Spacer(modifier = Modifier.width(10.dp))

                    // Uniform mode resets the scroll target but leaves isScrollText unchanged;
                    // scrolling is switched on only when the speed slider is moved.
                    tiCiBut(tiCiSet = "匀速滚动  ", isCheck = !isAiHint) {
                        viewModel.isAiHint.value = false
                        viewModel.needScrollToPx.value = 0
                        PreferUtil.getInstance().putBoolean("isAiHint", false)
                    }

                }

                // The speed slider appears only in uniform mode; AI mode shows an explanation
                // instead.
                if (isAiHint) {
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = "说明：拍摄时根据您念词的语速来滚动",
                        color = Color(0xFFFFFFFF),
                        fontSize = 14.sp
                    )
                    Spacer(Modifier.height(20.dp))
                } else { //  滚动速度

                    Row(
                        modifier = Modifier.height(50.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(text = "滚动速度", color = Color(0xFFFFFFFF), fontSize = 14.sp)

                        // The slider shows 24 when no speed is set. The value is saved as an Int,
                        // so fractions are truncated, e.g. 24.7 is stored as 24 while the
                        // ViewModel keeps 24.7.
                        CustomSeekbar(
                            value = viewModel.speed.value ?: 24f,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            onValueChange = {
                                viewModel.isScrollText.value = true
                                viewModel.speed.value = it
                                Log.e(
                                    "pre",
                                    "----speed--" + viewModel.speed.value.toString()
                                )
                                PreferUtil.getInstance().putInt(viewModel.SP_SPEED, it.toInt())
                            })
                    }
                }


                //  字号大小
                Row(
                    modifier = Modifier.height(50.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "字号大小", color = Color(0xFFFFFFFF), fontSize = 14.sp)

                    // As with speed, the slider shows 24 when unset and saves a truncated Int.
                    // Each change also re-runs parseText on the current text.
                    CustomSeekbar(
                        value = viewModel.textSize.value ?: 24f,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        onValueChange = {
                            viewModel.textSize.value = it
                            PreferUtil.getInstance().putInt(viewModel.SP_TEXT_SIZE, it.toInt())

                            viewModel.parseText(viewModel.text.value as String?)

                        })
                }

            }
        }

    }


}
