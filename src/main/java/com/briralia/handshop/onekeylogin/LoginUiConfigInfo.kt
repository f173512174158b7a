package com.briralia.handshop.onekeylogin

import android.graphics.Color
import com.briralia.handshop.R

/**
 * Texts, colours and icons of the sign-in screen for one app channel (see LoginUiConfig).
 */
data class LoginUiConfigInfo(
    val title: String = "",
    val desc: String = "",
    val appNameTextColor: Int = Color.parseColor("#222222"),
    val titleTextColor: Int = Color.parseColor("#222222"),
    val loginBtnStartColor: Int = Color.parseColor("#FF6E45"),
    val loginBtnEndColor: Int = Color.parseColor("#F0142D"),
    val protocolTextColor: Int = Color.GRAY,
    val protocolLinkTextColor: Int = Color.parseColor("#638EE9"),
    val phoneNumLoginIcon: Int = R.drawable.ic_mobile_num_login_round,
    val accountLoginIcon: Int = R.drawable.ic_account_login_round,
    val weChatLoginIcon: Int = R.drawable.ic_wechat_login_round,
    val loginTypeViewBg: Int = 0,
    val agreePrivacyIcon: Int = 0
)
