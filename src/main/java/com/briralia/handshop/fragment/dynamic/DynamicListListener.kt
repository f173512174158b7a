package com.briralia.handshop.fragment.dynamic

/** A moment list of a category page, which the page switches in and out of batch mode. */
interface DynamicListListener {
    fun setBatchOperationModeState(isOpen: Boolean)
}
