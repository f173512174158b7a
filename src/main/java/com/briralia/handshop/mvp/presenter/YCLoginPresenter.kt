/*
 * Plain stand-in for the WeChat sign-in service (trading WeChat's auth code for an account is a
 * backend call the code names nowhere, and sign-in services are not rebuilt): it never signs in.
 * A WeChat answer handed to it is refused with a message, and the view stays where it is.
 */
package com.briralia.handshop.mvp.presenter

import com.briralia.handshop.modle.WeChatInfo
import com.briralia.handshop.mvp.BasePresenter
import com.briralia.handshop.mvp.contract.YCLoginContract
import com.briralia.handshop.utils.showToast

class YCLoginPresenter : BasePresenter<YCLoginContract.View>() {

    fun weChatLogin(info: WeChatInfo) {
        showToast("微信登录不可用")
    }
}
