/*
 * Hosts a live-streaming screen in which an H5 page in a WebView drives the show and native
 * helpers handle camera push, video playback, assist media and a floating picture-in-picture view.
 * initView reads the room details from the intent, builds the views and helpers, then either
 * resumes an existing live or shows the hint layout so the user can create one. The page calls
 * back through the "appjs" bridge with layout and media data, and the activity answers with
 * delayed evaluateJavascript calls. The view model holds the room details and current mode that
 * all of these paths share. IM messages delivered through imCall can switch the mode or end the
 * screen.
 */
package com.briralia.handshop.fragment.tiktok_live

import android.graphics.Bitmap
import android.os.Build
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.BasicAct
import com.briralia.handshop.databinding.FragmentMattingLiveBinding
import com.briralia.handshop.ext.getOb
import com.briralia.handshop.ext.getParcelableClass
import com.briralia.handshop.ext.lazyViewModel
import com.briralia.handshop.ext.observerMain
import com.briralia.handshop.ext.putExtraParcelable
import com.briralia.handshop.fragment.tiktok_live.helper.AssistMediaHelper
import com.briralia.handshop.fragment.tiktok_live.helper.LiveNoticeHelper
import com.briralia.handshop.fragment.tiktok_live.helper.MultiMediaV1Helper
import com.briralia.handshop.fragment.tiktok_live.helper.PipFloatHelper
import com.briralia.handshop.fragment.tiktok_live.helper.TikTokLiveHelper
import com.briralia.handshop.fragment.tiktok_live.model.DyLiveRoomDetails
import com.briralia.handshop.fragment.tiktok_live.model.LivePushInfo
import com.briralia.handshop.fragment.tiktok_live.vm.DyLiveVM
import com.briralia.handshop.helper.TIMHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.JacksonUtil
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.WebViewUtil
import com.briralia.handshop.utils.intent
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.putCommTitle
import io.reactivex.Observable
import org.json.JSONObject

/**
 * Screen for one live room, started for a result through start(); RESULT_OK is set only when an IM
 * message of type 101 ends the live.
 */
class MattingNativeLiveAct : BasicAct<IPresenter<Any>>() {
    val TAG = "MyLive"
    internal val viewModel: DyLiveVM by lazyViewModel()

    override fun layoutId(): Int {
        return R.layout.fragment_matting_live
    }

    private var binding: FragmentMattingLiveBinding? = null
    private lateinit var assistMediaHelper: AssistMediaHelper
    private lateinit var multiMediaHelper: MultiMediaV1Helper
    internal lateinit var tikTokLiveHelper: TikTokLiveHelper
    private lateinit var pipFloatHelper: PipFloatHelper
    /**
     * Time of the latest top-bar show, checked by the delayed hide in topLayoutControl.
     */
    private var lastShowTime = 0L
    /**
     * Taps on btnLog while debug mode is off; debugMode resets it to 0.
     */
    var clickDebugCount = 0
    /**
     * Whether the WebView is moved into debugView and the log text is shown.
     */
    private var debutMode = false

