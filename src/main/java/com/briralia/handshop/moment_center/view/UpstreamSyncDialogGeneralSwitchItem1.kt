package com.briralia.handshop.moment_center.view

import kotlin.jvm.functions.Function0

/**
 * A "checked" provider that always returns true.
 */
internal object UpstreamSyncDialogGeneralSwitchItem1: Function0<Boolean> {
    override fun invoke() = true
}
