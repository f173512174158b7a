package com.briralia.handshop.view.home

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.fragment.MyAccountFragment
import com.briralia.handshop.modle.formatPrice
import com.briralia.handshop.modle.home.DiyModule
import com.briralia.handshop.utils.startCommon

/** The shop account module (orgAccount) of a DIY home: the account's balance; opens the account. */
class AccountBalanceView(activity: FragmentActivity, diyModule: DiyModule) :
    HomeDiyCardView(activity, diyModule.title.ifEmpty { "我的账户" }, {
        MyAccountFragment::class.java.startCommon(activity, title = "我的账户")
    }) {
    init {
        setContent("账户余额 ￥${AccountHelper.getOwnInfo().balance.formatPrice()}")
    }
}
