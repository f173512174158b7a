/*
 * Runs the assistant screen for one live session, which shows its status, audience counters,
 * distribution participants and shortcut tiles. The companion start methods fetch the live shop
 * info and launch the screen for a result. initView binds the views, sets up the LiveHelper and
 * the goods fragment, and triggers refresh. Refresh loads shop info, goods and statistics
 * together. Any assignment to curLiveShopInfo fires its observer, which re-renders everything in
 * updateData. Clicks are dispatched by view id in onViewClicked, and the tiles that open the
 * settings dialog look up their tab in idIndex, which initView fills.
 */
package com.briralia.handshop.activity

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Build
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import butterknife.OnClick
import com.fasterxml.jackson.databind.JsonNode
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.R
import com.briralia.handshop.activity.distribution.DistributorRecordDataActivity
import com.briralia.handshop.activity.distribution.ProductDistriJoinMaterialActivity
import com.briralia.handshop.databinding.ActLiveAssistantBinding
import com.briralia.handshop.dialog.LiveActivitySettingDialog
import com.briralia.handshop.dialog.LiveAssistantGoodsDialog
import com.briralia.handshop.dialog.LiveGoodsDialog
import com.briralia.handshop.dialog.LiveMaterialDialog
import com.briralia.handshop.dialog.TaskExcitationListFrag
import com.briralia.handshop.ext.ComposeExt
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.requireActivity
import com.briralia.handshop.ext.rootView
import com.briralia.handshop.fragment.ConversationFragment
import com.briralia.handshop.fragment.LiveDataStatisticsFragment
import com.briralia.handshop.fragment.RealTimeCommentFragment
import com.briralia.handshop.helper.ClickEventTrackerHelper
import com.briralia.handshop.helper.DisposeHelper
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.http.HttpResultFunc
import com.briralia.handshop.live.LiveWarmUpFragment
import com.briralia.handshop.modle.LiveStatisticsData
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.modle.req.LiveRomSetting
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.others.activityutil.ActivityResultUtil
import com.briralia.handshop.utils.AppUtilKotlin
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DesityUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.visible
import com.briralia.handshop.vm.LiveVM
import com.briralia.handshop.vm.base.BaseLiveData
import com.briralia.handshop.vm.liveData.LiveDataProperty
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit

class LiveAssistantAct : BaseNoMvpActivity() {
    /**
     * Obtained from the root view in initView. It stays null when there is no root view, which is
     * why every view access goes through a safe call.
     */
    private var bind: ActLiveAssistantBinding? = null
    /**
     * Read from the "LIVE_ID" extra and 0 when the extra is absent. It keys the statistics
     * request, the settings dialog, the goods dialog and the web URLs.
     */
    private var liveId:Long = 0
    private val liveVM: LiveVM by viewModels()
    /**
     * Resolved once, on first access, from the LiveHelper held by the view model. When that holder
     * is empty it is null, and shop info, helper init and the goods dialog are then all skipped.
     */
    private val liveHelper: LiveHelper? by lazy { liveVM.liveHelper.value }
    private var goodsDialog: LiveGoodsDialog? = null
    private var materialDialog: LiveMaterialDialog? = null

    /**
     * Shared holder for the current live shop info. The intent, onResume and refresh all write
     * into it, and the observer registered at the end of initView calls updateData on every
     * assignment.
     */
    val curLiveShopInfo: LiveDataProperty<LiveShopInfo>? by lazy {
        liveHelper?.liveShopInfoLiveData
    }
    /**
     * Time of the last accepted press on the distribution switch. It starts at 0, so the first
     * press always passes the 2000 ms check.
     */
    private var lastTouchTime = 0L

    /**
     * Last statistics received by refresh. It is only replaced when a response carries data, so a
     * failed fetch keeps the previous avatars and count for updatePartSell.
     */
    private var statisticsData: LiveStatisticsData? = null
    private var userList: List<String>? = null

