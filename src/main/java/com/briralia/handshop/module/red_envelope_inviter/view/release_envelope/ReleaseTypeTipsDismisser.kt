/*
 * Hides the release-type tip bubble by setting the shared visibility state to false; calling it
 * again changes nothing.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.runtime.MutableState

/**
 * 关闭 选择接单方式或指定卖货人 默认的气泡提示信息
 *
 * @param isShow 是否显示气泡提示信息
 */
internal class ReleaseTypeTipsDismisser(
    private val isShow: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        isShow.value = false
    }

}
