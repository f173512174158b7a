package com.briralia.handshop.module.red_envelope_inviter.view.envelope_template

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.core.os.bundleOf
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.module.red_envelope_inviter.model.RedEnvelopeTemplateInfo
import com.briralia.handshop.module.red_envelope_inviter.view.release_envelope.ReleaseRedEnvelopeInviterFra
import com.briralia.handshop.utils.startCommon

/** The red packet templates. */
class RedEnvelopeTemplateListFra : BaseComposeFragment() {

    @Composable
    override fun setContentView() {
        RedEnvelopeTemplateListScreen(onBack = { activity?.finish() })
    }
}

/** One template's release form: its settings, paid and released as they are or edited further. */
class RedEnvelopeTemplateDetailFra : BaseComposeFragment() {

    @Composable
    override fun setContentView() {
        val id = arguments?.getString(KEY_TEMPLATE_ID).orEmpty()
        RedEnvelopeTemplateDetailScreen(templateInfo = RedEnvelopeTemplateInfo(id = id), onBack = { activity?.finish() })
    }

    companion object {
        const val KEY_TEMPLATE_ID = "templateId"

        fun start(context: Context?, templateId: String) {
            RedEnvelopeTemplateDetailFra::class.java.startCommon(context, bundleOf(KEY_TEMPLATE_ID to templateId))
        }
    }
}

/** Opens the release form of [template] (its page path names it). */
fun startTemplateDetail(context: Context, template: RedEnvelopeTemplateInfo) {
    context.router(FPath.RED_ENVELOPE_RELEASE_FORM + "/" + template)
}

/** Opens the release form of a new red packet. */
fun startReleaseRedEnvelope(context: Context) {
    ReleaseRedEnvelopeInviterFra::class.java.startCommon(context)
}

/** Opens the inviter's settings web page [name] ("custom-link", "global"). */
fun startWebSetting(context: Context, name: String) {
    context.router(WebviewPath.url(AppHost.webviewHost + "/setting/" + name))
}
