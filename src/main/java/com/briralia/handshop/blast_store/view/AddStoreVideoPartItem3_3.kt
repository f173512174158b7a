package com.briralia.handshop.blast_store.view

import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM

class AddStoreVideoPartItem3_3(private val vm: AddStoreVideoPartVM, private val materialType: Int) : () -> Unit {
    override operator fun invoke() {
        // Differs from AddStoreVideoPartItem3_2 only in passing true as the first argument.
        vm.getVideoPartList(true, materialType)
    }
}
