package com.briralia.handshop.fragment.tiktok_live

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.fragment.tiktok_live.vm.DyLiveVM
import com.briralia.handshop.utils.ViewUtils

/**
 * Picks the Douyin live's mode: 真人直播, 往期AI播 (only once the template is audited) and 本场回放
 * (only once the recorded videos reach [show]'s videoDurationCondition minutes). A mode that can't
 * be had shows why (its remark) and is not taken; [show]'s onSelect gets the mode picked.
 */
object SelectLiveModeDialog {

    @JvmStatic
    fun show(
        activity: FragmentActivity,
        current: DyLiveVM.LiveMode,
        canTime: Boolean,
        isAudited: Boolean,
        videoDurationCondition: Int,
        onSelect: (DyLiveVM.LiveMode) -> Unit
    ) {
        val modes = listOf(DyLiveVM.LiveMode.RealPeople, DyLiveVM.LiveMode.AiVideo, DyLiveVM.LiveMode.PlayBack)
        DyLiveVM.LiveMode.RealPeople.remark = ""
        DyLiveVM.LiveMode.AiVideo.remark = if (isAudited) "" else "模板审核通过后可用"
        DyLiveVM.LiveMode.PlayBack.remark = if (canTime) "" else "视频时长满${videoDurationCondition}分钟后可用"
        val names = modes.map { if (it.remark.isEmpty()) it.name else "${it.name}（${it.remark}）" }
        AlertDialog.Builder(activity)
            .setTitle("切换直播模式")
            .setSingleChoiceItems(names.toTypedArray(), modes.indexOf(current)) { dialog, which ->
                val mode = modes[which]
                if (mode.remark.isNotEmpty()) {
                    ViewUtils.showToast(mode.remark)
                } else {
                    onSelect(mode)
                    dialog.dismiss()
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
