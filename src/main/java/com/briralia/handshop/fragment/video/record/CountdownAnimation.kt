/*
 * Shows a full-screen three-second countdown in Compose and calls the supplied callback when it
 * ends. A counter state starting at 3 drives both a coroutine that decrements it once a second and
 * an AnimatedContent that swaps in one drawable per remaining value. Each image stays full size
 * for half a second, then shrinks and fades until the next tick replaces it.
 */
package com.briralia.handshop.fragment.video.record

import android.util.Log
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.briralia.handshop.R
import com.briralia.handshop.composelib.component.noRippleClick
import kotlinx.coroutines.delay

@Composable
fun CountdownAnimation(onFinished: () -> Unit) {
    // Indexed by countdown minus one, so the value 3 shows count_down3 and the value 1 shows
    // count_down1; a start value of 3 needs all three entries.
    val countdownImages = listOf(
        R.drawable.count_down1,
        R.drawable.count_down2,
        R.drawable.count_down3
    )

    // This value is the key of the effect below, so every change cancels and restarts the ticking
    // coroutine.
    var countdown = remember { mutableStateOf(3) }
    val big = remember { mutableStateOf(true) }

    // 当倒计时变化时，触发动画
    LaunchedEffect(countdown.value) {
        // Tick once per second until the countdown reaches zero
        while (countdown.value > 0) {
            big.value = true
            delay(1000L)
            // Because of that key, this decrement restarts the effect, so each run covers one
            // second: 3 to 2 to 1 to 0, about three seconds in total.
            countdown.value--
            big.value = false
        }
        // Reached by the run that starts once the value is 0, which skips the loop entirely.
        if (countdown.value <= 0) {
            onFinished()
        }
    }

    // 每次倒计时开始时设置大小动画
    val scale1 by animateFloatAsState(
        targetValue = if (countdown.value == 3) 1f else 0.5f,
        animationSpec = tween(durationMillis = 1000, delayMillis = 0, easing = LinearEasing),
        label = ""
    )
    val scale2 by animateFloatAsState(
        targetValue = if (countdown.value == 2) 1f else 0.5f,
        animationSpec = tween(durationMillis = 1000, delayMillis = 0, easing = LinearEasing),
        label = ""
    )
    val scale3 by animateFloatAsState(
        targetValue = if (countdown.value == 1) 1f else 0.5f,
        animationSpec = tween(durationMillis = 1000, delayMillis = 0, easing = LinearEasing),
        label = ""
    )

    // 显示倒计时图标
    AnimatedContent(
        targetState = countdown.value,
        modifier = Modifier.fillMaxSize().noRippleClick {},
        contentAlignment = Alignment.Center
    ) { targetCountdown ->
        if (targetCountdown > 0) {
            Log.e("cd", "-----targetCountdown---" + targetCountdown)
            // Remembered inside the content block, so each new countdown value gets its own flag
            // that starts true.
            val isBig = remember { mutableStateOf(true) }
            // Once the flag drops at 500 ms, this shrinks linearly from 1 toward 0.05 over 1000
            // ms, but the next tick at about 1000 ms swaps the content partway through.
            val scale by animateFloatAsState(
                targetValue = if (isBig.value) 1f else 0.05f,
                animationSpec = tween(
                    durationMillis = 1000, delayMillis = 0, easing = LinearEasing
                ),
                label = ""
            )
            // Uses the default spring spec rather than the tween above, so the fade follows its
            // own timing.
            val alpha by animateFloatAsState(targetValue = if (isBig.value) 1f else 0.5f, label = "")
            LaunchedEffect(Unit) {
                delay(500)
                isBig.value = false
            }
            Image(
                painter = painterResource(id = countdownImages[targetCountdown - 1]),
                contentDescription = "Countdown Image",
                modifier = Modifier.size(80.dp).alpha(alpha).scale(scale),
                contentScale = ContentScale.Inside
            )
        }
    }
}
