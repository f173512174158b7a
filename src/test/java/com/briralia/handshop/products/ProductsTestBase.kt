package com.briralia.handshop.products

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.Config
import com.briralia.handshop.activity.CommonAct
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
import java.util.concurrent.TimeUnit

/** Backend stand-in on a free port (Config.dataBaseUrl points there), an account signed in, and the main screen. */
abstract class ProductsTestBase {

    protected val phone = "13800000789"
    private val defaultBaseUrl = Config.dataBaseUrl

    @Before
    fun startBackend() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        StubServer.reset()
        // A free port, so runs beside other test runs on this machine don't collide.
        val port = StubServer.start(0)
        Config.dataBaseUrl = "http://127.0.0.1:$port/"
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
        Config.dataBaseUrl = defaultBaseUrl
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
    }

    protected fun mainScreen(): YCMainActivity =
        Robolectric.buildActivity(YCMainActivity::class.java).setup().get()

    /** Builds the screen that [from] started last (for a result or not). */
    protected fun <A : Activity> started(from: Activity): A {
        val intent = shadowOf(from).nextStartedActivity
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(cls, intent).setup().get() as A
    }

    /** The fragment that the CommonAct [from] started hosts. */
    protected inline fun <reified F : Fragment> startedFragment(from: Activity): F =
        started<CommonAct>(from).fragment as F

    /** Taps [view]; the clock moves on first, past the app's guard against double taps. */
    protected fun click(view: View) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        view.performClick()
        ShadowLooper.idleMainLooper()
    }
}
