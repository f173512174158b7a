/*
 * Callback that hides the paste-goods-link dialog by setting its shared visibility state to false.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import androidx.compose.runtime.MutableState

/**
 * 关闭“粘贴商品链接”弹窗
 *
 * 行为语义
 * - 仅关闭本次 UI 弹窗，不代表删除/清空已有数据。
 */
internal class PasteGoodsLinkDialogDismiss(private val isShowDialog: MutableState<Boolean>) : () -> Unit {

    override fun invoke() {
        isShowDialog.value = false
    }
}
