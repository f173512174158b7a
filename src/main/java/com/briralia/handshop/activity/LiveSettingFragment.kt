package com.briralia.handshop.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.R
import com.briralia.handshop.dialog.LiveCloseDialog
import com.briralia.handshop.ext.doMain
import com.briralia.handshop.fragment.tiktok_live.helper.TikTokLiveHelper
import com.briralia.handshop.helper.DynamicListHelper
import com.briralia.handshop.helper.FloatLiveHelper
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.HttpResult
import com.briralia.handshop.modle.live.LiveMaterialData
import com.briralia.handshop.modle.live.LiveRecordInfo
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.modle.live.ReqLiveCreate
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.registerLifecycle
import com.briralia.handshop.utils.composeNor
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.vm.LiveVM
import com.fasterxml.jackson.databind.JsonNode
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The live room inside LiveSettingAct. The anchor sets up the live (cover, title, times) and
 * starts and ends it; a viewer sees the live's state. The camera pusher and the player are devices
 * whose stand-ins show and send nothing, so the room shows the live's info only. Each time the live
 * is shown, LiveSettingFragmentRefreshUi lays the fore layer (waiting, paused, ended) for its status.
 */
class LiveSettingFragment : Fragment() {

    lateinit var liveHelper: LiveHelper
        private set

    var localType: LiveHelper.Type = LiveHelper.Type.AUDIENCE
        private set

    private var anchorOrgId: Long = 0L

    /** What tvForeFun offers once a live with a replay has ended. */
    val STR_FUN_RECORD = "查看回放"

    /** The room's floating window: none, as no first-commit line opens one. */
    var floatLiveHelper: FloatLiveHelper? = null

    /** The dialog of the good being explained: none, as no first-commit line shows one. */
    var liveExplainDialog: DialogFragment? = null

    /** The lifecycle the room's requests follow: the view's, while the room has one. */
    val lifecycleRegistry: Lifecycle?
        get() = if (view != null) viewLifecycleOwner.lifecycle else null

