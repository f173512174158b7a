/*
 * Opens a title editor seeded with the current request's video title and passes the confirmed text
 * to the view model's randomTitle. The result is tied to the page lifecycle.
 */
package com.briralia.handshop.douyin_followed.ui.template

import android.content.Context

import androidx.compose.runtime.State

import com.rxjava.rxlife.lifeOnMain
import com.briralia.handshop.dialog.ChangeVideoTitleDialog
import com.briralia.handshop.douyin_followed.entity.SynthetiseReq
import com.briralia.handshop.ext.requireActivity

/**
 * 视频标题编辑动作。
 *
 * <p>弹出标题编辑弹窗，以当前请求中的视频标题为初始内容，
 * 确认后把输入内容交给viewModel.randomTitle。
 */
internal class VideoTitleEditAction(
    private val context: Context,
    // 页面作为生命周期所有者，供弹窗结果订阅绑定生命周期。
    private val fra: TemplateConfigFra,
    private val reqState: State<SynthetiseReq?>,
    private val viewModel: TemplateDetailVM
) : () -> Unit {
    override fun invoke() {
        val req = reqState.value
        // A null request or title starts the editor empty.
        val title = req?.videoTitle ?: ""
        ChangeVideoTitleDialog("视频标题编辑", title).rxShow(context.requireActivity).lifeOnMain(fra).subscribe {
            // A missing content value is passed on as an empty string.
            viewModel.randomTitle(it.getString("content") ?: "")
        }
    }
}
