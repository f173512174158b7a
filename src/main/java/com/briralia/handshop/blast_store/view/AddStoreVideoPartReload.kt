package com.briralia.handshop.blast_store.view

import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM

class AddStoreVideoPartReload(private val vm: AddStoreVideoPartVM, private val materialType: Int) : () -> Unit {
    override operator fun invoke() {
        // Differs from AddStoreVideoPartLoadMore only in passing false as the first argument.
        vm.getVideoPartList(false, materialType)
    }
}
