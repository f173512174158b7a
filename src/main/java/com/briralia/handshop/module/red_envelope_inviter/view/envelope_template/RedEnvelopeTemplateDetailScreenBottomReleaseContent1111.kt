package com.briralia.handshop.module.red_envelope_inviter.view.envelope_template

import com.briralia.handshop.compose_component.PopupState
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to [PopupState.toggle]. */
@Suppress("MatchingDeclarationName")
internal class RedEnvelopeTemplateDetailScreenBottomReleaseContent1111(
    receiver: Any?,
) :
    FunctionReferenceImpl(
        0,
        receiver,
        PopupState::class.java,
        "toggle",
        "toggle()V",
        0,
    ),
    Function0<Unit> {
    /**
     * The receiver is cast only when invoked, so a non-PopupState receiver fails here, not at
     * construction.
     */
    override operator fun invoke(): Unit = (this.receiver as PopupState).toggle()
}
