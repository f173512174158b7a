package com.briralia.handshop.fragment

import android.view.View
import android.widget.TextView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.helper.LoginHelper
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.lifecycleNor

/**
 * The "me" tab of the main screen: who is signed in, and signing out.
 */
open class YCPersonalCenterFragment : BaseFragment<IPresenter<*>>() {

    override fun layoutId(): Int = R.layout.fragment_yc_personal_center

    override fun initView() {
        val user = AccountHelper.getUser()
        content.findViewById<TextView>(R.id.tvPersonalName)?.text =
            user.orgName?.takeIf { it.isNotEmpty() } ?: user.account ?: ""
        content.findViewById<TextView>(R.id.tvPersonalPhone)?.text = user.phone ?: user.account ?: ""
        content.findViewById<View>(R.id.btnLogout)?.setOnClickListener { confirmLogout() }
    }

    private fun confirmLogout() {
        SimpleDialog.buildConfirmDialog("提示", "确定退出登录吗？", "退出", "取消", requireActivity())
            .rxShow(requireActivity())
            .lifecycleNor(lifecycle)
            .subscribe { confirmed ->
                if (confirmed == true) {
                    LoginHelper.logout(LoginHelper.LOGOUT_TYPE_USER)
                }
            }
    }
}
