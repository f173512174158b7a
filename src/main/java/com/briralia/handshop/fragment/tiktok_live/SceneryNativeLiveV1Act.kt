/*
 * Runs a live broadcast screen where a web template page in a WebView tells native media helpers
 * what to play, and the native side calls the page back through `javascript:` URLs. `initView`
 * reads the room details from the launching intent into `DyLiveVM`, sets the content view, and
 * then builds the WebView and its `appjs` bridge. After that it creates the two media helpers and
 * calls `initLive`. `initLive` checks whether a room already exists: if so, it fetches live info
 * and joins IM; if not, it shows a hint page whose button creates the room. `isShowHint` decides
 * which Compose page is shown and whether `startAiLive` is sent to the page.
 */
package com.briralia.handshop.fragment.tiktok_live

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.BasicAct
import com.briralia.handshop.databinding.FragmentSceneryNativeLiveBinding
import com.briralia.handshop.ext.getOb
import com.briralia.handshop.ext.getParcelableClass
import com.briralia.handshop.ext.observerMain
import com.briralia.handshop.ext.putExtraParcelable
import com.briralia.handshop.fragment.tiktok_live.helper.AssistMediaHelper
import com.briralia.handshop.fragment.tiktok_live.helper.LiveNoticeHelper
import com.briralia.handshop.fragment.tiktok_live.helper.MultiMediaV1Helper
import com.briralia.handshop.fragment.tiktok_live.model.DyLiveRoomDetails
import com.briralia.handshop.fragment.tiktok_live.model.LivePushInfo
import com.briralia.handshop.fragment.tiktok_live.vm.DyLiveVM
import com.briralia.handshop.helper.TIMHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.WebViewUtil
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.putCommTitle
import io.reactivex.Observable
import org.json.JSONObject
import java.util.HashMap

/**
 * 景别模板第一版
 */

/**
 * 景别直播
 */
class SceneryNativeLiveV1Act: BasicAct<IPresenter<Any>>() {
    /**
     * Scoped to this activity, so `liveRoomDetails`, `liveId` and `liveMode` live here and survive
     * a configuration change.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(DyLiveVM::class.java) }
    var isInitLive = false
    /**
     * Null until `initView` sets the content; calls written with `?.` do nothing before then,
     * while calls written with `!!` would throw.
     */
    private var binding: FragmentSceneryNativeLiveBinding? = null

    /**
     * 是否显示直播页面引导
     */
    val isShowHint = MutableLiveData(false)

    /**
     * Launches this screen and returns the result as an `Observable`; `closeLive` and `imCall` end
     * it with `RESULT_OK`.
     */
    companion object {
        @JvmStatic
        fun start(
            activity: FragmentActivity,
            liveRoomDetails: DyLiveRoomDetails?
        ): Observable<ActivityResultInfo> {
            val util = ActivityResultUtil(activity)
            val intent = SceneryNativeLiveV1Act::class.java.intent(activity)
            // The details are added only when not null; the key is the class's canonical name,
            // which `initView` reads back with the same key.
            liveRoomDetails?.apply { intent.putExtraParcelable(DyLiveRoomDetails::class.java.canonicalName, this) }
            intent.putCommTitle(null)
            return util.startForResult(intent)
        }
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        // A missing extra falls back to an empty `DyLiveRoomDetails`, so the later `liveId` and
        // `dyId` reads get a non-null object.
        intent?.let {
            viewModel.liveRoomDetails =
                it.getParcelableClass(DyLiveRoomDetails::class.java.canonicalName, DyLiveRoomDetails::class.java) ?: DyLiveRoomDetails()
        }
        // Derived from `liveModeType`; `playForApp` compares the page's `liveModeType` against
        // `liveMode.value`.
        viewModel.liveMode = viewModel.findTransitionLiveMode(viewModel.liveRoomDetails.liveModeType)

        // Must come before the three init calls, because each of them reads `binding`.
        binding = DataBindingUtil.setContentView(this, layoutId())
        initWebView()
        initMediaPlayer()
        // Runs after `initMediaPlayer` because it may call `clearPlayer` on the lateinit helpers.
        initLive()
    }

