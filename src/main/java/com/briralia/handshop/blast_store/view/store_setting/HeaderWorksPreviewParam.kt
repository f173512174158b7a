/*
 * Gives Compose previews one BSCSettingVM built from the application instance, with its header
 * works state set before the preview reads it.
 */
package com.briralia.handshop.blast_store.view.store_setting

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.briralia.handshop.MApplication
import com.briralia.handshop.blast_store.model.HeaderWorksData
import com.briralia.handshop.blast_store.vm.BSCSettingVM
import com.briralia.handshop.modle.getIntValue

class HeaderWorksPreviewParam : PreviewParameterProvider<BSCSettingVM> {

    override val values: Sequence<BSCSettingVM>
        get() = sequenceOf(BSCSettingVM(MApplication.getInstance()).apply {
            // The Boolean true is turned into an Int by getIntValue before it is passed to
            // HeaderWorksData.
            headerWorksDataState.value = HeaderWorksData(true.getIntValue())
        })
}
