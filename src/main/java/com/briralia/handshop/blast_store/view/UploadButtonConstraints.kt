/*
 * Constraint block for a ConstraintLayout child that puts its bottom 4dp above the upload button's
 * top and links its start and end to the parent.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * 位于上传按钮上方 4dp 处，水平方向与父布局对齐
 */
class UploadButtonConstraints(
    private val btnUploadRefs: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.bottom.linkTo(btnUploadRefs.top, 4.dp)
        // With both start and end linked to the parent, a child narrower than the parent is
        // centred horizontally.
        constrainScope.start.linkTo(constrainScope.parent.start)
        constrainScope.end.linkTo(constrainScope.parent.end)
    }
}
