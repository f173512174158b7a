/*
 * Sets a ConstraintLayout child's height as a 1:1 ratio, so the cover keeps a square shape.
 */
package com.briralia.handshop.release_moment.view.of_type

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object MediaContentCoverConstraint : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.height = Dimension.ratio("1:1")
    }
}
