/*
 * Constraint block that places an element 2 dp below tvEditSms, with its start aligned to the
 * start of tvEditSms, and links its bottom 9 dp above the parent's bottom.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class SmsHintConstraints(
    val tvEditSms: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(
            anchor = tvEditSms.bottom,
            margin = 2.dp,
        )
        constrainScope.start.linkTo(tvEditSms.start)
        constrainScope.bottom.linkTo(
            anchor = constrainScope.parent.bottom,
            margin = 9.dp,
        )
    }
}
