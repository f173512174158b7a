/*
 * Maps the Modifier companion to a new modifier drawn at 40% opacity.
 */
package com.briralia.handshop.proxy_plan.view

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha

object AlphaIfRun : (Modifier.Companion) -> Modifier {

    override fun invoke(ifRun: Modifier.Companion): Modifier {
        return ifRun.alpha(0.4f)
    }
}
