package com.briralia.handshop

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.LoginShopInfo
import com.briralia.handshop.modle.User
import com.briralia.handshop.utils.PreferUtil
import io.reactivex.Observable

/**
 * Account actions built on AccountHelper: whether the sign-in is complete, refreshing the user's
 * shops and org, and switching to another shop.
 */
object AccountHelperKt {

    /** A token, a user and a chosen shop: the sign-in is complete. */
    @JvmStatic
    fun loginValid(): Boolean {
        val user = AccountHelper.getUser()
        return !PreferUtil.getInstance().token.isNullOrEmpty() && (user.orgId ?: 0L) > 0 && user.loginShopInfo != null
    }

    /** The visitor records are for VIP accounts. */
    @JvmStatic
    fun visitorEnable(): Boolean = AccountHelper.getOwnInfo().isVipType

    /** Reloads the shops the user can sign in to, and updates the current one from them. */
    @JvmStatic
    fun refreshLoginShopInfo(): Observable<List<LoginShopInfo>> =
        HttpApiService.createRequest(HttpApiService.api.getAccountInfo()).map {
            @Suppress("UNCHECKED_CAST")
            val shops = (it.data as List<LoginShopInfo>?) ?: emptyList()
            val user = AccountHelper.getUser()
            user.setLoginShopList(shops.toMutableList())
            val current = user.loginShopInfo?.bossOrgId
            shops.firstOrNull { shop -> shop.bossOrgId == current }?.let { shop -> user.setLoginShopInfo(shop) }
            AccountHelper.setUser(user)
            shops
        }

    /** Reloads the user's org (name, logo) into the user. */
    @JvmStatic
    fun refreshOrgInfo(): Observable<User> =
        AccountHelper.getOrgInfo(AccountHelper.getUser().orgId).map { org ->
            val user = AccountHelper.getUser()
            org.orgName?.let { user.setOrgName(it) }
            org.logo?.let { user.setLogo(it) }
            AccountHelper.setUser(user)
            user
        }

    /** Switches the signed-in user to another shop, with the role last used there, and restarts the main screen. */
    @JvmStatic
    fun changeIdentity(activity: FragmentActivity, roleInfo: User.RoleInfo?, shop: LoginShopInfo) {
        val user = AccountHelper.getUser()
        val role = roleInfo ?: shop.lastUseRoleInfo
        user.setLoginShopInfo(shop).setLoginOrgName(shop.bossOrgName).setLoginOrgLogo(shop.bossOrgLogo)
        user.setRoleInfo(role)
        role?.roleType?.let { user.setRoleType(it) }
        AccountHelper.saveUserAndTokenToCache(user)
        YCMainActivity.start(activity, Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
