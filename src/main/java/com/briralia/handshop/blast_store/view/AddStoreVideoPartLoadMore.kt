package com.briralia.handshop.blast_store.view

import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM

class AddStoreVideoPartLoadMore(private val vm: AddStoreVideoPartVM, private val materialType: Int) : () -> Unit {
    override operator fun invoke() {
        // Differs from AddStoreVideoPartReload only in passing true as the first argument.
        vm.getVideoPartList(true, materialType)
    }
}
