/*
 * Constraint block that pins an element to its parent's start edge, 9 dp below the parent's top.
 * As an object, one instance serves every use.
 */
package com.briralia.handshop.release_marketing.components

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object ActivityMainPicTopConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(constrainScope.parent.top, margin = 9.dp)
        constrainScope.start.linkTo(constrainScope.parent.start)
    }

}
