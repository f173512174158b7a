/*
 * Adds 17dp of bottom padding to the given modifier and returns the longer chain.
 */
package com.briralia.handshop.proxy_plan.view

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object PaddingIfRun : (Modifier) -> Modifier {

    override fun invoke(ifRun: Modifier): Modifier {
        return ifRun.padding(
            bottom = 17.dp
        )
    }
}
