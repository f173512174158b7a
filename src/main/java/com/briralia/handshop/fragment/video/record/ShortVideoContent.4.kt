package com.briralia.handshop.fragment.video.record

import android.content.res.Resources
import android.util.Log
import android.util.TypedValue
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.ext.pxToDp
import com.briralia.handshop.ext.removePunctuationAndSpaces
import com.briralia.handshop.utils.composePaint
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class ShortVideoContent(val viewModel: VideoDraftVM) {

    @Composable
    fun hintView() {

        val text = viewModel.text.observeAsState(initial = "")
        val lineTextList = viewModel.lineTextList.observeAsState()
        val speed = viewModel.speed.observeAsState(24f)
        val slice = viewModel.sliceStr.observeAsState(initial = "")
        val textSize = viewModel.textSize.observeAsState(24f)
        val isPlay = viewModel.isPlayLD.observeAsState(false)
        val isAiHint = viewModel.isAiHint.observeAsState(true)
        val isScrollText = viewModel.isScrollText.observeAsState(false)
        val needScrollToPx = viewModel.needScrollToPx.observeAsState(-1)
        // One tick is 1000 / 60 = 16 ms, so both scroll loops step at roughly 60 ticks per second.
        val duration = 1000L / 60
        val density = LocalDensity.current
        var amount = with(density) { speed.value.dp.toPx() }
        // speed is in dp per second, so this gives pixels per tick. For example, 24 dp at density
        // 3 is 72 px per second, which is 1.2 px per tick.
        val speedPx = amount / 60
        val scrollState = rememberScrollState()
        var fullDistance by remember { mutableStateOf(0f) }
        val redIndex = viewModel.redIndex.observeAsState(0)
        Log.e("redIndex", "--aaa--${redIndex.value}")
        if (isPlay.value){
            if (isAiHint.value){
                var target1 = slice.value
                // Only the last 6 characters of the recognized slice are matched, after
                // punctuation and spaces are removed. A 9-character slice keeps characters 4 to 9,
                // and a shorter one is kept whole.
                var country = removePunctuationAndSpaces(target1!!)
                var idx1 = country.length
                if (idx1 >= 6) {
                    country = country.subSequence(idx1 - 6, idx1).toString()
                }
                var index = redIndex.value!!
                if (index > 0) {
                    index += 1
                }
                val lines = lineTextList.value
                lines?.apply {
                    for ( i in index until (redIndex.value!!+ 3)) {
                        // The window can run past the end of the list, so indices beyond the last
                        // line are skipped.
                        if (i > lines.size - 1) {
                            continue
                        }
                        var isOk =
                            viewModel.findFuzzyMatchRange(targetOut = country, lines = lines[i])
                        Log.e(
                            "xxx",
                            "-----targetOut---$country-----lines----${lines[i]}"
                        )
                        // The first line in the window that matches becomes the new highlight, and
                        // later lines are not checked.
                        if (isOk) {
                            viewModel.redIndex.value = i
                            Log.e("xxx", "----isOk = $isOk----index --- $i")
                            break
                        }
                    }
                }
            }
        }
        // The effect restarts whenever the scroll flag, speed or target changes. Its loop runs
        // until it is cancelled and sleeps one tick even when idle.
        LaunchedEffect(isScrollText.value,speedPx,needScrollToPx.value) {
            while (true) {
                // Continuous scrolling happens only in AI hint mode and only while needScrollToPx
                // is not -1.
                if (isScrollText.value&&isAiHint.value && needScrollToPx.value!=-1){
                    scrollState.dispatchRawDelta(speedPx)
                    delay(duration)
                }else{
                    delay(duration)
                }
            }
        }
        // When needScrollToPx is -1, the view instead creeps toward the highlighted line each time
        // the highlight moves.
        LaunchedEffect(redIndex.value, needScrollToPx.value,isAiHint.value) {
            if (isAiHint.value && needScrollToPx.value == -1 && isPlay.value) {
                // fullDistance is the bottom of the first line that is laid out. After the first
                // line, 100 more is added. The sum is treated as dp and converted to px with the
                // system display metrics.
                val px = fullDistance + if (redIndex.value!!>0)100f else 0f
                val scrollY = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    px - 0,
                    Resources.getSystem().displayMetrics
                ).toInt()
                // This scrolls 1 px per tick until the offset passes scrollY, then steps back 1
                // px. The loop exits only by passing scrollY or by cancellation, so content too
                // short to reach scrollY keeps it running.
                while (isActive) {
                    scrollState.dispatchRawDelta(1f)
                    delay(duration)
                    if (scrollState.value > scrollY) {
                        scrollState.dispatchRawDelta(-1f)
                        break
                    }
                }
            }
        }

        Column(
            Modifier
                .fillMaxWidth()
                .height(pxToDp((Config.screenHeight * 0.53).toInt(), LocalContext.current))
                .background(
                    Color(0xFF59000000),
                    RoundedCornerShape(0.dp, 0.dp, 12.dp, 12.dp)
                )
                .padding(25.dp, 15.dp, 25.dp, 20.dp),
            Arrangement.Top,
            Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(36.dp))
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                contentAlignment = Alignment.TopStart
            ) {
                if (isAiHint.value) {

                    Column(
                        Modifier
                            .fillMaxWidth()
                            .verticalScroll(scrollState),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        lineTextList.value?.forEachIndexed { idx, item ->
                            Text(
                                text = item,
                                Modifier
                                    .fillMaxWidth()
                                    .onGloballyPositioned {
                                        // Only the first measured line sets this, because later
                                        // callbacks see a positive value and leave it unchanged.
                                        if (fullDistance <= 0) {
                                            fullDistance = it.boundsInParent().bottom
                                        }
                                    },
                                color = if (idx == redIndex.value || idx == redIndex.value!! + 1) {
                                    if (isPlay.value) Color(0xFFFFDB27)
                                    else Color.White
                                } else {
                                    Color.White
                                },
                                fontSize = textSize.value.sp,
                                lineHeight = textSize.value.sp
                            )
                        }
                        // This adds 184 dp of blank space so the last lines can scroll up into
                        // view.
                        Text(
                            text = "",
                            Modifier.height(460.dp-276.dp)
                        )
                    }
                } else
                    BasicTextField(
                        value = "\n${text.value}",
                        onValueChange = {},
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(
                                scrollState,
                                // 执行时禁止滚动
                                enabled = !isPlay.value
                            ),
                        readOnly = true,
                        textStyle = TextStyle(
                            color = colorResource(id = R.color.white),
                            fontSize = textSize.value.sp,
                            lineHeight = (textSize.value + 7).sp
                        ),
                        cursorBrush = SolidColor(colorResource(id = R.color.white))
                    )
            }
            // The settings row is shown only while not playing.
            if (!isPlay.value ){
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 15.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Image(
                        painter = composePaint(id = R.drawable.shezhi),
                        contentDescription = "",
                        Modifier.noRippleClick {
                            viewModel.clickSetting()
                        }
                    )
                    Text(
                        text = "  (设置字号、台词滚动)",
                        Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .noRippleClick {
                                viewModel.clickSetting()
                            },
                        color = Color.White,
                        fontSize = 16.sp
                    )

                    Image(
                        painter = composePaint(R.drawable.qiehuan),
                        contentDescription = "",
                        Modifier.noRippleClick {
                            viewModel.asideSettingInfo()
                        }
                    )
                }
            }
        }
    }
}
