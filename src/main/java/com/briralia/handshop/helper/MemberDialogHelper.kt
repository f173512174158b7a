package com.briralia.handshop.helper

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.utils.PreferUtil

/**
 * Dialogs about what the account's membership allows. [showFreeDialog]: an account on the free
 * version is told, once, what promoting it can do free and that a membership opens more.
 */
class MemberDialogHelper private constructor() {

    fun showFreeDialog(activity: FragmentActivity) {
        if (!AccountHelper.getOwnInfo().isFreeMember) return
        if (PreferUtil.getInstance().getUserAppSetting(SP_FREE_SHOWN, false)) return
        PreferUtil.getInstance().putUserAppSetting(SP_FREE_SHOWN, true)
        SimpleDialog.buildConfirmDialog(
            "免费推广权益",
            "你当前为免费版，可免费发布动态进行推广；开通会员可获得更多推广权益。",
            "我知道了", null, activity
        ).show(activity)
    }

    companion object {
        private const val SP_FREE_SHOWN = "member_free_dialog_shown"
        private val instance = MemberDialogHelper()

        @JvmStatic
        fun getInstance(): MemberDialogHelper = instance
    }
}
