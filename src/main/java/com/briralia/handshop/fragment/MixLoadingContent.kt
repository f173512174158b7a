package com.briralia.handshop.fragment

import android.view.View
import com.briralia.handshop.dialog.SimpleDialog

/** The content of the mix's loading dialog: layout_mix_loading shows it as it is; the mix dismisses it. */
internal class MixLoadingContent(private val fragment: AIMixSoundFragment) : (View, SimpleDialog) -> Unit {
    override fun invoke(view: View, dialog: SimpleDialog) {
    }
}