    companion object {
        /**
         * Fetches the latest live id, unwraps it with HttpResultFunc, switches to the main thread
         * and delegates to the id overload. A response with null data ends the stream with a
         * NullPointerException.
         */
        fun start(activity: FragmentActivity): Observable<ActivityResultInfo> {
            return HttpApiService.api.latestLiveId.map(HttpResultFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    start(activity, it.data!!)
                }
        }

        /**
         * Loads the shop info on the HTTP schedulers and sets its liveType to 2 before use. It
         * then starts this activity for a result with the id and the info as Parcelable extras.
         * The returned observable emits once the launched screen reports its result.
         */
        fun start(activity: FragmentActivity, liveId: Long): Observable<ActivityResultInfo> {
            return LiveHelper.obtainLiveShopInfo(liveId).compose(
                HttpApiService.schedulersDataTransformer()
            ).flatMap {
                it.data!!.liveType = 2
                return@flatMap ActivityResultUtil(activity).startForResult(
                    Intent(
                        activity,
                        LiveAssistantAct::class.java
                    ).putExtra("LIVE_ID", liveId).putExtra("LIVE_SHOP_INFO", it.data as Parcelable)
                )
            }
        }
    }

    @Composable
    fun StartTest() {
        // When the composition context yields no FragmentActivity, nothing is started. Otherwise,
        // each emission of AppUtilKotlin.init starts the flow, bound to that activity's lifecycle.
        val fraAct = ComposeExt.getFraAct(LocalContext)
        fraAct?.let {
            AppUtilKotlin.init(this).lifecycleNor(fraAct.lifecycle).subscribe {
                start(fraAct).lifecycleNor(fraAct.lifecycle).subscribe()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the shop info each time the screen resumes. A failed request becomes an empty
        // Data in obtainLiveShop, so only a non-null result replaces the current value and
        // triggers updateData.
        obtainLiveShop()?.lifecycleNor(lifecycle)?.subscribe {
            var liveShopInfo = it.data
            if (liveShopInfo != null) {
                curLiveShopInfo?.value = liveShopInfo
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.act_live_assistant
    }

    override fun initView() {
        super.initView()
        val rootView = rootView
        if (rootView != null) {
            bind = rootView.getBinder(this)
        }
        bind?.includeTitleLayout?.let {
            ViewUtils.setGone(it.bottomLine)
            it.txtTitle.text = "直播助手"
            it.btnBack.setImageResource(R.drawable.ic_back_black_9dp)

            // The visibility comes from the visible extension applied to false, while the text and
            // colour are still set on the button.
            it.btnRightTxt.visibility = false.visible
            it.btnRightTxt.text = "直播记录"
            it.btnRightTxt.setTextColor(ColorUtil.getColor(R.color.grey_555555))
        }
        bind?.tvStatusTitle?.text = "当前直播视频"
        // foregroundTintList is only available from API 23, so older devices keep the default
        // foreground.
        if (Build.VERSION.SDK_INT >= 23) {
            bind?.tvLivePlanTime?.foregroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(applicationContext, R.color.white));
        }

        liveId = intent.getLongExtra("LIVE_ID", 0L)
        var liveShopInfo = intent.getParcelableExtra<Parcelable>("LIVE_SHOP_INFO")
        // The extra is accepted only when it really is a LiveShopInfo. This seeds the holder
        // before the helper init below, which needs a value.
        if (liveShopInfo is LiveShopInfo) {
            curLiveShopInfo?.value = liveShopInfo
        }
        // The helper is set up only when shop info exists. It is configured as the anchor side
        // with the assistant goods dialog, bound to the activity-time layout, and given both act
        // types.
        curLiveShopInfo?.value?.let { liveShopInfo ->
            liveHelper?.init(
                this,
                LiveHelper.Type.ANCHOR,
                LiveAssistantGoodsDialog(liveHelper!!)
            )
                ?.butterBind(bind?.includeLayoutLiveActTime?.layoutActTime, liveShopInfo)?.apply {
                    setActType(LiveHelper.ActType.BOTH)
                }
        }

        // The goods dialog comes from the helper and is configured for the current org and live
        // id. It is then placed as a fragment in layoutContent. Without a helper it remains null.
        goodsDialog = liveHelper?.liveGoodsDialog
            ?.setAnchorOrgId(AccountHelper.getUser().orgId)
            ?.setLiving(true)
            ?.setLiveId(liveId)
            ?.setTitleGravity(Gravity.START or Gravity.CENTER_VERTICAL)
            ?.setRightTxtColor(ColorUtil.getColor(R.color.colorPrimary))
            ?.also {
                supportFragmentManager.beginTransaction()
                    .replace(com.briralia.beautiful.R.id.layoutContent, it).commit()
            }

        bind?.refreshLayout?.setOnRefreshListener {
            // doFinally stops the refresh spinner on both success and error. An error also shows a
            // toast.
            refresh().doFinally { it?.finishRefresh() }.lifecycleNor(lifecycle)
                .subscribe(object : BaseObserver<Boolean>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ViewUtils.showToast("刷新失败,请重试")
                    }
                })
        }
        // Initial load when the view is created.
        HttpApiService.createLifecycleNor(refresh(), lifecycle).subscribe()

        // Every status change emitted by the status layout is followed by a full refresh.
        HttpApiService.createLifecycleNor(bind?.liveStatusLayout?.withStatusChange()?.flatMap {
            refresh()
        }, lifecycle).subscribe()
        // The listener consumes every ACTION_DOWN by returning true, so the switch never toggles
        // itself. Its checked state only changes when updatePartSell redraws it after the server
        // accepts the change. A press within 2000 ms of the last accepted one is swallowed without
        // a request. For example, with presses at 10 000, 11 500 and 12 100 ms, only the first and
        // third send.
        bind?.switchPartSell?.setOnTouchListener { v, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (System.currentTimeMillis() - lastTouchTime > 2000) {
                        lastTouchTime = System.currentTimeMillis()
                        // The requested state is the inverse of the current checked state. It
                        // stays false when the switch is not bound.
                        var isChecked = false
                        bind?.switchPartSell?.isChecked?.let {
                            isChecked = !it
                        }
                        // DataUtil.getStatus turns the requested boolean into the value sent as
                        // liveShareStatus.
                        val status = DataUtil.getStatus(isChecked)
                        ClickEventTrackerHelper.onEvent("live_switch_distribute")
                        HttpApiService.createLifecycleNor(
                            liveHelper?.modifyLiveRecord(
                                LiveRomSetting(
                                    curLiveShopInfo?.value?.id,
                                    liveShareStatus = status,
                                )
                            ), lifecycle
                        ).subscribe(object :
                            BaseObserver<HttpResult<JsonNode>>(this, true, true) {
                            // On success the local isShare takes the sent status, and
                            // updatePartSell redraws the switch from the shop info.
                            override fun fire(value: HttpResult<JsonNode>) {
                                super.fire(value)
                                ViewUtils.showToast("修改成功")
                                curLiveShopInfo?.value?.isShare = status
                                updatePartSell()
                            }
                        })
                    }
                    true
                }
                else -> false
            }
        }

