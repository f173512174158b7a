package com.briralia.handshop.helper

import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Exception.AppException
import io.reactivex.Observable

typealias LoginObserver = LoginHelperKt.LoginObserver

/**
 * Who signed in: the sign-in pages go on to the main screen with it.
 */
class LoginUserInfo(val isStaff: Boolean)

/**
 * Loads the signed-in user's own info (balance, VIP state ...) into AccountHelper.
 */
fun getUserInfo(): Observable<*> = AccountHelper.getPersonalInfo()

/**
 * Checks that a user is signed in after the sign-in request and tells which kind of user it is.
 */
fun checkLoginUserType(): Observable<LoginUserInfo> = Observable.fromCallable {
    if (!AccountHelper.isLogin()) {
        throw AppException("登录失败，请重新登录")
    }
    LoginUserInfo(AccountHelper.isFromStaff())
}
