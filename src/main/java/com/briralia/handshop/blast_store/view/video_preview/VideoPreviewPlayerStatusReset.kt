/*
 * Sets the given init state to false; a plain suspend wrapper.
 */
package com.briralia.handshop.blast_store.view.video_preview

import androidx.compose.runtime.MutableState

internal suspend fun videoPreviewPlayerStatusReset(initDelegate: MutableState<Boolean>) {
    initDelegate.value = false
}
