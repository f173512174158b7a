/*
 * Constraint block that pins an element's end 9 dp inside the parent's end and centers it
 * vertically on tvSendTo, so the element sits on that row at the right edge.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class SendToConstraints(
    val tvSendTo: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.end.linkTo(
            anchor = constrainScope.parent.end,
            margin = 9.dp,
        )
        constrainScope.centerVerticallyTo(tvSendTo)
    }
}