        // Maps each settings tile to the tab the dialog opens on. An id without an entry makes the
        // lookup return null, and no dialog is shown.
        idIndex[R.id.flowPopularity] = LiveActivitySettingDialog.ShowTab.TAB_WELFARE
        idIndex[R.id.flowSignUp] = LiveActivitySettingDialog.ShowTab.TAB_SIGN
        idIndex[R.id.flowLike] = LiveActivitySettingDialog.ShowTab.TAB_LIKE
        idIndex[R.id.flowLottery] = LiveActivitySettingDialog.ShowTab.TAB_LOTTERY
        idIndex[R.id.flowRedBag] = LiveActivitySettingDialog.ShowTab.TAB_LIVE_GRAB_RED
        idIndex[R.id.flowCouponBag] = LiveActivitySettingDialog.ShowTab.TAB_DISTRIBUTE_COUPONE
        idIndex[R.id.flowReserve] = LiveActivitySettingDialog.ShowTab.TAB_LIVE_RESERVE
        // Registered after idIndex is filled. Each later value assignment re-runs updateData on
        // this lifecycle.
        curLiveShopInfo?.observe(this) { updateData() }

    }

    fun updatePartSell() {
        // Avatars come from the last statistics. The block is shown only when the list is
        // non-empty, and the overlay only when the live is closed.
        userList = statisticsData?.distrHeaderUrls
        ViewUtils.setVisible(bind?.layoutPartSell, userList?.isNotEmpty() ?: false)
        ViewUtils.setVisible(bind?.partSellFore, curLiveShopInfo?.value?.isClose ?: false)
        bind?.switchPartSell?.setChecked(curLiveShopInfo?.value?.isEnableShareLive ?: false)

        // The avatar row and count text are rebuilt only for a non-empty list. An empty list
        // leaves the old text behind a hidden block.
        if (userList?.isNotEmpty() ?: false) {
            bind?.llUserHead?.removeAllViews()
            // At most six avatars are drawn. For example, nine URLs give six avatars and three
            // URLs give three.
            val size = Math.min(
                if (userList != null) userList!!.size else 0,
                6
            )
            for (i in 0 until size) {
                var layoutParams = LinearLayout.LayoutParams(
                    DesityUtil.dip2px(25f),
                    DesityUtil.dip2px(25f)
                )
                var iconIV = QMUIRadiusImageView(this)
                iconIV.borderWidth = DesityUtil.dp2px(this, 1f);
                iconIV.borderColor = ColorUtil.getColor(R.color.white)
                iconIV.layoutParams = layoutParams
                iconIV.cornerRadius = DesityUtil.dp2px(this, 30f)
                // The first avatar has no margin and each later one has -10dp. Each 25dp avatar
                // therefore overlaps the previous one by 10dp and advances 15dp.
                layoutParams.leftMargin = -DesityUtil.dip2px(if (i == 0) 0f else 10f)
                iconIV.layoutParams = layoutParams
                bind?.llUserHead?.addView(iconIV)
                ImageProxy.loadOssTumbnail(
                    userList!![i],
                    iconIV,
                    25
                )
            }
            // Builds the participant sentence with distrCount highlighted in the primary colour.
            // It falls back to 0 when the count is null.
            bind?.userNumDes?.text = TextSpanHelper.newInstance().append("有")
                .append((statisticsData?.distrCount?.let { statisticsData?.distrCount } ?: 0).toString() + "",
                    TextSpanHelper.createForegroundColorSpan(
                        ColorUtil.getColor(R.color.colorPrimary)
                    )
                ).append("人参与分销")
                .build()
        }
    }

    private fun toRedStar() {
        // Starts a 1-second interval with no initial delay that flips the red point's selected
        // state, making it blink until the lifecycle ends or updateData disposes it.
        redPointDispose.addIntervalDispose(
            0,
            1,
            TimeUnit.SECONDS,
            {
                bind?.tvRedPoint?.isSelected = !(bind?.tvRedPoint?.isSelected ?: false)
            },
            lifecycle
        )
    }

    fun doRefresh() {
        HttpApiService.createLifecycleNor(refresh(), lifecycle).subscribe()
    }

    /**
     * Zips three requests, each mapped so errors become defaults: shop info to empty Data, goods
     * load to false, statistics to empty Data. One failed request therefore does not stop the
     * others from rendering. The zip emits once, after all three have emitted. It then applies
     * non-null shop info, writes the four counters, keeps the statistics, stops the spinner,
     * redraws the distribution block and emits true.
     */
    fun refresh(): Observable<Boolean> {
        return Observable.zip(
            obtainLiveShop(),
            goodsDialog?.loadOB()?.onErrorReturnItem(false),
            HttpApiService.api.getLiveStatisticsData(liveId)
                .compose(HttpApiService.schedulersDataTransformer())
                .onErrorReturn {
                    Data()
                }
        ) { liveShopInfoData, _, data ->
            var liveShopInfo = liveShopInfoData.data
            if (liveShopInfo != null) {
                curLiveShopInfo?.value = liveShopInfo
            }
            data.data?.apply {
                bind?.tvAudienceNum?.text = getNum(pepoleNum)
                bind?.tvFansNum?.text = getNum(fansNum)
                bind?.tvNewAddNum?.text = getNum(clientNum)
                bind?.tvOrderNum?.text = getNum(orderNum)
            }
            data.data?.let { statisticsData = it }
            bind?.refreshLayout?.finishRefresh()
            updatePartSell()
            true
        }
    }

    /**
     * Pushes the current liveId into the helper before fetching, so the request targets this live.
     * The result is null when there is no helper.
     */
    private fun obtainLiveShop(): Observable<Data<LiveShopInfo>>? {
        liveHelper?.liveId = liveId
        return liveHelper?.obtainLiveShopInfo(true)
            ?.compose(HttpApiService.schedulersDataTransformer())?.onErrorReturnItem(Data()
        )
    }

    private fun getNum(num: Long): CharSequence {
        // A value that DataUtil.isZero treats as zero shows as "0". Any other value is written in
        // decimal.
        return if (DataUtil.isZero(num)) "0" else num.toString()
    }

    private fun updateData() {
        // Renders the whole screen from the current shop info. The helper and the reserve flag go
        // to the binding, and the reserve flag is filled asynchronously.
        bind?.liveHelper = liveHelper
        HttpApiService.createLifecycleNor(AccountHelper.getUser().showReserve(), lifecycle).subscribe {
            bind?.reserveOpenLD = BaseLiveData(it)
        }
        // Writes the current id back into the intent extra, so later reads of the intent see the
        // live now shown.
        intent.putExtra("LIVE_ID", curLiveShopInfo?.value?.id)
        bind?.liveStatusLayout?.setLiveInfo(curLiveShopInfo?.value)
        curLiveShopInfo?.value?.let { liveShopInfo ->
            liveHelper?.liveShopInfo = liveShopInfo
        }
        // The arguments of 0 are MeasureSpec.UNSPECIFIED with size 0, so the layout measures at
        // its wanted size.
        bind?.liveStatusLayout?.measure(0, 0)
        bind?.tvTitle?.text = curLiveShopInfo?.value?.name
        //设置状态文本
        var liveStatus = TextSpanHelper.newInstance()
        var liveTip = TextSpanHelper.newInstance()
        var hasRelVideo = !TextUtils.isEmpty(curLiveShopInfo?.value?.relaVideoUrl)
        var isStop = curLiveShopInfo?.value?.isClose ?: false
        ImageProxy.loadOssTumbnail(curLiveShopInfo?.value?.img, bind?.imgLiveCover, 60)
        // Status text is chosen in priority order: closed, not yet started (with the planned
        // date), relaying another org, related video, OBS push, then camera. A tip line exists
        // only in the video and OBS cases.
        if (isStop) {
            liveStatus.append("直播已结束")
        } else if (curLiveShopInfo?.value?.liveWillStart() ?: false) {
            liveStatus.append(curLiveShopInfo?.value?.let { TimeUtil.getDateDesc(it.planStartTime) } + "开播")
        } else if (curLiveShopInfo?.value?.isShareAnchor ?: false) {
            liveStatus.append("正在转播" + (curLiveShopInfo?.value?.sourceOrgName) + "的直播")
        } else {
            if (hasRelVideo) {
                liveStatus.append("正在转播视频")
                liveTip.append("视频循环播放，点击切换自己或转播切换为其他播放")
            } else {
                if (curLiveShopInfo?.value?.pushType == LiveHelper.PushType.OBS.ordinal) {
                    // cbStatus 1 selects the texts for an active OBS stream. Any other value
                    // selects the texts for a missing signal.
                    val isOpenOBS = curLiveShopInfo?.value?.cbStatus == 1
                    liveStatus.append(
                        when {
                            isOpenOBS -> "正在同步OBS直播"
                            else -> "暂无OBS推流信号"
                        }
                    )
                    liveTip.append(
                        when {
                            isOpenOBS -> "结束后将自动切换成自己的视频直播"
                            else -> "请在OBS点击“开始推流”进行推流连接"

                        }
                    )
                } else {
                    liveStatus.append(
                        "主播摄像头视频直播中",
                        TextSpanHelper.createStyleSpan(Typeface.BOLD)
                    )

                }
            }
        }

        bind?.tvAssistantLiveStatus?.text = liveStatus.build()
        var liveTipSpann = liveTip.build()
        // The tip view is hidden whenever the built tip is empty, as in the closed, pending, relay
        // and camera cases.
        ViewUtils.setVisible(bind?.tvAssistantDes, !TextUtils.isEmpty(liveTipSpann))
        bind?.tvAssistantDes?.text = liveTipSpann

        // The delay button uses the theme colour only for a live that is neither stopped nor a
        // record replay, and grey otherwise. Its clickability follows isStop alone.
        if (!isStop
            && !(curLiveShopInfo?.value?.isRecordReplay() ?: false)
        ) {
            bind?.btnDelay?.setBorderColor(ColorUtil.getColor(R.color.theme_button_color))
            bind?.btnDelay?.redraw()
            bind?.btnDelay?.setTextColor(ColorUtil.getColor(R.color.theme_button_color))
        } else {
            bind?.btnDelay?.setBorderColor(ColorUtil.getColor(R.color.grey_888888))
            bind?.btnDelay?.redraw()
            bind?.btnDelay?.setTextColor(ColorUtil.getColor(R.color.grey_888888))
        }
        bind?.btnDelay?.isClickable = !isStop
        bind?.layoutLiveInvite?.let {
            // Invite is enabled only when sharing is explicitly enabled and the live is not
            // closed. A null isEnableShareLive counts as disabled.
            setLayoutFunEnable(it, !(curLiveShopInfo?.value?.isEnableShareLive != true || (curLiveShopInfo?.value?.isClose
                ?: false)))
        }

        goodsDialog?.setLiving(!isStop)
        // The old blinking interval is disposed first, so at most one runs. Blinking restarts only
        // when the live is neither pending nor closed.
        redPointDispose.toDispose()
        if (!(curLiveShopInfo?.value?.liveWillStart() ?: false || (curLiveShopInfo?.value?.isClose
                ?: false))
        ) {
            toRedStar()
            ViewUtils.setVisible(bind?.tvRedPoint, true)
        } else {
            ViewUtils.setVisible(bind?.tvRedPoint, false)
        }
    }

    /**
     * Original colour of each greyed child, keyed by view. An entry exists only while that child
     * is greyed.
     */
    private val funEnableColors = HashMap<View, ColorStateList?>()

    private fun setLayoutFunEnable(layout: ViewGroup, isEnable: Boolean) {
        layout.isEnabled = isEnable
        // Disabling greys the ImageView tint and TextView colour of direct children. Enabling
        // restores the colours they had before being greyed.
        if (isEnable) {
            for (index in 0 until layout.childCount) {
                val child = layout.getChildAt(index)
                // Only children greyed earlier are restored. Removing the entry lets a later
                // disable capture the colour afresh.
                if (!funEnableColors.containsKey(child)) continue
                val color = funEnableColors.remove(child)
                if (child is ImageView) {
                    child.imageTintList = color
                }
                // A TextView is restored only when a colour was captured.
                if (child is TextView && color != null) {
                    child.setTextColor(color)
                }
            }
        }
        if (!isEnable) {
            for (index in 0 until layout.childCount) {
                var child = layout.getChildAt(index)
                // The original is captured only on the first disable. Otherwise, repeated disables
                // would store the grey as the colour to restore.
                if (!funEnableColors.containsKey(child)) {
                    if (child is ImageView) {
                        funEnableColors[child] = child.imageTintList
                    } else if (child is TextView) {
                        funEnableColors[child] = child.textColors
                    }
                }
                if (child is ImageView) {
                    child.imageTintList = ContextCompat.getColorStateList(
                        applicationContext,
                        R.color.grey_888888
                    );
                }
                if (child is TextView) {
                    child.setTextColor(
                        ContextCompat.getColor(
                            applicationContext,
                            R.color.grey_888888
                        )
                    )
                }
            }
        }
    }

    @OnClick(
        com.briralia.beautiful.R.id.btn_right_txt ,
        R.id.layout_task_act,
        R.id.layout_moment_link,
        R.id.layoutShareLive,
        R.id.layoutLiveInvite,
        R.id.flowPopularity,
        R.id.flowSignUp,
        R.id.flowLike,
        R.id.flowLottery,
        R.id.flowRedBag,
        R.id.flowCouponBag,
        R.id.imgKf,
        R.id.layoutAudienceNum,
        R.id.layoutPartSell,
        R.id.layoutLiveAudience,
        R.id.btnDelay,
        R.id.flowReserve,
        R.id.tvDataPreview,
        R.id.layoutComment,
        R.id.layoutAct,
        com.briralia.beautiful.R.id.btn_back
    )
    fun onViewClicked(view: View) {
        // Dispatches by view id. The like, sign-up, lottery, popularity, coupon and reserve tiles
        // go through the throttled liveActivitySettingDialog, and most tiles also log a tracking
        // event.
        when (view.id) {
            R.id.flowLike -> {
                ClickEventTrackerHelper.onEvent("live_give_likes")
                liveActivitySettingDialog(view.id)
            }
            R.id.flowSignUp -> {
                ClickEventTrackerHelper.onEvent("live_sign_up")
                liveActivitySettingDialog(view.id)
            }
            R.id.flowLottery -> {
                ClickEventTrackerHelper.onEvent("live_lottery")
                liveActivitySettingDialog(view.id)
            }
            R.id.flowPopularity -> {
                ClickEventTrackerHelper.onEvent("live_collect_popularity")
                liveActivitySettingDialog(view.id)
            }
            // The red bag tile repeats the closed check and the tab lookup inline, skipping the
            // 1000 ms throttle. Its event is logged only when a tab was found.
            R.id.flowRedBag -> {
                if (curLiveShopInfo?.value?.status == LiveHelper.LiveStatus.LIVE_CLOSE.ordinal) {
                    ViewUtils.showToast("直播已结束，无法使用")
                    return
                }
                var tab = idIndex[view.id]
                tab?.also {
                    LiveActivitySettingDialog()
                        .setIs2Tran(false)
                        .show(this, liveId, it)
                    ClickEventTrackerHelper.onEvent("live_give_hongbao")
                }
            }
            com.briralia.beautiful.R.id.btn_right_txt -> {
                LiveCenterActivity.start(this)
                ClickEventTrackerHelper.onEvent("live_record")
            }

            R.id.tvDataPreview -> {
                LiveDataStatisticsFragment.start(liveId)
                ClickEventTrackerHelper.onEvent("live_realtime_data")
            }
            R.id.layoutShareLive -> {
                // Subscribes to the platform share dialog through a BaseObserver built with the
                // activity and both flags set to true.
                HttpApiService.createLifecycleNor(
                    LiveHelper.platformShareDialogShow(this, curLiveShopInfo?.value),
                    lifecycle
                )
                    .subscribe(object : BaseObserver<Boolean>(requireActivity, true, true) {

                    })
                ClickEventTrackerHelper.onEvent("live_share")
            }
            com.briralia.beautiful.R.id.btn_back -> {
                finish()
            }

            R.id.flowCouponBag -> {
                liveActivitySettingDialog(view!!.id)
            }
            R.id.flowReserve -> {
                liveActivitySettingDialog(view!!.id)
            }

            R.id.imgKf -> ConversationFragment::class.java.startCommon(this)
            R.id.layoutAudienceNum -> {
                // The live id is passed to the customer URL as a string.
                WebActivity.start(this, WebUrlHelper.getCustomerUrl("live", "" + liveId), true)
            }
            R.id.layoutPartSell -> {
                DistributorRecordDataActivity.startLiveData(this, liveId)
            }

            R.id.layoutLiveAudience -> {
                WebActivity.start(
                    this,
                    WebUrlHelper.getLiveAudienceUrl(
                        liveId,
                        if (curLiveShopInfo?.value?.isClose ?: false) 2 else 1,
                    ),
                    "直播观众"
                );
            }

            R.id.layoutLiveInvite -> {
                curLiveShopInfo?.value?.let {
                    LiveHelper.liveShareH5(this, it)
                }
                ClickEventTrackerHelper.onEvent("live_rebroadcast_invite")
            }

            R.id.layoutComment -> {
                curLiveShopInfo?.value?.let { data ->
                    RealTimeCommentFragment.start(this, liveId, data.liveType, data.orgId)
                }
            }
            R.id.layout_moment_link -> {
                curLiveShopInfo?.value?.apply {
                    ProductDistriJoinMaterialActivity.start(this@LiveAssistantAct, this)
                        .lifecycleNor(lifecycle).subscribe()
                }
            }
            R.id.layoutAct -> {
                curLiveShopInfo?.value?.apply {
                    LiveWarmUpFragment.start(this@LiveAssistantAct, this)
                        .lifecycleNor(lifecycle)
                        .subscribe()
                }
            }

            R.id.btnDelay -> {
                // A live whose every segment is record replay is refused with a toast. Otherwise,
                // one material dialog is created on first use and reused afterwards.
                if (curLiveShopInfo?.value?.isAllRecordReplay() ?: false) {
                    ViewUtils.showToast("录制重播的直播间暂不支持转播其他频道")
                    return
                }
                if (materialDialog == null) {
                    materialDialog = LiveMaterialDialog.newInstance(true)
                }
                materialDialog?.show(this)
                ClickEventTrackerHelper.onEvent("live_rebroadcast_channel")
            }

            R.id.layout_task_act -> {
                curLiveShopInfo?.value?.apply {
                    TaskExcitationListFrag.startActResult(this@LiveAssistantAct, this)
                        .lifecycleNor(lifecycle)
                        .subscribe()
                }
            }
            else -> {}
        }
    }

    /**
     * Time the settings dialog was last requested, used to drop taps within 1000 ms. For example,
     * taps at 5000 and 5600 ms open once, and a tap at 6100 ms opens again.
     */
    private var liveDialogShowTime = 0L
    private val redPointDispose = DisposeHelper()

    private fun liveActivitySettingDialog(viewId: Int) {
        // The throttle timestamp is set before the closed check, so a refused tap still blocks
        // taps for the next second.
        if (System.currentTimeMillis() - liveDialogShowTime < 1000) return
        liveDialogShowTime = System.currentTimeMillis()

        // A live is treated as closed when its status equals the ordinal of LIVE_CLOSE.
        if (curLiveShopInfo?.value?.status == LiveHelper.LiveStatus.LIVE_CLOSE.ordinal) {
            ViewUtils.showToast("直播已结束，无法使用")
            return
        }
        var tab = idIndex[viewId]
        tab?.also {
            LiveActivitySettingDialog()
                .setIs2Tran(false)
                .show(this, liveId, it)
        }
    }

    /**
     * Filled in initView and read by both dialog paths in the click handler.
     */
    private val idIndex = HashMap<Int, LiveActivitySettingDialog.ShowTab>()

}