    /**
     * Registered as `appjs`; the page calls these methods on a WebView thread, so UI work inside
     * them goes through `runOnUiThread`.
     */
    inner class InJavaScriptLocalObj {
        @JavascriptInterface
        fun refreshLivePage() {
            startAiPreiview()
        }

        /**
         * Counts retries for this bridge instance and is never reset, so the total stays capped
         * even after a success.
         */
        var startAiLiveCount = 0

        @JavascriptInterface
        fun liveResult(json: String) {
            // `JSONObject` throws on malformed JSON.
            val obj = JSONObject(json)
            val code = obj.optInt("code")
            val message = obj.optString("message")
            // Example: three replies with code 1 trigger three `startAiLive` retries and bring the
            // count to 3; a sixth failure finds the count at 5 and stops. A reply with code 0
            // never retries.
            if (code != 0 && startAiLiveCount < 5) {
                startAiLive()
                startAiLiveCount = startAiLiveCount.plus(1)
            }
        }

        @JavascriptInterface
        fun playForData(json: String) {
            // Ignored until the room has a `dyLiveId`.
            if (viewModel.liveRoomDetails.dyLiveId.isNotEmpty()) {
                multiMediaHelper.mainVideoDataJsonParse(json)
            }
        }

        @JavascriptInterface
        fun playForApp(json: String) {
            if (viewModel.liveRoomDetails.dyLiveId.isNotEmpty()) {
                val obj = JSONObject(json)
                val videoMode = obj.optInt("liveModeType")
                // Example: if the page sends 2 while `liveMode.value` is 1, only a toast is shown
                // and nothing plays.
                if (videoMode != viewModel.liveMode.value) {
                    ViewUtils.showToast("modeType不匹配")
                } else {
                    // The size is read on the bridge thread before posting; it can be 0 if layout
                    // has not happened yet.
                    val width = binding!!.rootView.width
                    val height = binding!!.rootView.height
                    /**
                     * 必须在主线程
                     */
                    runOnUiThread {
                        assistMediaHelper.assistDataJsonParse(json, width, height)
                    }
                }
            }
        }
    }

    /**
     * 音频播放、静音控制对象
     */
    private lateinit var multiMediaHelper: MultiMediaV1Helper

    /**
     * 辅助播放类：吸色和按类型播放
     */
    private lateinit var assistMediaHelper: AssistMediaHelper


    /**
     * Needs `binding`; if it is null, both helpers stay uninitialized and the listener assignment
     * below fails.
     */
    fun initMediaPlayer() {
        binding?.apply {
            multiMediaHelper = MultiMediaV1Helper(this@SceneryNativeLiveV1Act,
                null, null, dependView, true)
            assistMediaHelper = AssistMediaHelper(
                this@SceneryNativeLiveV1Act,
                null,
                true,
                true
            )
        }
        // Only `playEnd` has behaviour; it reports the finished tag back to the page.
        assistMediaHelper.assistListener = object : AssistMediaHelper.AssistListener {
            override fun showMatting(left: Int, top: Int, width: Int, height: Int, isGreen: Boolean) {}

            override fun delCurBackPlay() {}

            override fun goneMatting() {}

            override fun setAudioPlayoutVolume(volume: Int) {}

            override fun playEnd(tag: String) {
                // The tag is escaped with `JSONObject.quote`, so quotes inside it cannot break the
                // script.
                getOb(true).observerMain().map {
                    binding!!.webview.loadUrl("javascript:playEndMessage({tag:${JSONObject.quote(tag)}})")
                }.subscribe()
            }

            override fun dismiss() {
            }
        }
    }

    /**
     * 初始化新的直播准备页面
     */
    @SuppressLint("CheckResult")
    fun initLive() {
        // On API 24+ in multi-window mode, the view model already holds a `liveId`. The players
        // are cleared and the id is copied into the details, so the existing-room branch below is
        // taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode && viewModel.liveId.isNotEmpty()) {
            assistMediaHelper.clearPlayer()
            multiMediaHelper.clearPlayer()
            viewModel.liveRoomDetails.liveId = viewModel.liveId
        }
        //直播间已经创建过
        if (viewModel.liveRoomDetails.liveId.isNotEmpty()) {
            // Keeps the view model's `liveId` in step with the details.
            viewModel.liveId = viewModel.liveRoomDetails.liveId
            // The callback gets push info carrying the IM app id and group id used to join the
            // room's messages.
            viewModel.getLiveInfo{
                isShowHint.value = false
                LiveNoticeHelper.initIIM(
                    this,
                    viewModel.liveRoomDetails.dyId,
                    it.imSdkAppId,
                    it.groupId,
                    imCall)
            }
        }else {
            // No room yet, so the hint page with the create action is shown.
            isShowHint.value = true
        }

