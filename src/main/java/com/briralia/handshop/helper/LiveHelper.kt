package com.briralia.handshop.helper

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import butterknife.ButterKnife
import com.briralia.handshop.Config
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.databinding.ItemLiveSettingCoverBinding
import com.briralia.handshop.dialog.LiveEditInputDialog
import com.briralia.handshop.dialog.LiveGoodsDialog
import com.briralia.handshop.dialog.LiveUserDialog
import com.briralia.handshop.ext.getBinder
import com.briralia.handshop.ext.getLiveDataDelegate
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.LiveUserComment
import com.briralia.handshop.modle.OrgInfo
import com.briralia.handshop.modle.dynamic.OnlineProductInfo
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.modle.req.LiveRomSetting
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.vm.liveData.LiveDataProperty
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * The default reads the top activity and casts it, so building with no arguments throws
 * ClassCastException when that activity is not a FragmentActivity.
 */
class LiveHelper(activity: FragmentActivity = MApplication.getInstance().topAct as FragmentActivity, type: Type = Type.AUDIENCE) {

    enum class ActType {
        SINGLE,
        BOTH
    }

    enum class Type {
        ANCHOR,
        SHARE_ANCHOR,
        AUDIENCE,
        SHARE_AUDIENCE
    }

    enum class LiveType(var type: Int) {
        NOR(1),
        TIMING(2),
        LIVE_RECORD(3),
        LIVE_RECORD_TIMING(4),
        LIVE_RECORD_REPLAY(5),
        LIVE_LESSON_TIMING(7),
        LIVE_LESSON(8),
        LIVE_LOOP_RECORD_REPLAY(9)
    }

    enum class LiveStatus {
        EMPTY,
        TO_LIVE,
        LIVING,
        LIVE_PAUSE,
        LIVE_CLOSE,
        LIVE_CANCEL;

        companion object {
            /**
             * Maps a status code to its enum value; codes outside 1 until the enum size fall back to TO_LIVE
             */
            @JvmStatic
            fun getStatus(liveStatus: Int): LiveStatus {
                return if (liveStatus > 0 && liveStatus < values().size) values()[liveStatus] else TO_LIVE
            }
        }
    }

    companion object {
        private val SP_CAMERA_IS_FONT = LiveHelper::class.java.name + "SP_CAMERA_IS_FONT"
    }

    lateinit var fragmentActivity: FragmentActivity

    var isAtALL: Int = 2
    var liveGoodsDialog: LiveGoodsDialog? = null
        private set
    var liveId = 0L
        set(value) {
            field = value
            liveGoodsDialog?.liveId = value
        }
    val liveUserDialog = LiveUserDialog()
    val liveShopInfoLiveData = getLiveDataDelegate(LiveShopInfo())
    var liveShopInfo by liveShopInfoLiveData
    var liveRomSetting = LiveRomSetting()
    var localType: Type? = null
    var actType = ActType.SINGLE
    var curStatus = LiveStatus.LIVING

    val showRecordLiveData = getLiveDataDelegate(false)
    val orgInfoLD = getLiveDataDelegate(OrgInfo())

    /**
     * The setter stores the time in norPlanTime for NOR lives and in recordPlanTime for all other
     * types. Before the live starts (uncreated or about to start), the getter returns
     * planStartTime, or the stored per-type time while planStartTime is 0. After that it returns
     * the actual startTime.
     */
    val planStartTimeLiveData = LiveDataProperty(0L, { v ->
        if (liveShopInfo.liveType == LiveType.NOR.type) liveShopInfo.norPlanTime = v else liveShopInfo.recordPlanTime = v
        v
    }, {
        if (liveShopInfo.isUnCreate() || liveShopInfo.liveWillStart()) {
            if (liveShopInfo.planStartTime == 0L) {
                if (liveShopInfo.liveType == LiveType.NOR.type) liveShopInfo.norPlanTime else liveShopInfo.recordPlanTime
            } else {
                liveShopInfo.planStartTime
            }
        } else {
            liveShopInfo.startTime
        }
    })

    var timingTime by planStartTimeLiveData

    /**
     * Every change refreshes the config, but an info whose id is zero leaves liveId unchanged.
     */
    init {
        liveShopInfoLiveData.observeForever { info ->
            if (!liveShopInfoIsEmpty(info)) {
                liveId = info.id
            }
            refreshLiveConfig()
        }
    }

    var anchorOrgId = 0L
    var localTimingTime = 0L
    private val localProductInfos: ArrayList<OnlineProductInfo> = ArrayList()
    private var coverVH: CoverVH? = null
    var originEnableVedio = 0
    var isNetCheckValue = false
        private set
    private var recordSize = 100
    private var recordMaxId: String? = null
    private var recordDispose: Disposable? = null
    private val recordChatList: ArrayList<LiveUserComment> = ArrayList()
    private var recordChatEndTime = 0L
    var curEndTime = 0L
    var curStartTime: Long? = null

