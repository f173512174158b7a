/*
 * Draws a close button inside a box, and clicking it runs an IconButtonAction built from the view
 * model and context.
 */
package com.briralia.handshop.module.red_envelope_inviter.view.release_envelope

import android.content.Context
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.briralia.handshop.R
import com.briralia.handshop.module.red_envelope_inviter.vm.ReleaseRedEnvelopeInviterVM

/**
 * Implementing the composable function type lets an instance be passed wherever BoxScope content
 * is expected; vm and context are held only to build the click action.
 */
internal class CloseIconContent(
    private val vm: ReleaseRedEnvelopeInviterVM,
    private val context: Context,
) : @Composable (BoxScope) -> Unit {

    @Composable
    override fun invoke(scope: BoxScope) {
        // fillMaxHeight stretches the button to the full height of the enclosing box.
        IconButton(
            onClick = IconButtonAction(vm, context),
            modifier = Modifier.fillMaxHeight()
        ) { Icon(ImageVector.vectorResource(R.drawable.icon_close_24dp), null) }
    }
}
