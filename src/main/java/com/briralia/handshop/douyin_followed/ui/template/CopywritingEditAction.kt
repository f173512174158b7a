/*
 * Opens a multi-line copywriting editor seeded from the current request and passes the confirmed
 * text to the view model's randomCopywriting. The dialog result is tied to the page lifecycle and
 * delivered on the main thread through lifeOnMain.
 */
package com.briralia.handshop.douyin_followed.ui.template

import android.content.Context

import androidx.compose.runtime.State

import com.rxjava.rxlife.lifeOnMain
import com.briralia.handshop.dialog.ChangeVideoTitleDialog
import com.briralia.handshop.douyin_followed.entity.SynthetiseReq
import com.briralia.handshop.ext.requireActivity

/**
 * 作品文案编辑动作。
 *
 * <p>弹出文案编辑弹窗（最多150字），以当前请求中的文案为初始内容，
 * 确认后把输入内容交给viewModel.randomCopywriting。
 */
internal class CopywritingEditAction(
    private val context: Context,
    // 页面作为生命周期所有者，供弹窗结果订阅绑定生命周期。
    private val fra: TemplateConfigFra,
    private val reqState: State<SynthetiseReq?>,
    private val viewModel: TemplateDetailVM
) : () -> Unit {
    override fun invoke() {
        val req = reqState.value
        // A null request or missing copywriting starts the editor empty.
        val copywriting = req?.copywritingContent ?: ""
        ChangeVideoTitleDialog(
            "作品文案编辑",
            copywriting,
            maxLength = 150,
            singleLine = false,
            hint = "请输入内容，150个字以内",
            allowEmpty = false
        ).rxShow(context.requireActivity).lifeOnMain(fra).subscribe {
            // A missing content value is passed on as an empty string.
            viewModel.randomCopywriting(it.getString("content") ?: "")
        }
    }
}
