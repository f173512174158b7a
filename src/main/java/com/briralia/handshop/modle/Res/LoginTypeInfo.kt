/*
 * Describes one selectable login method: its title, unselected and selected icon resources, and
 * mutable selected, default and enabled flags. It can be passed through a Parcel, and equality
 * uses only loginTypeKey, so the companion's key constants identify each entry.
 */
package com.briralia.handshop.modle.Res

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 登录类型信息
 */
@Parcelize
data class LoginTypeInfo(
    val loginTypeKey: String,   //登录key
    val loginTypeName: String,  //title
    val unSelectedImgRes: Int,  //未选中ico
    val selectedImgRes: Int,    //选中ico
    var isSelected: Boolean = false,  //是否选中
    var isDefault: Boolean = false,   //是否默认选中
    var isEnable: Boolean = true      //是否支持使用
) : Parcelable {
    /**
     * Two entries with the same key are equal even when their titles, icons or flags differ, while
     * any object that is not a LoginTypeInfo falls back to identity and is unequal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is LoginTypeInfo) {
            other.loginTypeKey == loginTypeKey
        } else
            super.equals(other)
    }

    /**
     * Hashes only the key to match equals, so toggling isSelected on an entry already in a HashSet
     * leaves its bucket unchanged.
     */
    override fun hashCode(): Int {
        return loginTypeKey.hashCode()
    }

    companion object {
        /**
         * 一键登录
         */
        const val TYPE_ONE_CLICK_LOGIN = "oneClickLogin"

        /**
         * 微信登录
         */
        const val TYPE_WECHAT_LOGIN = "wechatLogin"

        /**
         * 扫码登录
         */
        const val TYPE_SCAN_LOGIN = "scanLogin"

        /**
         * 验证码登录
         */
        const val TYPE_SMS_LOGIN = "smsLogin"

        /**
         * 密码登录
         */
        const val TYPE_PWD_LOGIN = "passwordLogin"

        /**
         * 不能直接通过某一个按钮直接跳转的
         */
        val noPageLoginType = arrayOf(
            TYPE_ONE_CLICK_LOGIN,
            TYPE_WECHAT_LOGIN
        )
    }
}
