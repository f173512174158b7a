/*
 * Opens a preview for a tapped item. Material type 1 turns VM items into OpusResp entries and
 * opens OpusPreviewListFra with the list query and endpoint; when that emits, the list is reloaded
 * and statisData is called. Any other type opens ImagePreviewActivity with every item's URL and a
 * caption per item.
 */
package com.briralia.handshop.blast_store.view

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.activity.ImagePreviewActivity
import com.briralia.handshop.blast_store.vm.AddStoreVideoPartVM
import com.briralia.handshop.douyin_followed.entity.OpusResp
import com.briralia.handshop.douyin_followed.ui.opus.OpusPreviewListFra
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.utils.jackJson
import com.rxjava.rxlife.lifeOnMain

class AddStoreVideoPartPreview(
    private val materialType: Int,
    private val vm: AddStoreVideoPartVM,
    private val fragment: AddStoreVideoPartFragment
) : (Int) -> Unit {
    override operator fun invoke(position: Int) {
        if (materialType == 1) {
            val opusList = ArrayList<OpusResp>()
            // Past the 20th item only the 20 items ending at the tapped one are previewed
            for (videoData in if (position > 20) vm.videoPartList.subList(position - 19, position + 1) else vm.videoPartList) {
                OpusResp().let {
                    it.id = videoData.id
                    it.resultVideoUrl = videoData.videoUrl
                    // Every entry gets syntheStatus 2, whatever the source item holds.
                    it.syntheStatus = 2
                    it.staffInfo = videoData.staffInfo
                    it.updateTime = videoData.updateTime
                    opusList.add(it)
                }
            }
            // The start index must match the window built above: position 25 gives subList(6, 26),
            // which is 20 items with the tapped one at index 19; positions up to 20 use the whole
            // list, so the position itself is the index.
            OpusPreviewListFra.start(fragment.requireActivity(), if (position > 20) 19 else position, videoList = opusList, paramJson = vm.getParamRep(true).apply {
                // The query from getParamRep(true) is serialized with its pageIndex lowered by
                // one.
                pageIndex -= 1
            }.jackJson, apiUrl = "shop/code/video/list", bossOrgId = AccountHelper.getUser().orgId).lifeOnMain(fragment).subscribe { vm.getVideoPartList(materialType = materialType);fragment.actVM.statisData() }
            return
        }
        // Both lists stay index-aligned with vm.videoPartList, so position points at the same item
        // in the image viewer.
        val urlList = ArrayList<String>()
        val descList = ArrayList<String>()
        vm.videoPartList.apply {
            for (videoData in this) {
                StringBuilder().apply {
                    // The caption is the staff info plus a newline when present, followed by the
                    // update time formatted as month and day.
                    if (videoData.staffInfo.isNotEmpty()) {
                        append(videoData.staffInfo).append("\n")
                    }
                    append(videoData.updateTime.formatDateTime("MM月dd日"))
                }.toString().run { descList.add(this) }
                urlList.add(videoData.videoUrl)
            }
        }
        ImagePreviewActivity.start(fragment.getActivity(), urlList, position, 0L, AccountHelper.isFromStaff(), null, descList)
    }
}
