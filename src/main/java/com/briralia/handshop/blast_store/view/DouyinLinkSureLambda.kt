/*
 * Confirm action for a link input: it sends the current link text to onSure, or shows a toast when
 * the text is empty.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.runtime.MutableState

import com.briralia.handshop.utils.showToast

import kotlin.Unit
import kotlin.jvm.functions.Function0

internal class DouyinLinkSureLambda(
    private val onSure: (String) -> Unit,
    private val douyinLink: MutableState<String>
) : Function0<Unit> {

    override fun invoke() {
        // Only an empty string is rejected; whitespace-only text still reaches onSure.
        if (douyinLink.value.isEmpty()) {
            showToast("链接不能为空")
        } else {
            onSure.invoke(douyinLink.value)
        }
    }
}
