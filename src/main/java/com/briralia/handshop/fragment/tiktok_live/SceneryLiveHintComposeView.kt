/*
 * Builds two Compose screens for a live-streaming flow: a scrolling two-step guide and a status
 * card for the running audio explanation. Each step in the guide pairs an instruction line and an
 * image loaded from the network by Coil's AsyncImage with a button that calls a lambda from the
 * caller. The composables keep no state of their own beyond the remembered scroll position.
 * Whatever the buttons lead to is decided by the caller through the lambdas passed in.
 */
package com.briralia.handshop.fragment.tiktok_live

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.component.orangeGradientBackground
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.composePaint

/**
 * Lays out the guide as one scrolling column. openDy runs from the outlined button under step one,
 * and beginLive runs from the gradient button under step two.
 */
@Composable
fun sceneryLiveHintPage(
    openDy: () -> Unit,
    beginLive: () -> Unit
) {
    // White is applied before the padding, so the 15dp inset is white too. The verticalScroll lets
    // the column scroll when its wrapped content is taller than the space the parent gives it.
    Column(
        Modifier
            .background(Color.White)
            .padding(15.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .verticalScroll(rememberScrollState())
    ) {
        Text(
            "第一步：抖音开启视频直播，开播后返回App",
            color = Color(0xFF222222),
            fontSize = 15.sp
        )
        Spacer(Modifier.height(13.dp))
        // Fit with full width and wrapped height scales the remote image to the column width and
        // keeps its aspect ratio.
        AsyncImage(
            model = "https://assets.example/app/images/icon/live_hint2.png",
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentScale = ContentScale.Fit
        )
        Spacer(Modifier.height(25.dp))
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Box(
                Modifier
                    .width(200.dp)
                    .padding(vertical = 8.dp)
                    .border(
                        1.dp,
                        color = Color(0xFFF0142D),
                        shape = RoundedCornerShape(18.dp)
                    )
                    .width(200.dp)
                    .padding(vertical = 8.dp)
                    .noRippleClick { openDy() },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    "打开抖音App去开播",
                    color = Color(0xFFF0142D),
                    fontSize = 14.sp
                )
            }
        }
        // Because the padding comes before the background, only the 0.5dp strip is tinted. This
        // gives a thin divider with 25dp of clear space above and below it, 50.5dp in all.
        Spacer(
            modifier = Modifier
                .padding(vertical = 25.dp)
                .background(Color(0xFFEEEEEE))
                .height(0.5.dp)
                .fillMaxWidth()
        )
        Text(
            "第二步：开启AI讲解互动音频",
            color = Color(0xFF222222),
            fontSize = 15.sp
        )
        Spacer(Modifier.height(13.dp))
        AsyncImage(
            model = "https://assets.example/app/images/icon/live_hint1.png",
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentScale = ContentScale.Fit
        )
        Spacer(Modifier.height(30.dp))
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The gradient is applied before the 8dp padding, so it fills the whole 200dp-wide
            // button. noRippleClick is last, so the whole box responds to taps.
            Box(
                Modifier
                    .width(200.dp)
                    .orangeGradientBackground(18.dp)
                    .padding(vertical = 8.dp)
                    .noRippleClick { beginLive() },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    "点击开启直播讲解音频",
                    color = Color(0xFFFFFFFF),
                    fontSize = 14.sp
                )
            }
        }
        // Adds 80dp of empty space after the last button, inside the scrolling area.
        Spacer(Modifier.height(80.dp))
    }
}

/**
 * Shows a status card with an icon, a "playing" label and the current template name. The card sits
 * at the top of a full-screen background.
 */
@Composable
fun sceneryLiveClosePage(
    templateName: String,
    openDy: () -> Unit,
    endLive: () -> Unit
) {
    // The color resource is turned into a Compose Color through composeColor. The 15dp padding
    // keeps the card away from the screen edges.
    Box(
        Modifier
            .fillMaxSize()
            .background(R.color.back_ground.composeColor())
            .padding(15.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The rounded white background is drawn before the vertical padding, so the 15dp top and
        // bottom margins stay inside the card. The card has no horizontal padding, so the last
        // image reaches both card edges.
        Column(
            Modifier
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(15.dp)
                )
                .padding(vertical = 15.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Only the start and bottom sides are padded, so the text column can run to the card's
            // right edge.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 15.dp, bottom = 15.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This image has no size modifier, and Inside only scales an image down. So it
                // shows at its natural size unless that is larger than the space it gets.
                AsyncImage(
                    model = "https://assets.example/app/images/hint/live_hdyp.png",
                    contentDescription = null,
                    contentScale = ContentScale.Inside
                )
                Spacer(Modifier.width(7.5.dp))
                Column {
                    Row(
                        Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = R.drawable.live_jieshuo.composePaint(),
                            contentDescription = null
                        )
                        Text(
                            "互动音频讲解中",
                            color = Color(0xFFF0142D),
                            fontSize = 16.sp
                        )
                    }
                    // The template name is joined after the fixed label. An empty templateName
                    // leaves only the label.
                    Text(
                        "播放模板：" + templateName,
                        color = Color(0xFF555555),
                        fontSize = 13.sp
                    )
                }
            }
            // FillWidth scales the image to the card's full width and sets its height from the
            // aspect ratio.
            AsyncImage(
                modifier = Modifier.fillMaxWidth(),
                model = "https://assets.example/app/images/hint/live_fenping_yindao.png",
                contentDescription = null,
                contentScale = ContentScale.FillWidth
            )

        }
    }
}
