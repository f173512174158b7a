/*
 * Chooses the login screen's title, description, colors and icons for each app channel.
 * getLoginUiConfigInfo switches on Config.appChannel and resolves channel colors through
 * ContextCompat from the context it is given. Any LoginUiConfigInfo parameter a branch does not
 * pass keeps its default value.
 */
package com.briralia.handshop.onekeylogin

import android.content.Context

import androidx.core.content.ContextCompat

import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.Config
import com.briralia.handshop.R

/**
 * 登录ui配置
 */
class LoginUiConfig {
    /**
     * Gives static access to the lookup; the class keeps no state of its own.
     */
    companion object {
        /**
         * 登录
         */
        fun getLoginUiConfigInfo(context: Context): LoginUiConfigInfo {
            // Four channel keys get fixed titles, and any other value falls through to else, whose
            // title is built from AppChannelConfig.appName(). The champion and bangmai branches
            // pass the title as the first positional argument. The empty-string prefix on every
            // title adds nothing to the text.
            return when (Config.appChannel) {
                "beautiful" -> LoginUiConfigInfo(title = "" +
                        "你好，欢迎来到得到美", desc = "")
                "youshi" -> LoginUiConfigInfo(title = "" +
                        "你好，欢迎来到优视",
                        desc = "短视频一键全网种草  网红代拍短视频",
                        appNameTextColor = ContextCompat.getColor(context, R.color.login_ys_app_name_text_color),
                        titleTextColor = ContextCompat.getColor(context, R.color.login_ys_title_text_color),
                        loginBtnStartColor = ContextCompat.getColor(context, R.color.login_ys_btn_start_color),
                        loginBtnEndColor = ContextCompat.getColor(context, R.color.login_ys_btn_end_color),
                        protocolTextColor = ContextCompat.getColor(context, R.color.login_ys_protocol_text_color),
                        protocolLinkTextColor = ContextCompat.getColor(context, R.color.login_ys_protocol_text_link_color),
                        phoneNumLoginIcon = R.drawable.ic_mobile_num_login_round,
                        accountLoginIcon = R.drawable.ic_account_login_round,
                        weChatLoginIcon = R.drawable.ic_wechat_login_round,
                        loginTypeViewBg = R.drawable.bg_select_login_type_youshi)
                "champion" -> LoginUiConfigInfo("" +
                        "人人销冠 复制销冠",
                        desc = "3天上岗 让销售小白感受科技的力量")
                "bangmai" -> LoginUiConfigInfo("" +
                        "你好，欢迎来到帮卖大师",
                        desc = "",
                        loginBtnStartColor = ContextCompat.getColor(context, R.color.login_bangmai_btn_start_color),
                        loginBtnEndColor = ContextCompat.getColor(context, R.color.login_bangmai_btn_end_color),
                        agreePrivacyIcon = R.drawable.checkbox_blue_round)
                else -> LoginUiConfigInfo(title = "" +
                        "你好，欢迎来到${AppChannelConfig.appName()}", desc = "")
            }
        }
    }
}
