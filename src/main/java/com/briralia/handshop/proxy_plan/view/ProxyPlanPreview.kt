/*
 * Joins the create and detail preview providers into one sequence of view models, create entries
 * first.
 */
package com.briralia.handshop.proxy_plan.view

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import com.briralia.handshop.proxy_plan.vm.ProxyPlanVM

import kotlin.collections.addAll
import kotlin.sequences.Sequence

open class ProxyPlanPreview : PreviewParameterProvider<ProxyPlanVM> {
    override val values: Sequence<ProxyPlanVM>
        get() {
            return buildList {
                // ProxyPlanDetailPreview overrides values, so building it here does not call back
                // into this getter.
                addAll(CreateProxyPlanPreview().values)
                addAll(ProxyPlanDetailPreview().values)
            }.iterator().asSequence()
        }
}
