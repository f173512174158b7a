/*
 * Builds and shows the "more" icon popup menu and routes each picked entry to a screen or flow.
 * showAddressBookMoreMenu chooses the entries by role type: admin clients get a fixed list, and
 * other roles load it from the page setup detail. The list then goes to showIconPopupMenu, which
 * dispatches on the picked item's id. setMoreMenuVisibility decides whether the button that opens
 * the menu is shown. Each subscription passes through lifecycleNor with the activity's lifecycle.
 */
package com.briralia.handshop.helper

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.activity.ZxingCaptureAct
import com.briralia.handshop.fragment.ReleaseTaskFragment
import com.briralia.handshop.modle.PageSetupDetail
import com.briralia.handshop.modle.User
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.popwindow.IconPopupMenu
import com.briralia.handshop.view.popwindow.IconPopupMenu.IconMenu
import io.reactivex.Observable

object PopupMenuHelper {

    /**
     * 显示通讯录更多菜单
     */
    @JvmOverloads
    fun showAddressBookMoreMenu(activity: FragmentActivity, anchor: View,
                                loginType: Int = AccountHelper.getUser().roleType) {
        // Starting from one value lets the fixed lists and the remote setup both become a single
        // Observable of menus, handled by the same transformer and observer.
        Observable.just(true).flatMap {
            if (User.isAdminClient(loginType)) {
                // Headquarters admins get the add-merchant entry (id 4) before scan (id 3). Other
                // admins get only scan.
                if (AccountHelper.getUser().loginShopInfo.isHeadquarters()) {
                    Observable.just(arrayListOf(
                        IconMenu(4, R.drawable.ic_pop_menu_invitation,
                            "添加商户"), IconMenu(3, R.drawable.ic_pop_menu_scan, "扫一扫")))
                } else
                    Observable.just(arrayListOf(IconMenu(3, R.drawable.ic_pop_menu_scan, "扫一扫")))
            } else {
                // Non-admin roles use the page setup's moreMenuConfig as it stands, so their ids
                // come from that configuration.
                PageDiyHelper.getPageDiySetupDetail().flatMap {
                    Observable.just(it.moreMenuConfig)
                }
            }
        }.compose(HttpApiService.schedulersTransformer()).lifecycleNor(activity.lifecycle).subscribe(object :
            BaseObserver<List<IconMenu>>(activity, false, false) {
            override fun fire(value: List<IconMenu>?) {
                super.fire(value)
                // A null or empty list shows no popup.
                if (!DataUtil.listIsNull(value)) {
                    // loginType is passed on, so the item handlers use the same role that chose
                    // the list.
                    showIconPopupMenu(activity, anchor, value!!, loginType)
                }
            }
        })
    }

    @JvmOverloads
    fun showIconPopupMenu(activity: FragmentActivity, anchor: View, menuList: List<IconMenu>,
        loginType: Int = AccountHelper.getUser().roleType) {
        // Emits the IconMenu the user taps, with the popup aligned to the right of the anchor.
        IconPopupMenu(activity, menuList).rxShowAlignRight(anchor).lifecycleNor(activity.lifecycle)
            .subscribe(object : BaseObserver<IconMenu>() {
                override fun fire(value: IconMenu?) {
                    super.fire(value)
                    // A null value, or any id not matched here, such as 2, does nothing.
                    when (value?.id) {
                        1 -> WebActivity.start(activity, WebUrlHelper.getCreateNewTeam(loginType), true)
                        3 -> ZxingCaptureAct.scanQrCode(activity).lifecycleNor(activity.lifecycle)
                            .subscribe()
                        // Id 4 is shared: admin clients open the add-shop web page, and other
                        // roles go to member invitation.
                        4 -> {
                            if (User.isAdminClient(loginType))
                                WebActivity.start(
                                    activity,
                                    WebUrlHelper.getAddShopUrl(2, false,
                                        loginType), true)
                            else
                                CheckFunctionAuthorityHelper.startInviteMember(activity)
                        }
                        5 -> ReleaseTaskFragment.releaseOrEdit(activity).lifecycleNor(activity.lifecycle)
                            .subscribe()
                        6 -> {
                            //跳转到发布公告
                            CheckFunctionAuthorityHelper.jump("314", "公告", activity)
                        }
                    }
                }
            })
    }

    /**
     * 设置具体页面的右边更多按钮是否可见
     */
    fun setMoreMenuVisibility(activity: FragmentActivity, ibMore: View) {
        // Staff always lose the button without a request. Bosses see it only when their setup
        // holds menu entries, and every other role sees it.
        if (AccountHelper.getUser().isStaff())
            ibMore.visibility = View.GONE
        else if (AccountHelper.getUser().isBoss()) {
            PageDiyHelper.getPageDiySetupDetail(true).lifecycleNor(activity.lifecycle)
                .subscribe(object : BaseObserver<PageSetupDetail>() {
                    override fun fire(value: PageSetupDetail?) {
                        super.fire(value)
                        // 有更多菜单配置时才显示按钮
                        ibMore.visibility =
                            if (DataUtil.listIsNull(value?.moreMenuConfig)) View.GONE else View.VISIBLE
                    }
                })
        } else
            ibMore.visibility = View.VISIBLE
    }
}
