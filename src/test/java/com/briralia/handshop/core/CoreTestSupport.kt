package com.briralia.handshop.core

import android.view.View
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.Config
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.Res.LoginResp
import com.briralia.handshop.utils.PreferUtil
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.net.URI

/** The backend stand-in on Config.dataBaseUrl's port, Rx on the test thread, and signing in. */
object CoreTestSupport {

    fun start() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        StubServer.reset()
        StubServer.start(URI(Config.dataBaseUrl).port)
        HttpApiService.init(Config.dataBaseUrl, Config.wsUrl)
        AccountHelper.exitLogin()
    }

    fun stop() {
        StubServer.stop()
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
    }

    /** Signs [phone] in as the phone-code page does, straight through the API. */
    fun signIn(phone: String): LoginResp {
        val api = HttpApiService.api
        HttpApiService.createRequest(api.sendVerificationCode(phone)).blockingFirst()
        val login: LoginResp = HttpApiService.createRequest(
            api.verifyCodeLogin(AppChannelConfig.getSource(), phone, StubServer.lastCode(phone), AppChannelConfig.getBusinessType())
        ).blockingFirst().data
        PreferUtil.getInstance().token = login.token
        AccountHelper.setUser(login.toUser())
        return login
    }

    fun click(view: View) {
        view.performClick()
        ShadowLooper.idleMainLooper()
    }
}
