/*
 * Constraint block that pins an element 2 dp below its parent's top. Its end sits past the main
 * image's end, so the element overhangs that image's corner.
 */
package com.briralia.handshop.release_marketing.components

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ActivityMainPicImageConstraints(private val ivMainImg: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(constrainScope.parent.top, margin = 2.dp)
        // A margin of -8 dp places this end 8 dp beyond the image's end rather than inside it.
        constrainScope.end.linkTo(ivMainImg.end, margin = (-8).dp)
    }

}
