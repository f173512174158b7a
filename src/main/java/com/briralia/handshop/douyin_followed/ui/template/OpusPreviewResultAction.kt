/*
 * Handles a finished synthesis. With a planId, the page closes at once with RESULT_OK. Otherwise
 * it opens the opus preview for the given opusId and reacts to what the preview returns.
 */
package com.briralia.handshop.douyin_followed.ui.template

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.rxjava.rxlife.life
import com.briralia.handshop.douyin_followed.ui.opus.OpusPreviewFra
import com.briralia.handshop.ext.requireActivity

/**
 * 合成完成后的结果处理。
 *
 * <p>planId非空时直接以RESULT_OK结束页面；否则打开作品预览，
 * 预览返回的result为true时带回模板ID并结束页面。
 */
internal class OpusPreviewResultAction(
    private val viewModel: TemplateDetailVM,
    // 页面作为生命周期所有者，供预览结果订阅绑定生命周期。
    private val fra: TemplateConfigFra,
    private val context: Context
) : (Long) -> Unit {
    override fun invoke(opusId: Long) {
        if (viewModel.planId != null) {
            fra.setResult(Activity.RESULT_OK, Intent())
            fra.finish()
        } else {
            // The preview subscription is bound to the page lifecycle through life(fra).
            OpusPreviewFra.start(context.requireActivity, opusId).life(fra).subscribe { res ->
                // 预览页有返回数据时需要刷新列表；result为true时结束当前页面。
                val data = res.data
                // Any returned data marks the list for refresh, even when result is false and the
                // page stays open.
                if (data != null) {
                    viewModel.needRefreshList = true
                    if (data.getBooleanExtra("result", false)) {
                        fra.setResult(Activity.RESULT_OK, Intent().apply {
                            // The ID extra is added only when templateId is non-null, while result
                            // is always set to true.
                            viewModel.templateId?.let {
                                putExtra("ID", it)
                            }
                            putExtra("result", true)
                        })
                        fra.finish()
                    }
                }
            }
        }
    }
}
