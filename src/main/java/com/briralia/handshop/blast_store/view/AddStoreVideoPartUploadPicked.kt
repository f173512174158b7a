/*
 * Handles items picked for upload. With no network it only shows a toast. On Wi-Fi it proceeds at
 * once; on other networks it waits for the user's answer in a network-state dialog. A true answer
 * passes the list to the fragment's saveVideoPartChanged, together with the upload status state
 * and material type.
 */
package com.briralia.handshop.blast_store.view

import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM
import com.briralia.handshop.ext.ob
import com.briralia.handshop.utils.NetUtils
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import io.reactivex.Observable

class AddStoreVideoPartUploadPicked(
    private val fragment: AddStoreVideoPartFragment,
    private val vm: AddStoreVideoPartVM,
    private val act: FragmentActivity?,
    private val uploadStatus: MutableState<String>,
    private val materialType: Int
) : (List<VideoData>) -> Unit {
    override operator fun invoke(list: List<VideoData>) {
        if (NetUtils.isNetworkAvailable(fragment.requireContext())) {
            // Off Wi-Fi the user confirms the upload first
            val ob: Observable<Boolean> = if (NetUtils.isWifiConnected(fragment.requireContext())) true.ob else NetWorkStateTipDialog().dataShow(fragment.childFragmentManager)
            // A false answer drops the picked list. act is force-unwrapped, so it must be non-null
            // when the answer arrives.
            ob.lifecycleNor(fragment.lifecycle).subscribe { if (it) fragment.saveVideoPartChanged(vm, act!!, list, uploadStatus, materialType) }
            return
        }
        ViewUtils.showToast("网络连接失败，请检测网络")
    }
}
