/*
 * Gives Compose previews one StoreReleaseVM made by its no-argument constructor, so previews show
 * its starting state.
 */
package com.briralia.handshop.blast_store.view.store_release

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.briralia.handshop.blast_store.vm.StoreReleaseVM

class PreParaStoreReleaseVM : PreviewParameterProvider<StoreReleaseVM> {

    override val values: Sequence<StoreReleaseVM>
        get() = sequenceOf(StoreReleaseVM())

}
