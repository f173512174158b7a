package com.briralia.handshop.helper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.modle.LoginShopInfo
import com.briralia.handshop.modle.User
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Where PushMessageHelper.autoChangeClient ends, for a notice meant for another role or shop of the
 * signed-in user: the user is switched to the chosen [LoginShopInfo] in the notice's [roleType] (a
 * notice without a role keeps the current one), the main screen restarts in it, and the notice's
 * page ([PushMessageHelper.getJumpIntent] of [bundle]) opens over it.
 */
class AutoChangeClientObserver(
    private val roleType: Int,
    private val context: Context,
    private val bundle: Bundle
) : Observer<LoginShopInfo> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(shop: LoginShopInfo) {
        val user = AccountHelper.getUser()
        // The home header and the workbench name the shop switched to, as sign-in's loginOrgName does.
        user.setLoginShopInfo(shop).setLoginOrgName(shop.bossOrgName).setLoginOrgLogo(shop.bossOrgLogo)
        if (roleType != 0) {
            user.setRoleInfo(shop.lastUseRoleInfo?.takeIf { it.roleType == roleType } ?: User.RoleInfo().setRoleType(roleType))
            user.setRoleType(roleType)
        }
        AccountHelper.saveUserAndTokenToCache(user)
        context.startActivity(
            Intent(context, YCMainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        PushMessageHelper.getJumpIntent(context, bundle)?.let { context.startActivity(it) }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {
    }
}
