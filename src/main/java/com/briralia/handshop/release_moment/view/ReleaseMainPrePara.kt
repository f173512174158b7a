package com.briralia.handshop.release_moment.view

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.briralia.handshop.vm.ReleaseDynamicVM
import com.briralia.handshop.vm.UiState

/** The release page's state for the sections' previews: a new moment's. */
class ReleaseMainPrePara : PreviewParameterProvider<UiState> {
    override val values: Sequence<UiState> = sequenceOf(UiState(ReleaseDynamicVM()))
}
