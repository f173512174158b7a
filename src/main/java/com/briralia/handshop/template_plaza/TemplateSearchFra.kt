package com.briralia.handshop.template_plaza

import androidx.compose.runtime.Composable
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.template_plaza.section.TemplateSearchSection

/** The template search of the plaza (its search icon): the search box, hot labels and results. */
class TemplateSearchFra : BaseComposeFragment() {

    @Composable
    override fun setContentView() {
        TemplateSearchSection(onBack = { requireActivity().finish() })
    }
}