    /** The camera pusher and the record player (stand-ins), over layoutVideo. */
    private val device by lazy { TikTokLiveHelper(requireActivity(), viewLifecycleOwner.lifecycle, requireView().findViewById(R.id.layoutVideo)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_live_setting, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val intent = requireActivity().intent
        localType = intent.getSerializableExtra("type") as? LiveHelper.Type ?: LiveHelper.Type.AUDIENCE
        anchorOrgId = intent.getLongExtra("anchorOrgId", 0L)
        liveHelper = LiveHelper(requireActivity(), localType, lifecycle)
        requireActivity().viewModel<LiveVM>().liveHelper.value = liveHelper
        // Where the close dialog (LiveCloseDialog) ends: the live closed, its end page; paused, the pusher stops.
        liveHelper.onClosePush = { doMain(::showEndPage) }
        liveHelper.onPauseLive = { LiveSettingFragmentRefreshUi(LiveHelper.LiveStatus.LIVE_PAUSE, this, null, null).invoke(false) }
        // The style chosen for a new live (LiveStyleDialog) comes as its LiveShopInfo.
        @Suppress("DEPRECATION")
        (intent.getParcelableExtra<LiveShopInfo>("liveShopInfo"))?.let { style ->
            liveHelper.liveShopInfo = liveHelper.liveShopInfo.setLiveType(style.liveType)
                .setLiveStyle(style.liveStyle).setShare(style.isShare).setEnableLiveShare(style.enableLiveShare)
        }
        liveHelper.initCover(view.findViewById(R.id.layoutSettingCover), lifecycleOwner = viewLifecycleOwner)
        view.findViewById<View>(R.id.btnPush).setOnClickListener { startLive() }
        view.findViewById<View>(R.id.btnStopLive).setOnClickListener { stopLive() }
        view.findViewById<View>(R.id.btnShare).setOnClickListener {
            LiveHelper.platformShareDialogShow(requireActivity(), liveHelper.liveShopInfo, anchorOrgId)
                .lifecycleNor(lifecycle).subscribe(object : BaseObserver<Boolean>(requireActivity()) {})
        }
        view.findViewById<View>(R.id.imgShareIcon).setOnClickListener { view.findViewById<View>(R.id.btnShare).performClick() }
        view.findViewById<View>(R.id.tvAddGoods).setOnClickListener { liveHelper.liveGoodsDialog?.show(requireActivity()) }
        // The anchor's 素材: the drawer of the live's materials, whose pick switches what the live plays (changeLive).
        ViewUtils.setVisible(view.findViewById<View>(R.id.tvMaterial), !LiveHelper.isAudience(localType))
        view.findViewById<View>(R.id.tvMaterial).setOnClickListener { (requireActivity() as LiveSettingAct).showDrawer() }
        // The goods dialog's list posts the live's goods count (GOOD_NUM_UPDATE); it shows beside 商品.
        EventBus.getDefault().registerLifecycle(this, viewLifecycleOwner.lifecycle)
        view.findViewById<View>(R.id.tvForeFun).setOnClickListener {
            LiveRecordActivity.start(requireActivity(), anchorOrgId, liveHelper.liveId)
                .subscribe(object : BaseObserver<androidx.fragment.app.FragmentActivity>() {})
        }
        reInitWait(anchorOrgId, intent.getLongExtra(LiveHelper.Constants.LIVE_ID, 0L), null)
    }

    /** Shows the live [liveId] of the anchor [orgId] (after a swipe to it, [img] its cover). */
    fun reInitWait(orgId: Long, liveId: Long, img: String?) {
        anchorOrgId = orgId
        liveHelper.liveId = liveId
        if (liveId > 0L) {
            liveHelper.obtainLiveShopInfo(true).composeNor().lifecycleNor(lifecycle)
                .subscribe(object : BaseObserver<HttpResult<LiveShopInfo>>(requireActivity()) {
                    override fun fire(value: HttpResult<LiveShopInfo>) {
                        super.fire(value)
                        showLive()
                    }
                })
        } else {
            showLive()
        }
    }

    /** Before the anchor's push (re)starts: the live is shown afresh. */
    fun refreshAnchorBeforePush() {
        if (view != null) reInitWait(anchorOrgId, liveHelper.liveId, null)
    }

    /** Back to the room from its floating window: the live is shown afresh. */
    fun resumeFloatLive() {
        if (view != null) reInitWait(anchorOrgId, liveHelper.liveId, null)
    }

    /** The anchor switched what the live plays to [liveMaterialData] (of the live [liveShopInfo]). */
    fun anchorSwitch(liveMaterialData: LiveMaterialData, liveShopInfo: LiveShopInfo?) {
        liveShopInfo?.let { liveHelper.liveShopInfo = it }
        showLive()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeEvent(eventData: LiveHelper.EventData) {
        if (eventData.type == LiveHelper.EventType.GOOD_NUM_UPDATE) {
            view?.findViewById<TextView>(R.id.tvGoodNum)?.let { LiveHelper.getGoodNumDes(eventData.content as Int, localType, it) }
        }
    }

    fun onBackPressed() {
        requireActivity().finish()
    }

    private fun showLive() {
        if (view == null) return
        val info = liveHelper.liveShopInfo
        val status = if (info.isUnCreate) LiveHelper.LiveStatus.EMPTY else LiveHelper.LiveStatus.getStatus(info.status ?: 0)
        showTitle(info)
        anchorHandleLiveStatus(status)
        liveHelper.refreshLiveConfig()
        LiveSettingFragmentRefreshUi(status, this, null, null).invoke(false)
    }

    /** The live's title (for an anchor's live not yet made, 创建直播). */
    fun showTitle(info: LiveShopInfo) {
        view?.findViewById<TextView>(R.id.tvTitle)?.text = info.name ?: if (LiveHelper.isAudience(localType)) "" else "创建直播"
    }

    /** The status line, and the anchor's setup and start/end buttons, for [status]; the goods dialog learns whether the live is on air. */
    fun anchorHandleLiveStatus(status: LiveHelper.LiveStatus) {
        val view = view ?: return
        val anchor = !LiveHelper.isAudience(localType)
        view.findViewById<TextView>(R.id.tvLiveStatus).text = when (status) {
            LiveHelper.LiveStatus.LIVING -> "直播中"
            LiveHelper.LiveStatus.LIVE_PAUSE -> "直播暂停中"
            LiveHelper.LiveStatus.LIVE_CLOSE -> "直播已结束"
            LiveHelper.LiveStatus.LIVE_CANCEL -> "直播已取消"
            LiveHelper.LiveStatus.EMPTY -> "未开播"
            else -> "直播未开始"
        }
        val living = status == LiveHelper.LiveStatus.LIVING || status == LiveHelper.LiveStatus.LIVE_PAUSE
        liveHelper.liveGoodsDialog?.setLiving(living)
        view.findViewById<View>(R.id.layoutSettingCover).visibility = if (anchor && !living) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.btnPush).visibility = if (anchor && (!living || status == LiveHelper.LiveStatus.LIVE_PAUSE)) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.btnStopLive).visibility = if (anchor && living) View.VISIBLE else View.GONE
    }

