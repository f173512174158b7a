package com.briralia.handshop.fragment.tiktok_live

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.dialog.SimpleDialog

/** Asks before a Douyin live is ended; [onConfirm] runs only on the confirm button. */
object CloseDouYinLiveDialog {

    @JvmStatic
    fun show(activity: FragmentActivity, onConfirm: () -> Unit) {
        SimpleDialog.buildConfirmDialog("结束直播", "确定结束本场直播吗？", "结束直播", "取消", activity)
            .rxShow(activity)
            .subscribe { if (it) onConfirm() }
    }
}
