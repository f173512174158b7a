package com.briralia.handshop.helper

import android.text.TextUtils
import android.text.format.DateUtils
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.activity.RelativeProductActivity
import com.briralia.handshop.dialog.LiveGoodsDialog
import com.briralia.handshop.ext.baseSub
import com.briralia.handshop.ext.ob
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.modle.req.LiveRomSetting
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeNor
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.lifecycleRequest
import com.briralia.handshop.view.date.LiveDatePicker
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LiveHelper() {

    private var anchorOrgId: Long = 0
    var coverVH: CoverVH? = null
    var fragmentActivity: FragmentActivity? = null
    var liveId: Long = 0
    private var localType: Type? = null
    private val liveRomSetting = LiveRomSetting()
    private val localProductInfos = arrayListOf<OnlineProductInfo>()
    private var liveGoodsDialog: LiveGoodsDialog? = null
    private var isNetCheckValue: Boolean = false

    enum class Type {
        ANCHOR,
        SHARE_ANCHOR,
        AUDIENCE,
        SHARE_AUDIENCE
    }

    /**
     * 设置直播名称
     */
    fun editLiveName() {
        val lifecycle = fragmentActivity?.lifecycle ?: return
        lifecycleNor(showEditLiveNameDialog(), lifecycle).subscribe(object : BaseObserver<String>() {
            override fun fire(value: String) {
                super.fire(value)
                // Before the live is created, the name is kept locally only. Afterwards it goes to
                // the server first, and the local name changes only on a successful response.
                if (liveShopInfo.isUnCreate) {
                    liveName = value
                    refreshLiveConfig()
                } else {
                    lifecycleRequest(modifyLiveRecord(LiveRomSetting().apply {
                        setLiveId(this@LiveHelper.liveId)
                        setName(value)
                    }), lifecycle).baseSub(object : BaseObserver<JsonNode>(fragmentActivity) {
                        override fun fire(data: JsonNode?) {
                            super.fire(data)
                            liveName = value
                            refreshLiveConfig()
                        }
                    })
                }
            }
        })
    }

    /**
     * 预告直播时间
     */
    @JvmOverloads
    fun showLiveTimeSettingDialog(
        selTime: Long? = timingTime,
        title: String = "预告直播时间",
        timeRange: Long = 30 * 24 * 60 * 60 * 1000L
    ): Observable<Long> {
        // Lower bound is server time plus one minute, so the earliest pickable slot lies a minute
        // ahead. With the default range of 30 * 24 * 60 * 60 * 1000 = 2,592,000,000 ms, the upper
        // bound is that bound plus 30 days.
        val systemTime = Config.serverTime() + DateUtils.MINUTE_IN_MILLIS
        val timingTime = if (selTime != null && selTime > 0) selTime else systemTime
        val maxTimingTime = systemTime + timeRange
        // A preset time outside [systemTime, maxTimingTime] is dropped and the picker opens at
        // systemTime instead.
        val selectTime = if (timingTime >= systemTime && timingTime <= maxTimingTime) timingTime else systemTime
        return LiveDatePicker.showDatePickerSpecific(
            fragmentActivity,
            selectTime,
            systemTime,
            maxTimingTime,
            title,
            "yyyy-MM-dd HH:mm"
        ).filter {
            // Rechecked against the current server time because the picker can stay open past the
            // bound. A rejected pick shows a toast and emits nothing downstream.
            if (it < Config.serverTime()) {
                ViewUtils.showToast("不能小于当前时间")
                return@filter false
            } else
                return@filter true
        }
    }

    /**
     * 显示定时时间
     */
    fun showTimeDialog(timeCallBack: (() -> Unit)? = null) {
        val lifecycle = fragmentActivity?.lifecycle ?: return
        lifecycleNor(
            showLiveTimeSettingDialog(),
            lifecycle
        ).subscribe(object : BaseObserver<Long>() {
            override fun fire(value: Long) {
                this@LiveHelper.timingTime = value
                refreshLiveConfig()
                timeCallBack?.invoke()
            }
        })
    }

    /**
     * 获取直播信息，直播未创建或需要重新加载时从网络获取
     */
    @JvmOverloads
    fun obtainLiveShopInfo(reload: Boolean = false): Observable<HttpResult<LiveShopInfo>> {
        // Wraps the current liveShopInfo so both branches share the HttpResult type. It is built
        // before the condition is checked.
        val ob = HttpResult<LiveShopInfo>().apply {
            data = liveShopInfo
        }.ob
        // Parsed as (liveId > 0 && isUnCreate) || reload, since && binds tighter than ||. So
        // reload alone selects the network branch even when liveId is 0.
        return (liveId > 0 && liveShopInfo.isUnCreate || reload).judge(
            Companion.obtainLiveShopInfo(liveId).composeNor()
                .doOnNext { liveShopInfoHttpResult ->
                    liveShopInfoHttpResult.data?.let {
                        // Cached fields change only when the response carries data. A null data
                        // leaves anchorOrgId and liveShopInfo as they were.
                        anchorOrgId = it.orgId
                        isNetCheckValue = it.isEnableShareLive
                        liveShopInfo = it
                    }
                },
            ob,
        )
    }

    /**
     * 获取主播机构id，未获取过时先加载直播信息
     */
    fun obtainAnchorOrgId(): Observable<Long> {
        return Observable.just(true)
            .flatMap {
                // A value of zero or below counts as not loaded. The map reads the field after
                // obtainLiveShopInfo's doOnNext has had its chance to set it.
                if (anchorOrgId <= 0) {
                    obtainLiveShopInfo().map { anchorOrgId }
                } else {
                    Observable.just(anchorOrgId)
                }
            }
            .doOnNext { liveGoodsDialog?.setAnchorOrgId(anchorOrgId) }
    }

    @JvmOverloads
    fun init(
        fragmentActivity: FragmentActivity?,
        type: Type?,
        liveGoodsDialog: LiveGoodsDialog? = this.liveGoodsDialog ?: LiveGoodsDialog(this)
    ): LiveHelper {
        this.fragmentActivity = fragmentActivity
        localType = type
        this.liveGoodsDialog = liveGoodsDialog
        liveGoodsDialog?.setType(type)
        return this
    }

    /**
     * 刷新直播间设置信息
     */
    fun refreshLiveConfig() {
        // Without a cover holder there is no view to update.
        if (coverVH == null) {
            return
        }
        if (!TextUtils.isEmpty(coverImgPath)) {
            coverVH?.imgCover?.let {
                ImageProxy.load(coverImgPath, coverVH?.imgCover, R.drawable.ic_default_color)
            }
        }
        if (liveName != null) {
            coverVH?.tvLiveName?.text = liveName
        }
        if (coverVH?.tvActStartTime != null) {
            coverVH?.tvActStartTime?.text = obtainActStartTime()
        }
        if (coverVH?.tvActEndTime != null) {
            coverVH?.tvActEndTime?.text = obtainActEndTime()
        }
    }

    fun obtainActTime(): String {
        return if (liveShopInfo.activityStartTime != null && liveShopInfo.activityEndTime != null) {
            "${obtainActStartTime()}-${obtainActEndTime()}"
        } else
            "未设置"
    }

    fun obtainActStartTime(): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        val activityStartTime = liveShopInfo.activityStartTime
        val startDate = activityStartTime?.let {
            Date(it)
        }
        return startDate?.let {
            formatter.format(it)
        } ?: "未设置"
    }

    fun obtainActEndTime(): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        val activityEndTime = liveShopInfo.activityEndTime
        val endDate = activityEndTime?.let {
            Date(it)
        }
        return endDate?.let {
            formatter.format(it)
        } ?: " 未设置"
    }

    /**
     * Start falls back to activityStartTime, then to a positive planStartTime, and otherwise to
     * the current server time.
     */
    fun getDefaultActStartTime(liveShopInfo: LiveShopInfo): Long {
        return liveShopInfo.activityStartTime ?: (liveShopInfo.planStartTime <= 0).judge(
            Config.serverTime(),
            liveShopInfo.planStartTime
        )
    }

    /**
     * The default end is one millisecond after the endTime that TimeUtil reports for the day of
     * the default start.
     */
    fun getDefaultActEndTime(liveShopInfo: LiveShopInfo): Long {
        return liveShopInfo.activityEndTime
            ?: (TimeUtil.getThisDayStartAndEndTime(
            getDefaultActStartTime(
                liveShopInfo
            )
        ).endTime + 1L)
    }

    /**
     * 添加商品
     */
    fun startAddGoodsOB(): Observable<Boolean> {
        val liveId = this.liveId
        return RelativeProductActivity
            .start(
                fragmentActivity,
                liveId,
                liveGoodsDialog?.getLocalInfos()
            )
            .map {
                if (it?.data != null) {
                    // as? yields null when the extra is not a List.
                    val productInfo = it.data.getSerializableExtra("data") as? List<OnlineProductInfo>
                    // With no live id yet, a new selection replaces the local list. Otherwise it
                    // is handed to arrayNotRepeatAdd together with the existing items.
                    if (DataUtil.isZero(this@LiveHelper.liveId)) {
                        getLocalProductInfos().clear()
                    }
                    DataUtil.arrayNotRepeatAdd(getLocalProductInfos(), productInfo)
                }
                // Emits true even when the page returned no result.
                return@map true
            }
    }

    /**
     * 返回本地产品信息
     */
    fun getLocalProductInfos(): ArrayList<OnlineProductInfo> {
        // When a dialog is attached, its list is the source of truth and localProductInfos is
        // bypassed.
        return liveGoodsDialog?.getLocalInfos() ?: localProductInfos
    }

    /**
     * 直播创建参数
     */
    fun obtainLiveRomSettingOB(): Observable<LiveRomSetting> {
        return Observable.just(true)
            .filter {
                // checkActTime runs before the setting is built. The filter itself always passes.
                checkActTime(liveShopInfo.activityStartTime, liveShopInfo.activityEndTime)
                return@filter true
            }
            .map {
                return@map obtainLiveRomSetting()
            }
    }

    private fun obtainLiveRomSetting(): LiveRomSetting {
        // The same LiveRomSetting instance is mutated and returned on every call, so earlier
        // callers see later values.
        return liveRomSetting.apply {
            setLiveId(this@LiveHelper.liveId)
                .setCoverPath(this@LiveHelper.coverPath)
                .setName(this@LiveHelper.liveName)
                .setIsShare(liveShopInfo.isShare)
                .setActivityStartTime(liveShopInfo.activityStartTime)
                .setActivityEndTime(liveShopInfo.activityEndTime)
            enableVideo = liveShopInfo.enableVedio
            watchThreshold = liveShopInfo.watchThreshold
            livePwd = liveShopInfo.livePwd
            payAmount = liveShopInfo.payAmount
            tryTime = liveShopInfo.tryTime
            virtualAudience = liveShopInfo.virtualAudience
            enableIntroduce = liveShopInfo.enableIntroduce
            introduceFont = liveShopInfo.introduceFont
            introduceBg = liveShopInfo.introduceBg
            commissionScale = liveShopInfo.commissionScale
            secondCommissionScale = liveShopInfo.secondCommissionScale
            enableLiveShare = liveShopInfo.enableLiveShare
            noticeFont = liveShopInfo.noticeFont
            enableNotice = liveShopInfo.enableNotice
            extendText = liveShopInfo.extendText?.trim()?.toString()
        }
    }

    var coverPath: String?
        get() {
            return liveShopInfo.img
        }
        set(value) {
            liveShopInfo.img = value
        }

    var liveName: String?
        get() {
            return liveShopInfo.name
        }
        set(value) {
            // A null name is stored as an empty string.
            liveShopInfo.name = value.orEmpty()
        }
}
