/*
 * Sets the shared visibility state to false, which is the same final step RuleContentExampleCopy
 * takes after copying.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.runtime.MutableState

/**
 * 关闭“文案示例”弹窗（隐藏）。
 */
internal class RuleContentExampleDialogDismiss(
    private val isShowDialog: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        isShowDialog.value = false
    }
}
