/*
 * Turns a Boolean dismiss callback into a no-argument function that always passes false.
 */
package com.briralia.handshop.blast_store.view

import kotlin.Unit
import kotlin.jvm.functions.Function0

internal class DismissDialogLambda(
    private val onDismiss: (Boolean) -> Unit
) : Function0<Unit> {

    override fun invoke() {
        onDismiss.invoke(false)
    }
}
