/*
 * Runs after a batch delete succeeds: reloads the list for this material type, calls the activity
 * VM's statisData, then runs onCancelMove and shows a success toast.
 */
package com.briralia.handshop.blast_store.view

import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM
import com.briralia.handshop.utils.ViewUtils

class AddStoreVideoPartBatchDeleteDone(
    private val vm: AddStoreVideoPartVM,
    private val materialType: Int,
    private val fragment: AddStoreVideoPartFragment,
    private val onCancelMove: () -> Unit
) : () -> Unit {
    override operator fun invoke() {
        vm.getVideoPartList(materialType = materialType)
        fragment.actVM.statisData()
        onCancelMove()
        ViewUtils.showToast("批量删除成功")
    }
}
