/*
 * Confirm handler for the praise dialog that checks the praise and percent pair, reports both
 * values to onConfirm, then hides the dialog.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.runtime.MutableState

import com.briralia.handshop.utils.ViewUtils

internal class PraiseDialogConfirm(
    private val onConfirm: (Int, Int) -> Unit,
    private val praiseValue: MutableState<Int>,
    private val percentValue: MutableState<Int>,
    private val isShowDialog: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // 点赞数与占比须同时填写或同时留空
        if ((praiseValue.value != 0 && percentValue.value == 0)
            || (praiseValue.value == 0 && percentValue.value != 0)
        ) {
            // This branch is taken, for example, for praise 100 with percent 0, and the dialog
            // stays open. A 0 and 0 pair skips it and is confirmed.
            ViewUtils.showToast("请完善点赞占比要求")
            return
        }

        onConfirm(praiseValue.value, percentValue.value)
        isShowDialog.value = false
    }
}
