package com.briralia.handshop.helper

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.MApplication
import com.briralia.handshop.activity.LoginActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.Res.LoginResp
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.ViewUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * Signing out: the stored user and token are cleared and the sign-in screen opens on a new task.
 */
object LoginHelper {

    /** The user signed out. */
    const val LOGOUT_TYPE_USER = 0

    /** The backend no longer accepts the token (result 100001). */
    const val LOGOUT_TYPE_TOKEN_INVALID = 1

    @JvmStatic
    fun logout(type: Int) {
        Handler(Looper.getMainLooper()).post {
            // Several requests can fail with an invalid token at once; the first one signs out.
            val wasLogin = AccountHelper.isLogin()
            AccountHelper.exitLogin()
            if (MApplication.topAct() is LoginActivity && !wasLogin) return@post
            if (type == LOGOUT_TYPE_TOKEN_INVALID) {
                ViewUtils.showToast("登录已失效，请重新登录")
            }
            val context = MApplication.getInstance()
            context.startActivity(
                Intent(context, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }
}

/**
 * The sign-in steps shared by the sign-in pages, under the name their callers use.
 */
object LoginHelperKt {

    /**
     * Signs in with account and password (already MD5 coded); the user and token are stored and the
     * user's own info is loaded.
     */
    fun accountPwdLogin(account: String, pwd: String, activity: FragmentActivity): Observable<*> {
        return HttpApiService.createRequest(
            HttpApiService.api.accountPwdLogin(
                AppChannelConfig.getSource(), account, pwd, AppChannelConfig.getBusinessType()
            )
        ).doOnNext { loginResp ->
            saveLoginResp(loginResp?.data as LoginResp?)
            PreferUtil.getInstance().autoFillUserName = account
            PreferUtil.getInstance().setLoginAccount(account)
        }.observeOn(Schedulers.io()).flatMap {
            getUserInfo()
        }.doOnNext {
            AccountHelper.saveUserAndTokenToCache(AccountHelper.getUser())
        }
    }

    /**
     * Signs in with the id of a scanned sign-in QR code.
     */
    fun qrCodeLogin(id: Int): Observable<*> {
        return HttpApiService.createRequest(HttpApiService.api.qrCodeLogin(id))
            .doOnNext { loginResp ->
                saveLoginResp(loginResp?.data as LoginResp?)
            }.observeOn(Schedulers.io()).flatMap {
                getUserInfo()
            }.doOnNext {
                AccountHelper.saveUserAndTokenToCache(AccountHelper.getUser())
            }
    }

    fun checkLoginUserType(): Observable<LoginUserInfo> = com.briralia.handshop.helper.checkLoginUserType()

    private fun saveLoginResp(loginResp: LoginResp?) {
        if (loginResp == null) return
        AccountHelper.getUser().setAccount(loginResp.getOrgAccount())
        PreferUtil.getInstance().token = loginResp.getToken()
        AccountHelper.setUser(loginResp.toUser())
        AccountHelper.setIsNewUser(loginResp.isNewUser.isTrue())
    }

    /**
     * Ends a sign-in: opens the main screen, then [syncLoginFinish] closes the sign-in screen.
     */
    open class LoginObserver(
        val activity: FragmentActivity,
        loadingHint: String,
        loadingHorizontalOrVertical: Int,
        toastErrorMsg: Boolean
    ) : BaseObserver<LoginUserInfo>(activity, loadingHint, loadingHorizontalOrVertical, toastErrorMsg) {

        override fun fire(value: LoginUserInfo?) {
            super.fire(value)
            if (value == null) return
            YCMainActivity.start(activity, Intent())
            syncLoginFinish()
        }

        open fun syncLoginFinish() {
            if (activity is LoginActivity && !activity.isFinishing) {
                activity.finish()
            }
        }
    }
}
