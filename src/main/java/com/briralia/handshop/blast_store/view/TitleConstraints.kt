package com.briralia.handshop.blast_store.view

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object TitleConstraints : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        // Pins the title to the parent's top-start corner with a 9 dp inset on both sides.
        p1.top.linkTo(
            anchor = p1.parent.top,
            margin = 9.dp,
        )
        p1.start.linkTo(
            anchor = p1.parent.start,
            margin = 9.dp,
        )
    }
}
