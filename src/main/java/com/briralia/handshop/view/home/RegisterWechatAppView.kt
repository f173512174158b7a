package com.briralia.handshop.view.home

import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.fragment.WechatAppManagerFragment
import com.briralia.handshop.utils.startCommon

/** The mini-program module (zcXcx) of a DIY home: opens the shop's WeChat mini program page. */
class RegisterWechatAppView(activity: FragmentActivity) :
    HomeDiyCardView(activity, "注册小程序", { WechatAppManagerFragment::class.java.startCommon(activity) })
