package com.briralia.handshop.module.red_envelope_inviter.dialog

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.module.red_envelope_inviter.model.ClerkReviewResp

/** Shows the talent who took the order: the Douyin account the work is published under. */
object VideoDataDialog {
    fun show(activity: FragmentActivity, userInfo: ClerkReviewResp.UserInfo) {
        SimpleDialog.buildConfirmDialog("达人信息", "抖音昵称：${userInfo.nickName}", "知道了", null, activity).show(activity)
    }
}
