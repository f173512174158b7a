/*
 * Constraint object that pins an element 9 dp from the parent's top and start; as a single object
 * it needs no remembering and is shared by every use.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object TitleConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(
            anchor = constrainScope.parent.top,
            margin = 9.dp,
        )
        constrainScope.start.linkTo(
            anchor = constrainScope.parent.start,
            margin = 9.dp,
        )
    }
}
