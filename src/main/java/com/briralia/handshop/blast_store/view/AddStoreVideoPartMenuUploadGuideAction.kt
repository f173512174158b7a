/*
 * Menu action that collapses the source menu, then opens the long-video upload guide screen
 * through BlastStoreNavFra, with the held activity as the context.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.blast_store.route.Screen

internal class AddStoreVideoPartMenuUploadGuideAction(
    private val expanded: MutableState<Boolean>,
    private val context: FragmentActivity?,
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
        BlastStoreNavFra.start(context!!, Screen.LongVideoUploadGuideScreen)
    }
}
