package com.briralia.handshop.helper

import com.briralia.handshop.AccountHelper

/**
 * The user centre: what the signed-in account is, as pages read it (null when no one is signed
 * in). A staff member's title is the name of the role the account holds.
 */
object UC {

    val userInfo: UserInfo?
        get() = if (AccountHelper.isLogin()) UserInfo(StaffInfo(AccountHelper.getUser().roleInfo?.roleName)) else null

    class UserInfo(val staffInfo: StaffInfo?)

    class StaffInfo(private val title: String?) {
        fun getTitle(): String? = title
    }
}