        // Renders with the value `isShowHint` has now; the `getLiveInfo` callback does not
        // re-render.
        showLiveHintlayout()
    }

    /**
     * Compose 页面显示
     */
    fun showLiveHintlayout() {
        // With no hint, the page is told to start the live broadcast, which happens 3.5 s later.
        if (!isShowHint.value!!) {
            startAiLive()
        }

        // `.value` is read, not observed, so a later change to `isShowHint` needs another call to
        // this method, as `createLive` makes.
        binding?.composeView?.apply {
            setContent {
                if (isShowHint.value!!) {
                    // The first lambda hides the Compose overlay; the second creates the room.
                    sceneryLiveHintPage(
                        { visibility = View.GONE },
                        { createLive {} }
                    )
                } else {
                    sceneryLiveClosePage(
                        viewModel.liveRoomDetails.templateName,
                        { visibility = View.GONE },
                        { closeLive() }
                    )
                }
            }
        }
    }

    /**
     * 场景二，直播结束后，关闭直播
     */
    private fun closeLive() {
        // Only after the dialog confirms and the server close succeeds does the screen finish with
        // `RESULT_OK`.
        CloseDouYinLiveDialog.show(this) {
            viewModel.closeLive {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    private fun topLayoutControl(topLayout: View) {
        if (topLayout.visibility == View.VISIBLE) {
            topLayout.visibility = View.GONE
        } else {
            topLayout.visibility = View.VISIBLE
            lastShowTime = System.currentTimeMillis()
            topLayout.postDelayed({
                val timeDif = System.currentTimeMillis() - lastShowTime
                if (timeDif >= 3000) topLayout.visibility = View.GONE
            }, 3000)
        }
    }
    private var lastShowTime = 0L

    /**
     * 创建直播
     */
    private fun createLive(success: () -> Unit) {
        // On success, the title bar's back button is replaced with an end-live action. The hint is
        // then switched off and the page re-rendered, which sends `startAiLive`, and IM is joined.
        viewModel.dyLiveCreate {
            binding?.apply {
                titleBar?.run {
                    this.setBackBtnVisibility(View.GONE)
                    this.setTvOperation(
                        "结束直播",
                        resources.getColor(R.color.black_222222)
                    ) { closeLive() }
                }
            }

            //显示页面
            success()

            // Must be set before `showLiveHintlayout` so that the close page renders and
            // `startAiLive` fires.
            isShowHint.value = false
            showLiveHintlayout()
            LiveNoticeHelper.initIIM(
                this,
                viewModel.liveRoomDetails.dyId,
                it.imSdkAppId,
                it.groupId,
                imCall
            )
        }
    }


    /**
     * Any code other than 101 is ignored; 101 ends the screen the same way a manual close does.
     */
    private val imCall: (LivePushInfo, Int) -> Unit = { livePushInfo, code ->
        when(code){
            101 -> { //抖音端关闭直播
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    fun initWebView() {
        binding?.run {
            WebViewUtil.initWebViewSettings(webview, this@SceneryNativeLiveV1Act)
            // Clears the cache first, so the template is fetched fresh each time.
            webview.clearCache(true)
            webview.addJavascriptInterface(InJavaScriptLocalObj(), "appjs")
            webview.loadUrl(templateUrl(viewModel.liveRoomDetails.templateId, dyId = viewModel.liveRoomDetails.dyId))
            // With a client set, links stay inside this WebView.
            webview.webViewClient = object : WebViewClient() {}
        }

    }

    /**
     * In release builds the map goes to `WebUrlHelper`. The other branch is a fixed URL with only
     * `templateId` inserted, so `from` and `dyId` are not used there.
     */
    fun templateUrl(templateId: String, from: String = "1", dyId: String): String {
        val map = HashMap<String, String>()
        map["tid"] = templateId
        map["uid"] = dyId
        map["from"] = from
        map["app"] = "2"

        val url = if (Config.isReleasePackage() || Config.useReleaseUrl()) {
            WebUrlHelper.obtainProUrl("shortVideo/authorization.html#/videoLiveApp", map)
        } else {
            "https://apph5-stg.example/shortVideo/authorization.html#/videoLiveApp?app=2&from=2&tid=$templateId&isDebug=1"
        }
        return url
    }

    /**
     * Clears both players, then after 3500 ms passes the room details to the page as JSON.
     */
    fun startAiPreiview() {
        runOnUiThread {
            multiMediaHelper.clearPlayer()
            assistMediaHelper.clearPlayer()
            binding?.apply {
                webview.postDelayed({
                    val js = JacksonUtil.getJsonData(viewModel.liveRoomDetails)
                    // `quote` makes the JSON a JS string literal, so the page receives text, not
                    // an object.
                    webview.loadUrl("javascript:startAiPreiview(${JSONObject.quote(js)})")
                }, 3500)
            }
        }

    }

    fun startAiLive() {
        runOnUiThread {
            // Unlike the preview, only the assist player is cleared here; the multimedia player
            // keeps its state.
            assistMediaHelper.clearPlayer()
            binding?.apply {
                webview.postDelayed({
                    val js = JacksonUtil.getJsonData(viewModel.liveRoomDetails)
                    webview.loadUrl("javascript:startAiLive(${JSONObject.quote(js)})")
                }, 3500)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        binding?.apply {
            // Asks the page to stop its audio and video before the WebView is torn down; IM logout
            // follows.
            webview.loadUrl("javascript:closeAiLiveAudioVideo()")
            WebViewUtil.clearWebView(webview)
        }

        TIMHelper.logout()
    }

    /**
     * Used by `setContentView` in `initView`.
     */
    override fun layoutId(): Int {
        return R.layout.fragment_scenery_native_live
    }
}