    init {
        // Kotlin runs initializers and init blocks in source order, so every field declared above
        // is already set when init runs.
        init(activity, type)
    }

    fun isLocalAllAudience() = isAudience(localType)

    fun isLocalAnchor(): Boolean = localType == Type.ANCHOR
    fun isLocalShareAnchor(): Boolean = localType == Type.SHARE_ANCHOR
    fun isLocalAllAnchor(): Boolean = isLocalAnchor() || isLocalShareAnchor()

    /**
     * Resolves liveId on the io scheduler. Only a missing id (zero or below) on a live that is not
     * a record replay triggers a server lookup. Otherwise the current value is emitted directly.
     */
    fun obtainLiveId(): Observable<Long> {
        return Observable.just(true)
                .observeOn(Schedulers.io())
                .flatMap {
                    if (liveId <= 0 && !liveShopInfo.isAllRecordReplay()) {
                        HttpApiService.api.getLiveInfo(anchorOrgId, 1)
                                .compose(HttpApiService.schedulersDataTransformer())
                                .map {
                                    if (it.data != null) {
                                        // optLong yields 0 when "id" is absent. With null data,
                                        // the old liveId (still not positive) is emitted.
                                        liveId = JSONObject(it.data.toString()).optLong("id")
                                    }
                                    liveId
                                }
                    } else {
                        Observable.just(liveId)
                    }
                }
    }

    private var onClosePush: ((LiveHelper) -> Unit)? = null
    private var onPauseLive: ((LiveHelper) -> Unit)? = null

    fun getCoverImgPath(): String? {
        // Prefers the uploaded image as an http URL and falls back to the local file until an
        // upload has set img.
        return if (TextUtils.isEmpty(liveShopInfo.img)) liveShopInfo.localPath else ImageProxy.makeHttpUrl(liveShopInfo.img)
    }

    fun getXcxCardImgPath(): String? {
        return if (TextUtils.isEmpty(liveShopInfo.xcxCardUrl)) liveShopInfo.localXcxCardPath else ImageProxy.makeHttpUrl(liveShopInfo.xcxCardUrl)
    }

    @JvmOverloads
    fun liveShopInfoIsEmpty(liveShopInfo: LiveShopInfo = this.liveShopInfo) = DataUtil.isZero(liveShopInfo.id)


    /**
     * A null viewGroup skips view binding, but liveShopInfo is still replaced.
     */
    @JvmOverloads
    fun initCover(viewGroup: ViewGroup?, liveShopInfo: LiveShopInfo = this.liveShopInfo, lifecycleOwner: LifecycleOwner): LiveHelper {
        viewGroup?.run {
            coverVH = CoverVH()
            ButterKnife.bind(coverVH!!, viewGroup)

            val layoutSettingCover: RelativeLayout? = findViewById(R.id.layoutSettingCover)
            layoutSettingCover?.getBinder<ItemLiveSettingCoverBinding>()?.apply {
                setLiveHelper(this@LiveHelper)
                this.lifecycleOwner = lifecycleOwner
            }
        }

        this@LiveHelper.liveShopInfo = liveShopInfo
        return this@LiveHelper
    }

    fun butterBind(viewGroup: ViewGroup?, liveShopInfo: LiveShopInfo): LiveHelper {
        viewGroup?.run {
            coverVH = CoverVH()
            ButterKnife.bind(coverVH!!, viewGroup)
        }
        this@LiveHelper.liveShopInfo = liveShopInfo
        return this@LiveHelper
    }

    fun showActTime(): LiveHelper {
        coverVH?.run {
            ViewUtils.setVisible(layoutActTime, true)
        }
        return this@LiveHelper
    }


    /**
     * Uploads only when there is a local file and no remote image yet. The stored URL is
     * Config.ossBaseUrl plus the returned path, so later calls reuse it without uploading again.
     * With neither image set, the stream fails with AppException.
     */
    fun uploadCover(context: Context): Observable<String> {
        return Observable.just(true)
                .flatMap {
                    if (TextUtils.isEmpty(liveShopInfo.img) && !TextUtils.isEmpty(liveShopInfo.localPath)) {
                        FileUploadHelper.startUploadFile(context, liveShopInfo.localPath)
                                .map { img ->
                                    liveShopInfo.img = Config.ossBaseUrl + img
                                    liveShopInfo.img
                                }
                    } else if (TextUtils.isEmpty(liveShopInfo.img)) throw AppException("请选择封面")
                    else Observable.just(liveShopInfo.img)
                }
    }

    /**
     * Emits the edited title only. liveShopInfo.name is left unchanged here.
     */
    fun showEditLiveNameDialog(): Observable<String> {
        return LiveEditInputDialog(fragmentActivity, "修改直播间标题", liveShopInfo.name).rxShow()
    }
}
