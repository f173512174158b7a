package com.briralia.handshop.moments

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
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
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import java.net.URI

/** The backend stand-in, a signed-in account and the main screen, for the moments and red envelope tests. */
object MomentsTestSupport {

    const val PHONE = "13800000808"

    fun setUp() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        StubServer.reset()
        StubServer.start(URI(Config.dataBaseUrl).port)
        HttpApiService.init(Config.dataBaseUrl, Config.wsUrl)
        val api = HttpApiService.api
        HttpApiService.createRequest(api.sendVerificationCode(PHONE)).blockingFirst()
        val login: LoginResp = HttpApiService.createRequest(
            api.verifyCodeLogin(AppChannelConfig.getSource(), PHONE, StubServer.lastCode(PHONE), AppChannelConfig.getBusinessType())
        ).blockingFirst().data
        PreferUtil.getInstance().token = login.token
        AccountHelper.setUser(login.toUser())
    }

    fun tearDown() {
        StubServer.stop()
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
    }

    /** The signed-in main screen, the program's own start. */
    fun main(): YCMainActivity = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()

    /** Opens the activity [from] started last, as the system would. */
    fun <A : Activity> next(from: Activity, cls: Class<A>): A {
        val intent: Intent = shadowOf(from).nextStartedActivity
            ?: throw AssertionError("nothing started from ${from.javaClass.simpleName}")
        require(intent.component?.className == cls.name) { "started ${intent.component?.className}" }
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    inline fun <reified F : Fragment> FragmentActivity.fragment(): F =
        supportFragmentManager.fragments.filterIsInstance<F>().single()

    fun click(view: View) {
        view.performClick()
        idle()
    }

    fun idle() = ShadowLooper.idleMainLooper()
}
