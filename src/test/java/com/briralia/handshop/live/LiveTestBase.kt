package com.briralia.handshop.live

import android.app.Activity
import android.view.View
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.Config
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.Res.LoginResp
import com.briralia.handshop.utils.PreferUtil
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.net.URI
import java.util.concurrent.TimeUnit

/** Backend stand-in on Config.dataBaseUrl's port, an account signed in, and the main screen. */
abstract class LiveTestBase {

    protected val phone = "13800000777"

    @Before
    fun startBackend() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        StubServer.reset()
        StubServer.start(URI(Config.dataBaseUrl).port)
        HttpApiService.init(Config.dataBaseUrl, Config.wsUrl)
        val api = HttpApiService.api
        HttpApiService.createRequest(api.sendVerificationCode(phone)).blockingFirst()
        val login: LoginResp = HttpApiService.createRequest(
            api.verifyCodeLogin(AppChannelConfig.getSource(), phone, StubServer.lastCode(phone), AppChannelConfig.getBusinessType())
        ).blockingFirst().data
        PreferUtil.getInstance().token = login.token
        AccountHelper.setUser(login.toUser())
    }

    @After
    fun stopBackend() {
        StubServer.stop()
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
    }

    protected fun mainScreen(): YCMainActivity =
        Robolectric.buildActivity(YCMainActivity::class.java).setup().get()

    /** Builds the screen that [from] started last. */
    protected fun started(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Taps [view] a second after the last tap (the app's click guard drops faster repeats). */
    protected fun click(view: View) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        view.performClick()
        ShadowLooper.idleMainLooper()
    }
}
