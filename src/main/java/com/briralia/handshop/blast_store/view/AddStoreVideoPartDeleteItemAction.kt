/*
 * Binds one grid position to the delete callback and always passes false as its flag.
 */
package com.briralia.handshop.blast_store.view

internal class AddStoreVideoPartDeleteItemAction(
    private val onDeleteItem: (Int, Boolean) -> Unit,
    private val position: Int,
) : () -> Unit {
    override fun invoke() {
        onDeleteItem(position, false)
    }
}
