/*
 * Asks the user to confirm cancelling the video upload in progress, then cancels it through the
 * shared upload thread held on AddStoreVideoPartVM. The dialog result is subscribed with the
 * activity's lifecycle attached. Only a confirmed result triggers the cancel, which gets the view
 * model's photo, task, organisation and source values.
 */
package com.briralia.handshop.blast_store.view

import androidx.fragment.app.FragmentActivity

import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.utils.lifecycle

internal class CancelUploadConfirmAction(
    private val act: FragmentActivity?,
    private val vm: AddStoreVideoPartVM,
) : () -> Unit {
    override fun invoke() {
        SimpleDialog.buildConfirmDialog("确认取消正在上传的视频？", "确认", "取消", act)
            .rxShow(act)
            .lifecycle(act!!.lifecycle)
            .subscribe { isConfirm ->
                if (isConfirm) {
                    // The fourth parameter keeps its default value.
                    AddStoreVideoPartVM.uploadThread?.cancelUpload(
                        act,
                        vm.photoId,
                        vm.taskId,
                        bossOrgId = vm.bossOrgId,
                        topOrgId = vm.topOrgId.value,
                        sourceType = vm.sourceType,
                    )
                }
            }
    }
}
