package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import android.content.Context
import com.briralia.handshop.module.red_envelope_inviter.vm.ReleaseRedEnvelopeInviterVM
import com.briralia.handshop.module.red_envelope_inviter.vm.fragmentActivity

/**
 * The close icon's tap on the release page: it leaves the page. What the page holds stays in [vm]
 * only while the page lives, so nothing is kept.
 */
internal class IconButtonAction(
    vm: ReleaseRedEnvelopeInviterVM,
    private val context: Context,
) : () -> Unit {

    override fun invoke() {
        context.fragmentActivity()?.finish()
    }
}
