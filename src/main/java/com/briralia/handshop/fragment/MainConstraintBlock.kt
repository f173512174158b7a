/*
 * Constrains the poster image to be horizontally centered, pinned to the parent top and full
 * width, with its height set by the poster's aspect ratio.
 */
package com.briralia.handshop.fragment

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

class MainConstraintBlock(
    private val fra: DouyinVideoShareFra
): ((ConstrainScope)-> Unit){
    override fun invoke(constraint: ConstrainScope) {
        constraint.apply {
            centerHorizontallyTo (parent)
            top.linkTo(parent. top)
            width = Dimension. fillToConstraints
            // A poster 750 wide and 1000 high gives "750:1000", so the height is the width times
            // 1000/750.
            height = Dimension.ratio("${fra.posterResult.width}:${fra.posterResult.height}")
        }
    }

}
