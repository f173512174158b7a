/*
 * Shows the shops or organisations the account can log into, loaded in a single request from
 * getAccountInfo. The row for the organisation the user is logged into now is marked. Tapping any
 * other row switches identity through AccountHelperKt.changeIdentity, using that organisation's
 * last used role. When forceSelect is true, the back button is hidden and back presses are
 * ignored, so the user must choose an organisation to leave this screen.
 */
package com.briralia.handshop.fragment

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AccountHelperKt
import com.briralia.handshop.R
import com.briralia.handshop.adapter.BaseAdapter
import com.briralia.handshop.ext.handleOnBackPressed
import com.briralia.handshop.helper.fragmentArgumentNullable
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.LoginShopInfo
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.view.SpaceItemDecoration
import com.briralia.handshop.view.TitleBar
import android.view.View

class ChooseLoginShopFragment : ListViewFragment<LoginShopInfo, IPresenter<*>>() ,
    BaseQuickAdapter.OnItemClickListener {

    /**
     * Only a literal true enables forced selection; null and false are handled the same way.
     */
    var forceSelect by fragmentArgumentNullable<Boolean>(false)
    var title by fragmentArgumentNullable<String>("切换企业")
    private val mAdapter by lazy {
        object : BaseAdapter<LoginShopInfo>(R.layout.item_choose_login_shop) {
            override fun convert(helper: MViewHoder, item: LoginShopInfo?) {
                item?.apply {
                    ImageProxy.loadOssTumbnail(
                        item.bossOrgLogo,
                        helper.getView<ImageView>(R.id.imgShopLogo),
                        34
                    )
                    // showTips is true only when a user is logged in and this row's bossOrgId
                    // matches the current login shop. The arrow and the current-login label are
                    // then toggled in opposite directions.
                    val showTips =
                        AccountHelper.isLogin() && AccountHelper.getUser().loginShopInfo.bossOrgId == item.bossOrgId
                    helper.setText(R.id.tvShopName, item.bossOrgName)
                        .setGone(R.id.imgRightArrow, !showTips)
                        .setGone(R.id.tvCurLogin, showTips)
                }
            }

        }.apply { setOnItemClickListener(this@ChooseLoginShopFragment) }
    }

    override fun layoutId(): Int = R.layout.fragment_choose_login_shop

    override fun initView() {
        super.initView()
        view!!.findViewById<TitleBar>(R.id.titleBar)
            .setTitle(title)
            .setBackBtnVisibility(if (forceSelect == true) View.GONE else View.VISIBLE)

        // When selection is forced, a back press does nothing. Otherwise the screen closes, and if
        // the login is no longer valid the user is logged out before it closes.
        handleOnBackPressed {
            if (forceSelect != true) {
                if (AccountHelperKt.loginValid()) {
                    close()
                } else {
                    AccountHelper.exitLogin()
                    close()
                }
            }
        }
        // Load more is turned off because one request returns the whole list.
        refreshLayout.setEnableLoadMore(false)
        recycleView.addItemDecoration(
            SpaceItemDecoration(
                0,
                0,
                resources.getDimensionPixelOffset(R.dimen.dp_10),
                resources.getDimensionPixelOffset(R.dimen.dp_10)
            )
        )
    }

    /**
     * pageIndex is not sent with the request, so every load replaces the full list. A failed
     * request ends the refresh through refreshingFail.
     */
    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        HttpApiService.createLifecycleRequest(HttpApiService.api.getAccountInfo(), lifecycle)
            .subscribe(object : RequestObserver<List<LoginShopInfo>>() {
                override fun onSucceed(data: List<LoginShopInfo>?) {
                    refreshing(data)
                }

                override fun onError(code: Int, msg: String?) {
                    super.onError(code, msg)
                    refreshingFail()
                }
            })
    }

    override fun getAdapter(): BaseAdapter<LoginShopInfo> = mAdapter
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = adapter?.getItem(position)
        // Tapping the organisation the user is already logged into is ignored, so no identity
        // change is made.
        if (item is LoginShopInfo && item.bossOrgId != AccountHelper.getUser().loginShopInfo.bossOrgId) {
            AccountHelperKt.changeIdentity(requireActivity(), item.lastUseRoleInfo, item)
        }
    }

}
