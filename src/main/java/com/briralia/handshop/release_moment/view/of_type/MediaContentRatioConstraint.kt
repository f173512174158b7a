/*
 * Sets a constrained element's height as a 1:1 ratio of its width, exactly as
 * MediaContentCoverConstraint does.
 */
package com.briralia.handshop.release_moment.view.of_type

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object MediaContentRatioConstraint : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.height = Dimension.ratio("1:1")
    }
}