    /** A viewer's room while the live runs: its share icon (the anchor shares with btnShare). */
    fun audienceConfig() {
        ViewUtils.setVisible(view?.findViewById(R.id.imgShareIcon), LiveHelper.isAudience(localType))
    }

    /** Shows the network's state ([status]) under the room; an empty one hides it. */
    fun updateNetStatus(status: String) {
        val tvNetStatus = view?.findViewById<TextView>(R.id.tvNetStatus) ?: return
        tvNetStatus.text = status
        ViewUtils.setVisible(tvNetStatus, status.isNotEmpty())
    }

    fun stopPlay() = device.stopPlay()

    fun stopPush() = device.stopPush()

    /** The camera's picture shows again (while the push is stopped). */
    fun startCameraPreview() = device.preview()

    /** Plays the recording of [info] (a replay live) in the room. */
    fun playRecord(info: LiveShopInfo) {
        device.videoPlayInit()
        device.startPlay(listOf(LiveRecordInfo().setVideoUrl(info.vedioUrl)))
    }

    /** Makes (or resumes) the live on the server with its cover, title and the goods picked, then it is on air; a paused live is resumed (恢复直播). */
    private fun startLive() {
        val info = liveHelper.liveShopInfo
        if (info.isPause) {
            LiveHelper.resumeLive(liveHelper.liveId, info.liveType).compose(HttpApiService.schedulersDataTransformer()).map { it.isSuccess }
                .lifecycleNor(lifecycle).subscribe(AnchorResumeLiveObserver(this, requireActivity()))
            return
        }
        Observable.just(true).flatMap {
            if (info.name.isNullOrBlank()) throw AppException("请输入直播间标题")
            liveHelper.uploadCover(requireContext())
        }.flatMap { cover ->
            HttpApiService.createRequest(HttpApiService.api.liveCreate(
                ReqLiveCreate.newInstance().setLiveId(liveHelper.liveId.takeIf { it > 0L })
                    .setLiveType(info.liveType ?: LiveHelper.LiveType.NOR.type)
                    .setName(info.name).setImg(cover).setIsShare(info.isShare).setEnableLiveShare(info.enableLiveShare)
                    .setProducts(liveHelper.getLocalProductInfos().map { ReqLiveCreate.CreateLiveGood.from(it) })
            ))
        }.composeNor().lifecycleNor(lifecycle).subscribe(object : BaseObserver<Data<JsonNode>>(requireActivity(), true, true) {
            override fun fire(value: Data<JsonNode>) {
                super.fire(value)
                val id = value.data?.path("id")?.asLong(0L) ?: 0L
                if (id > 0L) liveHelper.liveId = id
                // The room's 素材 drawer (LiveMaterialFragment) reads the live from the activity's LIVE_ID.
                requireActivity().intent.putExtra(LiveHelper.Constants.LIVE_ID, liveHelper.liveId)
                info.id = liveHelper.liveId
                info.status = LiveShopInfo.STATUS_LIVING
                info.orgId = AccountHelper.getUser().orgId
                liveHelper.liveShopInfo = info
                DynamicListHelper.notifyListDataChange()
                showLive()
            }
        })
    }

    /** Offers to pause or end the live (LiveCloseDialog). */
    private fun stopLive() {
        LiveCloseDialog(liveHelper).show(requireActivity())
    }

    /** Once the live is closed: its end page. */
    private fun showEndPage() {
        val activity = requireActivity()
        LiveAnchorCloseAct.start(activity, anchorOrgId, liveHelper.liveId)
            .subscribe(object : BaseObserver<androidx.fragment.app.FragmentActivity>() {})
        activity.finish()
    }

    companion object {
        /** Whether the anchor's guide is still to be shown (a user setting). */
        const val SP_ANCHOR_SHOW_GUIDE = "LiveSettingFragment_SP_ANCHOR_SHOW_GUIDE"
    }
}
