package com.briralia.handshop.core

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.Config
import com.briralia.handshop.MApplication
import com.briralia.handshop.activity.YCMainActivity
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.Res.LoginResp
import com.briralia.handshop.task.sort_task.model.CreateContentTaskImpl
import com.briralia.handshop.task.sort_task.model.CreateTaskIFace
import com.briralia.handshop.task.task_target.model.RewardInfo
import com.briralia.handshop.task.task_target.model.TaskTarget
import com.briralia.handshop.utils.PreferUtil
import com.fasterxml.jackson.databind.ObjectMapper
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import stubs.server.StubServer
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLEncoder

/** The backend stand-in on Config.dataBaseUrl's port, Rx on the test thread, and signing in. */
object CoreTestSupport {

    fun start() {
        Schedulers.start()
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        StubServer.reset()
        StubServer.start(URI(Config.dataBaseUrl).port)
        HttpApiService.init(Config.dataBaseUrl, Config.wsUrl)
        AccountHelper.exitLogin()
        MApplication.actList.clear()
    }

    fun stop() {
        StubServer.stop()
        // Timers a test left running (a page's delayed reload) die with it, not calling into the next test's server.
        Schedulers.shutdown()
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

    /** Signs [phone] in as a member (roleType, roleName) of [owner]'s shop, as the owner's settings make one. */
    fun signInToShop(phone: String, owner: String, roleType: Int, roleName: String): LoginResp {
        signIn(owner)
        signIn(phone)
        StubServer.setAdmin(phone, owner, roleType, roleName, ObjectMapper().createArrayNode())
        return signIn(phone)
    }

    /**
     * A ranking task with one step ([target], a promotion by default) and its reward tiers ([rewards]), posted as the
     * release page posts it, running from [start] to [end]; with tiers it ranks by score, as the page allows them only then.
     */
    fun postTask(
        title: String,
        start: Long,
        end: Long,
        target: TaskTarget = TaskTarget().setTargetType(TaskTarget.TARGETTYPE_PROMOTE).setGroupNo(1),
        rewards: List<RewardInfo>? = null,
    ) {
        HttpApiService.createRequest(HttpApiService.api.newBrandTaskAdd(CreateContentTaskImpl(
            title = title,
            style = CreateTaskIFace.Style.SORT_CHECK.value,
            cycleStartTime = start,
            cycleEndTime = end,
            quotaList = listOf(target),
            rewardInfoList = rewards,
            scoreRank = rewards?.let { 1 },
        ))).blockingFirst()
    }

    fun click(view: View) {
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The texts under [root] that read [text] and show (none in a hidden container). */
    fun shown(root: View, text: String): List<TextView> =
        ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
            .filterIsInstance<TextView>().filter { it.text.toString() == text }

    /**
     * A tap on the text [text] under [root]: as a finger's, it reaches the first view from the text outwards that takes
     * taps. The clock moves on first, since the app's buttons ignore taps in quick succession.
     */
    fun tapText(root: View, text: String) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        generateSequence<View>(shown(root, text).first()) { it.parent as? View }.firstOrNull { it.isClickable }?.let(::click)
    }

    /** Has the stand-in keep a record through its plain create call [name], as another client would; returns its id. */
    fun seed(name: String, vararg fields: Pair<String, Any>): Long {
        val query = fields.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v.toString(), "UTF-8") }
        val conn = URL(Config.dataBaseUrl.trimEnd('/') + "/api/app/" + name + "?" + query).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.setRequestProperty("Authorization", PreferUtil.getInstance().token)
        return ObjectMapper().readTree(conn.inputStream).path("data").path("id").asLong()
    }

    /** Has the stand-in keep the JSON body [json] through its create call [name], as another client would; returns its id. */
    fun seed(name: String, json: String): Long {
        val conn = URL(Config.dataBaseUrl.trimEnd('/') + "/api/app/" + name).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.setRequestProperty("Authorization", PreferUtil.getInstance().token)
        conn.outputStream.use { it.write(json.toByteArray()) }
        return ObjectMapper().readTree(conn.inputStream).path("data").path("id").asLong()
    }

    fun mainScreen(): YCMainActivity = Robolectric.buildActivity(YCMainActivity::class.java).setup().get()

    /** Builds the screen that [from] started last. */
    fun started(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }
}
