/*
 * Handles the fire action of the template edit screen with a saved item's id. With no status, it
 * opens the opus preview for that id, bound to the fragment's lifecycle, and finishes only when
 * the preview reports success. With any status, it finishes at once with an empty OK intent.
 */
package com.briralia.handshop.douyin_followed.ui.template

import android.app.Activity
import android.content.Intent
import com.rxjava.rxlife.life
import com.briralia.handshop.douyin_followed.ui.opus.OpusPreviewFra

class TemplateEditFireCallback(private val status: Int?, private val fra: TemplateEditFra) : (Long) -> Unit {
    override fun invoke(id: Long) {
        if (status == null) {
            OpusPreviewFra.start(fra.requireActivity(), id)
                .life(fra)
                .subscribe {
                    val data = it.data
                    if (data != null) {
                        // This is set whenever the preview returns data, even when it did not
                        // report success.
                        fra.viewModel.needRefreshList = true
                        if (data.getBooleanExtra("result", false)) {
                            fra.setResult(Activity.RESULT_OK, Intent().apply {
                                // This id is the view model's templateId, which shadows the invoke
                                // parameter, so the ID extra is skipped when templateId is null.
                                fra.viewModel.templateId?.let { id -> putExtra("ID", id) }
                                putExtra("result", true)
                            })
                            fra.finish()
                        }
                    }
                }
        } else {
            fra.setResult(Activity.RESULT_OK, Intent())
            fra.finish()
        }
    }
}
