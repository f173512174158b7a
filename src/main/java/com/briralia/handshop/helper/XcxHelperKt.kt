package com.briralia.handshop.helper

import android.app.Activity
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.Config
import com.briralia.handshop.Exception.AppException
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observable

/** Opening the shop's WeChat mini program from the app. */
object XcxHelperKt {

    /** The mini program's page where the user authorises the payout of commissions to WeChat. */
    const val AUTHORIZED_PAGE = "pages/authorize/index"

    /**
     * Opens the authorisation page of the mini program in WeChat; emits true once WeChat is
     * opened. Without WeChat on the device it fails with a message saying so.
     */
    @JvmStatic
    fun openXcxAuthorizedPageRx(activity: Activity): Observable<Boolean> = Observable.fromCallable {
        val appId = AppChannelConfig.getWehcatAppId()
        val api = WXAPIFactory.createWXAPI(activity, appId, true)
        if (!api.isWXAppInstalled) throw AppException("请先安装微信")
        val req = WXLaunchMiniProgram.Req()
        req.userName = Config.setting("wechatXcxId")
        req.path = AUTHORIZED_PAGE
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        api.sendReq(req)
    }
}
