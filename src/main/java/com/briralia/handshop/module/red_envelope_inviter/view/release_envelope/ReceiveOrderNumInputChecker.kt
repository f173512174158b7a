/*
 * Returns true when the order count state is non-zero; otherwise it shows a toast and returns
 * false. Only 0 counts as missing, so negative values pass.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.runtime.MutableState
import com.briralia.handshop.utils.ViewUtils

/**
 * 验证接单人数是否输入
 *
 * @param receiveOrderNum 接单人数
 */
internal class ReceiveOrderNumInputChecker(
    private val receiveOrderNum: MutableState<Int>
) : () -> Boolean {

    override fun invoke(): Boolean {
        return if (receiveOrderNum.value != 0) true else {
            ViewUtils.showToast("请输入需要的接单人数")
            false
        }
    }

}
