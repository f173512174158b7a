package com.briralia.handshop.fragment

import android.view.View
import android.widget.TextView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.fragment.debug.RequestRecordListFragment
import com.briralia.handshop.helper.LoginHelper
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommon

/**
 * The "me" tab of the main screen: who is signed in, the account's settings (authorised platform
 * accounts, changing the bound phone, the share settings, the shop's mini program; the request log on test builds), and signing out.
 */
open class YCPersonalCenterFragment : BaseFragment<IPresenter<*>>() {

    override fun layoutId(): Int = R.layout.fragment_yc_personal_center

    override fun initView() {
        val user = AccountHelper.getUser()
        content.findViewById<TextView>(R.id.tvPersonalName)?.text =
            user.orgName?.takeIf { it.isNotEmpty() } ?: user.account ?: ""
        content.findViewById<TextView>(R.id.tvPersonalPhone)?.text = user.phone ?: user.account ?: ""
        content.findViewById<View>(R.id.btnLogout)?.setOnClickListener { confirmLogout() }
        content.findViewById<View>(R.id.tvAuthAccountManage)?.setOnClickListener {
            AuthAccountManageFragment::class.java.startCommon(requireActivity())
        }
        content.findViewById<View>(R.id.tvChangePhone)?.setOnClickListener {
            CheckCurMobileNumFragment.start(requireActivity(), BindNewPhoneNumFragment::class.java)
        }
        content.findViewById<View>(R.id.tvPromoteSetting)?.setOnClickListener {
            ShareMoreHelper().loadNetConfig().lifecycleNor(lifecycle).subscribe(object : BaseObserver<Boolean>(requireActivity()) {
                override fun fire(value: Boolean) {
                    PromoteSettingFragment::class.java.startCommon(requireActivity(), title = "推广设置")
                }
            })
        }
        // The shop's mini program is managed by its owner and admins, not by staff.
        content.findViewById<View>(R.id.tvWechatAppManage)?.run {
            visibility = if (user.isStaff()) View.GONE else View.VISIBLE
            setOnClickListener { WechatAppManagerFragment::class.java.startCommon(requireActivity()) }
        }
        // The request log is kept only on test builds (AppHttpLoggingInterceptor).
        content.findViewById<View>(R.id.tvRequestRecords)?.run {
            visibility = if (Config.isReleasePackage()) View.GONE else View.VISIBLE
            setOnClickListener { RequestRecordListFragment::class.java.startCommon(requireActivity()) }
        }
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
