/*
 * Handles a delete tap on one list item. It asks the server for the item's use status, shows a
 * confirm dialog worded from that answer, and hands the dialog result to
 * AddStoreVideoPartDeleteConfirmed. The whole chain is bound to the fragment lifecycle through
 * lifecycleNor.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.runtime.MutableState
import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.request

class AddStoreVideoPartDeleteConfirm(
    private val fragment: AddStoreVideoPartFragment,
    private val uiState: MutableState<AddStoreVideoPartUiState>,
    private val isVideo: Boolean,
    private val vm: AddStoreVideoPartVM,
    private val materialType: Int
) : (Int, Boolean) -> Unit {
    override operator fun invoke(position: Int, flag: Boolean) {
        // The item is read from the UI state's list, so position must index what is currently
        // displayed; an out-of-range position throws before any request is sent.
        val data = uiState.value.videoPartList[position]
        // A status of 2 warns that the item is linked to script-generated works; any other status
        // gets a plain confirm, and deletion runs in AddStoreVideoPartDeleteConfirmed.
        HttpApiService.api.checkVideoUseStatus(data.id).request()
            .flatMap { jsonNode -> SimpleDialog.buildConfirmDialog(if (jsonNode["status"].toString() == "2") "该${if (isVideo) "视频" else "图片"}关联了脚本生成作品了，确认删除？" else "确认删除？", "确认", "取消", fragment.requireActivity()).rxShow(fragment.requireActivity()) } .lifecycleNor(fragment.lifecycle)
            .subscribe(AddStoreVideoPartDeleteConfirmed(position, vm= vm, fragment= fragment, materialType= materialType, uiState = uiState))
    }
}
