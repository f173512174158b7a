/*
 * Zero-argument Boolean provider whose invoke always returns true.
 */
package com.briralia.handshop.moment_center.view

import kotlin.jvm.functions.Function0

internal object UpstreamSyncAlwaysChecked: Function0<Boolean> {
    override fun invoke() = true
}
