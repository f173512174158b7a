package com.briralia.handshop.release_marketing.components

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * Pins the main picture to the parent's start edge, 9dp below the top.
 */
internal object ActivityMainPicTopConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top, margin = 9.dp)
        constrainAs.start.linkTo(constrainAs.parent.start)
    }

}
