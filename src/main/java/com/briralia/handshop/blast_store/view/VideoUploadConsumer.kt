/*
 * Handles a Boolean that says whether the current task has ended. If it has ended, a toast asks
 * the user to go back and refresh. Otherwise the guide button is hidden and an upload path starts.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.runtime.MutableState
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM
import com.briralia.handshop.utils.ViewUtils
import io.reactivex.functions.Consumer

/**
 * 上传视频：进入上传流程
 */
class VideoUploadConsumer(
    private val guideBtnShowState: MutableState<Boolean>,
    private val addVideoFromPhone: (MutableState<String>) -> Unit,
    private val vm: AddStoreVideoPartVM,
    private val expanded: MutableState<Boolean>
) : Consumer<Boolean> {
    override fun accept(isEnd: Boolean) {
        if (isEnd) {
            ViewUtils.showToast("当前任务已结束，请返回刷新后再上传。")
        } else {
            guideBtnShowState.value = false
            // Staff accounts go straight to addVideoFromPhone with the view model's uploadStatus
            // state. Other accounts only set expanded to true.
            if (AccountHelper.isFromStaff()) {
                addVideoFromPhone(vm.uploadStatus)
            } else {
                expanded.value = true
            }
        }
    }
}