    override fun fullscreen() {
        // Lets the layout extend into the display cutout on API 28 and above; older versions keep
        // the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp: WindowManager.LayoutParams = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }

    override fun initView() {
        fullscreen()

        intent?.run {
            // The room details must be set before the helpers and WebView are built, because
            // initWebView, initFloat and initLive all read them.
            viewModel.liveRoomDetails = getParcelableClass(
                DyLiveRoomDetails::class.java.canonicalName,
                DyLiveRoomDetails::class.java
            ) ?: DyLiveRoomDetails()
        }
        viewModel.liveMode = viewModel.findTransitionLiveMode(viewModel.liveRoomDetails.liveModeType)

        binding = DataBindingUtil.setContentView(this, layoutId())

        binding?.run {
            statusBar.setPadding(0, StatusBarUtil.getStatusBarHeight(this@MattingNativeLiveAct), 0, 0)
        }
        // The order matters: initMediaPlayer and initFloat set the lateinit helpers that
        // switchMode and the bridge callbacks use, so initLive runs last.
        initWebView()
        initClick()
        initMediaPlayer()
        initFloat()
        initLive()
    }

    /**
     * IM callback: type 101 stops the push and closes the screen with RESULT_OK; any other type
     * switches to livePushInfo.liveType.
     */
    private val imCall = { livePushInfo: LivePushInfo, type: Int ->
        if (type == 101) {
            tikTokLiveHelper.stopPush()
            setResult(RESULT_OK)
            finish()
        } else
            switchMode(livePushInfo.liveType, livePushInfo)
    }

    fun initMediaPlayer() {
        binding?.apply {
            multiMediaHelper = MultiMediaV1Helper(
                this@MattingNativeLiveAct,
                mainVideoView,
                mainImgView,
                dynamicView
            )
            assistMediaHelper = AssistMediaHelper(this@MattingNativeLiveAct, dependView)
        }
        // The listener reads pipFloatHelper only when called, so it may be set up before initFloat
        // creates that helper.
        assistMediaHelper.assistListener = object : AssistMediaHelper.AssistListener {
            override fun goneMatting() {}
            override fun showMatting(
                left: Int,
                top: Int,
                width: Int,
                height: Int,
                isGreen: Boolean
            ) {
                pipFloatHelper.updateLocation(left, top, width, height)
                pipFloatHelper.showFloatLive(isGreen)
            }

            override fun dismiss() {
                pipFloatHelper.dismiss()
            }

            override fun playEnd(tag: String) {
                // In PlayBack mode the next video is played natively; in other modes the page is
                // told through playEndMessage, with the tag quoted as a JS string literal.
                if (viewModel.liveMode.value == DyLiveVM.LiveMode.PlayBack.value) {
                    tikTokLiveHelper.playNext()
                } else {
                    true.getOb()
                        .observerMain()
                        .map { binding!!.webview.evaluateJavascript("playEndMessage({tag:${JSONObject.quote(tag)}})", null) }
                        .subscribe()
                }
            }

            override fun delCurBackPlay() {
                if (viewModel.liveMode.value == DyLiveVM.LiveMode.PlayBack.value)
                    tikTokLiveHelper.delCurBackPlay()
            }

            override fun setAudioPlayoutVolume(volume: Int) {
                if (viewModel.liveMode.value == DyLiveVM.LiveMode.PlayBack.value) {
                    tikTokLiveHelper.setAudioPlayoutVolume(volume)
                }
            }
        }
    }

    fun initLive() {
        // A non-empty liveId means the live already exists: fetch its info, hide the hint layout,
        // enter the stored mode and join IM. Otherwise the hint dialog stays up until its onCreate
        // click runs createLive.
        if (viewModel.liveRoomDetails.liveId.isNotEmpty()) {
            viewModel.liveId = viewModel.liveRoomDetails.liveId
            viewModel.getLiveInfo {
                showLiveHintlayout(false)
                switchMode(viewModel.liveMode.value, it)
                LiveNoticeHelper.initIIM(this, viewModel.liveRoomDetails.dyId, it.imSdkAppId, it.groupId, imCall)
            }
        } else {
            LiveHintDialog().show(
                this@MattingNativeLiveAct
            )
            showLiveHintlayout(true)
        }
    }

    fun showLiveHintlayout(isShow: Boolean) {
        binding?.apply {
            // The full-screen view and the hint layout are always shown in turn, never both at
            // once.
            fullscreenView.visibility = if (isShow) View.GONE else View.VISIBLE
            liveHintDialog.visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }

    fun initClick() {
        binding?.apply {
            btnClose.setOnClickListener {
                closeLive()
            }
            fullscreenView.setOnClickListener {
                topLayoutControl(topLayout)
            }
            btnQiehuan.setOnClickListener {
                transformLiveMode()
            }
            btnLog.setOnClickListener {
                // Once debug mode is on, one tap turns it off; while it is off, it takes three
                // taps, e.g. counts 1, 2, 3 with the third calling debugMode.
                if (debutMode) {
                    debugMode()
                } else {
                    clickDebugCount += 1
                    if (clickDebugCount >= 3) {
                        debugMode()
                    }
                }
            }
            liveHintDialog.myClickListener = object : LiveHintDialogView.MyClickListener {
                override fun onBack() {
                    this@MattingNativeLiveAct.finish()
                }

                override fun onCreate() {
                    createLive {
                        liveHintDialog.visibility = View.GONE
                    }
                }
            }
        }

    }

    private fun debugMode() {
        clickDebugCount = 0
        // In release packages only the tap count is reset, so the toggle never happens.
        if (Config.isReleasePackage().not()) {
            debutMode = !debutMode
            binding?.apply {
                tvLiveLog.visibility = debutMode.judge(View.VISIBLE, View.GONE)
                if (debutMode) {
                    rootView.removeView(binding?.webview)
                    debugView.addView(binding?.webview)
                } else {
                    debugView.removeView(binding?.webview)
                    // Index 1 puts the WebView back just above the root's first child, where it
                    // sat before.
                    rootView.addView(binding?.webview, 1)
                }
            }
        }
    }

    private fun livePusher(pushUrl: String?): Int {
        val ret = tikTokLiveHelper.startPusher(pushUrl)
        // A nonzero result from startPusher is reported with a toast and passed to the caller.
        if (ret != 0) {
            ViewUtils.showToast("推流失败")
        }
        return ret
    }

    private fun closeLive() {
        CloseDouYinLiveDialog.show(this) {
            // The confirmation dialog goes first, and the screen closes only after the view
            // model's closeLive callback runs.
            viewModel.closeLive {
                finish()
            }
        }
    }

    private fun transformLiveMode() {
        viewModel.getLiveInfo {
            val canTime =
                if (it.videoUrls.isNotEmpty()) {
                    var duration = 0
                    it.videoUrls.forEachIndexed { index, bean ->
                        duration += bean.duration
                    }
                    duration >= it.videoDurationCondition * 60
                } else {
                    false
                }
            SelectLiveModeDialog.show(
                this, viewModel.liveMode,
                canTime,
                viewModel.liveRoomDetails.auditStatus == 2,
                it.videoDurationCondition
            ) { mode ->
                viewModel.liveMode = mode
            }
        }
    }

    private fun createLive(sucess: () -> Unit) {
        viewModel.dyLiveCreate {
            // Consume back presses once the live has been created
            onBackPressedDispatcher.addCallback { }
            // In RealPeople mode the success callback runs and the hint hides only when the push
            // returns 0. AI live start and IM join still run either way.
            if (viewModel.liveMode == DyLiveVM.LiveMode.RealPeople) {
                if (livePusher(it.pushUrl)==0) {
                    sucess()
                    showLiveHintlayout(false)
                }
            } else {
                showLiveHintlayout(false)
            }
            startAiLive()
            LiveNoticeHelper.initIIM(this, viewModel.liveRoomDetails.dyId, it.imSdkAppId, it.groupId, imCall)
        }
    }

    inner class InJavaScriptLocalObj {
        /**
         * Retries made since the last success; liveResult caps them.
         */
        var startAiLiveCount = 0

        @JavascriptInterface
        fun flowLocation(info: String) {
            val jsonArray = JSONObject(info)
            val left = jsonArray.optInt("left")
            val top = jsonArray.optInt("top")
            val width = jsonArray.optInt("width")
            val height = jsonArray.optInt("height")

            // A zero width or height is ignored, so no float is placed.
            if (!(width == 0 || height == 0)) {
                binding!!.apply {
                    val rootViewWidth = rootView.width
                    val rootViewHeight = rootView.height

                    // H5 coordinates are based on a 375x667 layout with a 9:16 frame
                    val scale = rootViewHeight * 9f / 16
                    // Worked example for a 1080x1920 root: scale = 1080, scaleW = 2.88, scaleH is
                    // about 2.879, and left 100 maps to x 288. With a 1200-wide root, the offset
                    // (1080 - 1200) / 2 = -60 moves x to 348.
                    val scaleW = scale / 375
                    val scaleH = rootViewHeight / 667f

                    val actualX = ((left * scaleW) - (scale - rootViewWidth) / 2).toInt()
                    val actualY = (top * scaleH).toInt()
                    val actualW = (width * scaleW).toInt()
                    val actualH = (height * scaleH).toInt()

                    mMainHandler.postDelayed({
                        // The mode is checked when the delayed task runs, 1000 ms later, not when
                        // the page sent the location.
                        if (viewModel.liveMode != DyLiveVM.LiveMode.AiVideo) {
                            pipFloatHelper.updateLocation(actualX, actualY, actualW, actualH)
                            tikTokLiveHelper.resetSize(actualW, actualH)
                            pipFloatHelper.showFloatLive()
                        }
                    }, 1000)
                }
            }
        }

        /**
         * 页面刷新
         */
        @JavascriptInterface
        fun refreshLivePage() {
            startAiPreiview()
        }

        /**
         * 启动ai直播结果返回
         */
        @JavascriptInterface
        fun liveResult(info: String) {
            val jsonObject = JSONObject(info)
            val code = jsonObject.optInt("code")
            val message = jsonObject.optString("message")

            Log.d(TAG, "---liveResult---code--$code----msg---$message")

            // A nonzero code retries startAiLive up to five times, at counts 0 through 4. At count
            // 5 a failure only resets the count, and success always resets it.
            if (code == 0 || startAiLiveCount >= 5) {
                startAiLiveCount = 0
            } else {
                startAiLive()
                ViewUtils.showToast("")
                startAiLiveCount++
            }
        }

        /**
         * 主视频文件 信息返回
         */
        @JavascriptInterface
        fun playForData(info: String) {
            runOnUiThread {
                Log.e("playForData", info)
                multiMediaHelper.mainVideoDataJsonParse(info)
            }
        }

        /**
         * 辅助视频文件 信息返回
         */
        @JavascriptInterface
        fun playForApp(info: String) {
            Log.e("playForApp", info)
            runOnUiThread {
                val jsonObject = JSONObject(info)
                val modeType = jsonObject.optInt("liveModeType")
                // Data for any mode other than the current one is rejected with a toast. The root
                // view's size is used as the frame for laying out the assist media.
                if (modeType == viewModel.liveMode.value) {
                    val frameWidth = binding!!.rootView.width
                    val frameHeight = binding!!.rootView.height

                    if (debutMode) binding?.tvLiveLog?.run {
                        text = info
                    }
                    assistMediaHelper.assistDataJsonParse(info, frameWidth, frameHeight)
                } else {
                    ViewUtils.showToast("modeType不匹配")
                }
            }
        }
    }

    fun startAiPreiview() {
        runOnUiThread {
            // Preview clears both the main and assist players, while startAiLive and
            // startChangeMode clear only the assist player.
            multiMediaHelper.clearPlayer()
            assistMediaHelper.clearPlayer()
            binding?.run {
                // Each page call waits 3500 ms and sends the room details as JSON wrapped by
                // JSONObject.quote, so the page receives a single JS string argument.
                webview.postDelayed({
                    val params = JacksonUtil.getJsonData(viewModel.liveRoomDetails)
                    webview.evaluateJavascript("startAiPreiview(${JSONObject.quote(params)})", null)
                    Log.e("playForData", "----startAiPreiview---")
                }, 3500)

            }
        }
    }

    fun startAiLive() {
        runOnUiThread {
            assistMediaHelper.clearPlayer()
            binding?.run {
                webview.postDelayed({
                    val params = JacksonUtil.getJsonData(viewModel.liveRoomDetails)
                    webview.evaluateJavascript("startAiLive(${JSONObject.quote(params)})", null)
                }, 3500)
            }
        }
    }

    fun startChangeMode() {
        assistMediaHelper.clearPlayer()
        binding?.run {
            webview.postDelayed({
                val params = JacksonUtil.getJsonData(viewModel.liveRoomDetails)
                webview.evaluateJavascript("startChangeMode(${JSONObject.quote(params)})", null)
            }, 3500)
        }
    }

    fun initWebView() {
        binding?.apply {
            WebViewUtil.initWebViewSettings(binding!!.webview, this@MattingNativeLiveAct)
            webview.clearCache(true)
            // The bridge is registered before loadUrl so the page can reach "appjs" as soon as it
            // loads.
            webview.addJavascriptInterface(InJavaScriptLocalObj(), "appjs")
            webview.loadUrl(templateUrl(viewModel.liveRoomDetails.templateId, viewModel.liveRoomDetails.dyId))
            webview.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    try {
                        // http and https links load inside the WebView; every other scheme is
                        // blocked by returning true, and an exception lets the load proceed.
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            return false
                        }

                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return false
                    }
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    if (isInitH5) {
                        isInitH5 = true
                    }
                }
            }
        }
    }

    private var isInitH5: Boolean = false

    fun initFloat() {
        binding?.apply {
            val layoutParams = dependView.layoutParams
            dependView.layoutParams = layoutParams

            // TikTokLiveHelper gets the activity lifecycle. The camera preview starts here only in
            // RealPeople mode.
            tikTokLiveHelper = TikTokLiveHelper(this@MattingNativeLiveAct, lifecycle, dependView)

            if (viewModel.liveMode == DyLiveVM.LiveMode.RealPeople) {
                tikTokLiveHelper.preview()
            }

            pipFloatHelper = PipFloatHelper(this@MattingNativeLiveAct, ivFlow)
            pipFloatHelper.snapShotBitmapListener = object : PipFloatHelper.SnapShotBitmapListener {
                override fun snapShotBitmap(): Observable<Bitmap> {
                    // The float snapshot comes from the assist media in AiVideo mode and from
                    // TikTokLiveHelper in the other modes.
                    return if (viewModel.liveMode.value == DyLiveVM.LiveMode.AiVideo.value) {
                        assistMediaHelper.rxSnapshotBitmap()
                    } else {
                        tikTokLiveHelper.rxSnapShotBitmap()
                    }
                }
            }
        }
    }

    fun switchMode(mode: Int, livePushInfo: LivePushInfo) {
        // The page is told about the change and the float is hidden first. Then RealPeople creates
        // the pusher only if it is missing and starts pushing, PlayBack plays videoUrls, and
        // AiVideo stops the push. Any other value reaches no branch but is still recorded.
        startChangeMode()
        pipFloatHelper.dismiss()
        when (mode) {
            DyLiveVM.LiveMode.RealPeople.value -> {
                if (tikTokLiveHelper.getLivePusher() == null) {
                    tikTokLiveHelper.pusherInit()
                }
                tikTokLiveHelper.startCameraPreview()
                livePusher(livePushInfo.pushUrl)
                pipFloatHelper.showFloatLive()
            }
            DyLiveVM.LiveMode.PlayBack.value -> {
                tikTokLiveHelper.videoPlayInit()
                tikTokLiveHelper.startPlay(livePushInfo.videoUrls)
                pipFloatHelper.showFloatLive()
            }
            DyLiveVM.LiveMode.AiVideo.value -> {
                tikTokLiveHelper.stopPush()
            }
        }
        // Only liveModeType in the room details is updated here; viewModel.liveMode is left as it
        // was.
        viewModel.liveRoomDetails.liveModeType = mode
    }

    companion object {
        @JvmStatic
        fun start(activity: FragmentActivity, liveRoomDetails: DyLiveRoomDetails?): Observable<ActivityResultInfo> {
            val aru = ActivityResultUtil(activity)
            val intent = MattingNativeLiveAct::class.java.intent(activity)
            // With null details no extra is put, and initView falls back to a freshly built
            // DyLiveRoomDetails.
            liveRoomDetails?.apply {
                intent.putExtraParcelable(DyLiveRoomDetails::class.java.canonicalName, this)
            }
            intent.putCommTitle(null)
            return aru.startForResult(intent)
        }
    }

    private fun topLayoutControl(topLayout: View) {
        // Each show stamps lastShowTime, and the 3000 ms hide runs only if no later show has come.
        // E.g. show at 0, hide at 1000, show at 2000: the first task at 3000 sees 1000 ms and does
        // nothing, and the second hides the bar at 5000.
        if (topLayout.visibility == View.VISIBLE) {
            topLayout.visibility = View.GONE
        } else {
            topLayout.visibility = View.VISIBLE
            lastShowTime = System.currentTimeMillis()
            topLayout.postDelayed({
                if (System.currentTimeMillis() - lastShowTime >= 3000) {
                    topLayout.visibility = View.GONE
                }
            }, 3000)
        }
    }

    fun templateUrl(templateId: String, dyId: String) =
        if (Config.isReleasePackage() || Config.useReleaseUrl()) {
            val params = hashMapOf(
                "tid" to templateId,
                "uid" to dyId,
                "from" to "1",
                "app" to "2"
            )
            WebUrlHelper.obtainProUrl("shortVideo/authorization.html#/videoLiveApp", params)
        } else {
            "https://h5-staging.example/shortVideo/authorization.html#/videoLiveApp?app=2&from=2&tid=$templateId&isDebug=1"
        }

    override fun onDestroy() {
        super.onDestroy()
        multiMediaHelper.onDestroy()
        binding?.apply {
            // The page is asked to close its audio and video before the WebView is cleared. Then
            // the float, the push and the IM session are shut down.
            webview.loadUrl("javascript:closeAiLiveAudioVideo()")
            WebViewUtil.clearWebView(webview)
        }
        pipFloatHelper.dismiss()
        tikTokLiveHelper.stopPush()
        TIMHelper.logout()
    }
}
