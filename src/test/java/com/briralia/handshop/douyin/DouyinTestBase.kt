package com.briralia.handshop.douyin

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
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
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import com.fasterxml.jackson.databind.ObjectMapper
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLEncoder

/** Backend stand-in on Config.dataBaseUrl's port, an account signed in, and the main screen. */
abstract class DouyinTestBase {

    @get:Rule
    val compose = createEmptyComposeRule()

    protected val phone = "13800000456"

    @Before
    fun startBackend() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        StubServer.reset()
        StubServer.start(URI(Config.dataBaseUrl).port)
        HttpApiService.init(Config.dataBaseUrl, Config.wsUrl)
        signInByApi()
    }

    @After
    fun stopBackend() {
        StubServer.stop()
        RxAndroidPlugins.reset()
        RxJavaPlugins.reset()
    }

    /** Signs in as the phone-code page does, straight through the API. */
    private fun signInByApi() {
        val api = HttpApiService.api
        HttpApiService.createRequest(api.sendVerificationCode(phone)).blockingFirst()
        val login: LoginResp = HttpApiService.createRequest(
            api.verifyCodeLogin(AppChannelConfig.getSource(), phone, StubServer.lastCode(phone), AppChannelConfig.getBusinessType())
        ).blockingFirst().data
        PreferUtil.getInstance().token = login.token
        AccountHelper.setUser(login.toUser())
    }

    /**
     * Has the stand-in keep a record through its plain create call [name] (e.g. "addGoodsVideo"),
     * as another client of the backend would; returns its id.
     */
    protected fun seed(name: String, vararg fields: Pair<String, Any>): Long {
        val query = fields.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v.toString(), "UTF-8") }
        val conn = URL(Config.dataBaseUrl.trimEnd('/') + "/api/app/" + name + "?" + query).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.setRequestProperty("Authorization", PreferUtil.getInstance().token)
        val answer = ObjectMapper().readTree(conn.inputStream)
        return answer.path("data").path("id").asLong()
    }

    protected fun mainScreen(): YCMainActivity =
        Robolectric.buildActivity(YCMainActivity::class.java).setup().get()

    /** Builds the page that [from] started for a result. */
    protected fun startedForResult(from: Activity): Pair<Intent, Activity> {
        val started = shadowOf(from).nextStartedActivityForResult
        val cls = Class.forName(started.intent.component!!.className).asSubclass(Activity::class.java)
        return started.intent to Robolectric.buildActivity(cls, started.intent).setup().get()
    }

    /** Hands the finished [page]'s result back to [from], as the system would. */
    protected fun deliverResult(from: Activity, started: Intent, page: Activity) {
        shadowOf(from).receiveResult(started, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        ShadowLooper.idleMainLooper()
    }
}
