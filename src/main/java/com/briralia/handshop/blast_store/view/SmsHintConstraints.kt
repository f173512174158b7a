package com.briralia.handshop.blast_store.view

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class SmsHintConstraints(
    val tvEditSms: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        // Sits 2 dp under the title and shares its start edge.
        p1.top.linkTo(
            anchor = tvEditSms.bottom,
            margin = 2.dp,
        )
        p1.start.linkTo(tvEditSms.start)
        // The 9 dp bottom inset mirrors the title's 9 dp top inset.
        p1.bottom.linkTo(
            anchor = p1.parent.bottom,
            margin = 9.dp,
        )
    }
}
