/*
 * Counts the state down once per second from its current value to 1, then re-enables the button
 * and resets the count to 60; a starting value of 0 skips the wait.
 */
package com.briralia.handshop.dialog

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun runCountDown(timeDelegate: MutableState<Int>, btnEnableDelegate: MutableState<Boolean>) {
    /**
     * 登录授权验证码 倒计时器
     *
     */

    for (time in timeDelegate.value downTo 1) {
        timeDelegate.value = time
        delay(1000)
    }
    btnEnableDelegate.value = true
    timeDelegate.value = 60
}
