/*
 * Lists live streams, videos and the extra OBS and anchor-camera tiles in a two-column grid, and
 * lets the user switch the current broadcast to a tapped item. Each page load zips four requests:
 * an OBS tile (first page only), the server page of lives and videos, an optional camera tile, and
 * the server's current selection. The selection is stored in selectId and selectMediaType, which
 * MAdapter reads to highlight a tile and onItemClick reads to decide whether a tap is a change. A
 * confirmed tap either goes through toSwitchLive or calls liveSwitch directly, then closes the
 * host dialog and refreshes the host activity. liveShopInfo, fetched once in initView, blocks
 * switching for record and lesson live types, and the EventBus registration in initView is paired
 * with the unregistration in onDestroy.
 */
package com.briralia.handshop.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AccountHelper.getUser
import com.briralia.handshop.Config
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.R
import com.briralia.handshop.activity.LiveAssistantAct
import com.briralia.handshop.activity.LiveSelectVideoAct
import com.briralia.handshop.activity.LiveSettingAct
import com.briralia.handshop.dialog.LiveMaterialDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.helper.LiveHelper.EventData
import com.briralia.handshop.helper.LiveHelper.EventType.BRO_LIVE_DELAY_SHOW
import com.briralia.handshop.helper.LiveHelper.EventType.BRO_LIVE_START_PULL
import com.briralia.handshop.helper.LiveHelper.LiveStatus
import com.briralia.handshop.helper.LiveHelper.LiveStatus.TO_LIVE
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.Data
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.HttpApiService.api
import com.briralia.handshop.http.HttpApiService.createLifecycleNor
import com.briralia.handshop.http.HttpApiService.createLifecycleRequest
import com.briralia.handshop.http.HttpApiService.schedulersDataTransformer
import com.briralia.handshop.modle.live.LiveMaterialData
import com.briralia.handshop.modle.live.LiveOBSData
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.modle.live.LiveShopInfo.MediaType
import com.briralia.handshop.modle.live.LiveShopInfo.MediaType.ANCHOR_CAMERA
import com.briralia.handshop.modle.live.LiveShopInfo.MediaType.LIVE
import com.briralia.handshop.modle.live.LiveShopInfo.MediaType.OBS
import com.briralia.handshop.modle.live.LiveShopInfo.MediaType.RECORD_REPLAY
import com.briralia.handshop.modle.live.LiveShopInfo.MediaType.VIDEO
import com.briralia.handshop.modle.live.LiveSwitchResult
import com.briralia.handshop.modle.live.ReqLiveSwitch
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.DataUtil.isZero
import com.briralia.handshop.utils.DataUtil.listIsNull
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.ViewUtils.getDefaultView
import com.briralia.handshop.utils.ViewUtils.showToast
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.Truss
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Acts as its own item click listener, so the taps on the adapter in getAdapter are handled by
 * onItemClick below.
 */
class LiveMaterialFragment : ListViewFragment<Any?, IPresenter<Any?>>(),
    BaseQuickAdapter.OnItemClickListener {
    /**
     * Bound by ButterKnife. Its text and color come from loadOBSStatus, and a tap on it is handled
     * in onViewClicked.
     */
    @JvmField
    @BindView(R.id.tvOBS)
    var tvOBS: TextView? = null
    private var gridLayoutManager: GridLayoutManager? = null
    /**
     * Read from the fragment arguments. When true, the first page gets a camera tile built locally
     * rather than returned by the server.
     */
    private var showCameraItem = false
    private val data: MutableList<LiveMaterialData> = ArrayList()
    /**
     * Taken from the host activity's LIVE_ID extra, and 0 when that extra is absent. Every request
     * in this fragment is made for this id.
     */
    private var liveId: Long = 0
    /**
     * Set by selectData on each load. The value is "0" when the server's JSON has no selectId, and
     * null before the first load completes.
     */
    private var selectId: String? = null
    /**
     * The media type ordinal of the server's current selection, and 0 when it is missing.
     * onItemClick compares it with the tapped item's type.
     */
    private var selectMediaType = 0

    override fun initView() {
        super.initView()
        // EventBus throws when the same subscriber registers twice, so this relies on initView
        // running once per registration; onDestroy undoes it.
        EventBus.getDefault().register(this)
        arguments?.let {
            showCameraItem = it.getBoolean("showCameraItem")
        }
        activity?.intent?.let {
            liveId = it.getLongExtra("LIVE_ID", 0L)
        }
        // Kept in a field so updateLayoutManager can put the same grid back after an empty state
        // has swapped in a linear manager.
        gridLayoutManager = GridLayoutManager(context, 2)
        recycleView.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        recycleView.layoutManager = gridLayoutManager
        recycleView.setBackgroundColor(Color.TRANSPARENT)
        getAdapter().setOnItemClickListener(this)
        // Fetches the OBS status once only to set the tvOBS label. The emitted value is discarded.
        createLifecycleNor(loadOBSStatus(), lifecycle)
            .subscribe()//先拿一次OBS的状态

        // Until this returns, liveShopInfo is null. The record and lesson checks compare with ==
        // true, so a tap made before it arrives passes those checks.
        HttpApiService.createLifecycleRequest(api.getLiveShopInfo(liveId), lifecycle)
            .subscribe {
                liveShopInfo = it.data
            }
    }

    private var liveShopInfo: LiveShopInfo? = null

    /**
     * Requests fixed pages of 20 items, and pageIndex is forwarded unchanged. Only the payload
     * list is emitted.
     */
    private fun listData(pageIndex: Int): Observable<MutableList<LiveMaterialData>> {
        return api.queryLiveAndVideoList(liveId, pageIndex, 20)
            .compose(schedulersDataTransformer())
            .map { it.data }
    }

    /**
     * The response payload is turned into a string and parsed as JSON, with null parsing as an
     * empty object. It emits true only to give zip its fourth value.
     */
    private fun selectData(): Observable<Boolean> {
        return api.liveGetSwitch()
            .compose(schedulersDataTransformer())
            .map {
                val jsonObject = JSONObject(it.data?.toString() ?: "{}")
                selectId = jsonObject.optString("selectId", "0")
                selectMediaType = jsonObject.optInt("selectMediaType", 0)
                true
            }
    }

    /**
     * zip emits once all four sources have emitted. Only the OBS source has its errors replaced by
     * an empty Data, so a failed OBS query still lets the list show. An error from any other
     * source fails the whole load and lands in onError.
     */
    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        Observable.zip(
            loadObs(pageIndex).onErrorReturnItem(Data<LiveMaterialData>()),
            listData(pageIndex),
            obtainCameraItem(pageIndex),
            selectData()
            ,
            { obsData: Data<LiveMaterialData>, liveMaterialData: MutableList<LiveMaterialData>, cameraItem: Data<LiveMaterialData>, result: Boolean ->
                val currentData = if (liveMaterialData.isNotEmpty()) liveMaterialData[0]
                else LiveMaterialData()
                // Both extra tiles are inserted at index 0, OBS first and then the camera, so the
                // camera comes first. For example, server items [A, B] with both tiles give
                // [camera, OBS, A, B]. The inserts go into the server's list itself.
                if (obsData.data != null) liveMaterialData.add(0, obsData.data)
                if (cameraItem.data != null) liveMaterialData.add(
                    0,
                    cameraItem.data
                )
                liveMaterialData
            }).lifecycleNor(lifecycle)
            .subscribe(
                object : BaseObserver<List<LiveMaterialData>>(context, false, true) {
                    // After the adapter is filled, a BRO_LIVE_DELAY_SHOW event is posted carrying
                    // whether the adapter now holds any items.
                    override fun fire(data: List<LiveMaterialData>) {
                        super.fire(data)
                        refreshing(data)
                        EventBus.getDefault().post(
                            EventData.newInstance(
                                BRO_LIVE_DELAY_SHOW,
                                getAdapter().data.isNotEmpty()
                            )
                        )
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        refreshingFail()
                    }
                }
            )
    }

    /**
     * The camera tile exists only on page 1 when showCameraItem is set. Its id and orgId are both
     * the user's orgId, so the selection test in convert compares selectId against the org id. An
     * empty Data has null data, so the zip adds nothing.
     */
    private fun obtainCameraItem(pageIndex: Int): Observable<Data<LiveMaterialData>> {
        return if (showCameraItem && pageIndex == 1) {
            Observable.just(
                Data<LiveMaterialData>().setData(
                    LiveMaterialData().setMediaType(ANCHOR_CAMERA.ordinal).setId(
                        getUser().orgId
                    ).setOrgId(getUser().orgId)
                )
            )
        } else {
            Observable.just(Data<LiveMaterialData>())
        }
    }

    /**
     * doOnNext runs on every emission, so both the call from initView and the page-1 call from
     * loadObs refresh the label. A cbStatus above 0 shows the syncing text in the primary color;
     * otherwise the add prompt is shown in grey.
     */
    private fun loadOBSStatus(): Observable<Data<LiveOBSData>> {
        return api.liveGetObsPush(liveId, 1)
            .compose(schedulersDataTransformer())
            .doOnNext {
                if (it.data != null && it.data.cbStatus > 0) {
                    tvOBS?.text = "OBS直播推流正在同步中..."
                    tvOBS?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
                } else {
                    tvOBS?.text = "+ 添加OBS直播推流"
                    tvOBS?.setTextColor(Color.parseColor("#bbbbbb"))
                }
            }
    }

    /**
     * Kotlin binds the map only to the else branch, so later pages emit an empty Data without
     * querying. On page 1, expireTime is multiplied by 1000 and compared with Config.serverTime(),
     * and that same product is stored as the tile's duration, which convert later reads as the
     * expiry instant. For example, an expireTime of 2000 gives 2,000,000. When it is not ahead of
     * the server time, no tile is produced.
     */
    private fun loadObs(pageIndex: Int): Observable<Data<LiveMaterialData>> {
        return if (pageIndex != 1) {
            Observable.just(Data<LiveMaterialData>())
        } else loadOBSStatus()
            .map {
                if ((it.data?.expireTime ?: 0L) * 1000 > Config.serverTime()) {
                    return@map Data<LiveMaterialData>().setData(
                        LiveMaterialData().setMediaType(OBS.ordinal).setId(
                            getUser().orgId
                        )
                            .setDuration((it.data?.expireTime ?: 0L) * 1000)
                    )
                }
                Data<LiveMaterialData>()
            }
    }

    /**
     * Builds MAdapter on first use and caches it in the inherited adapter field. The cast lets the
     * base class's generic field hold it.
     */
    override fun getAdapter(): BaseQuickAdapter<*, *> {
        if (adapter == null) {
            adapter = MAdapter() as BaseQuickAdapter<Any?, BaseViewHolder>
        }
        return adapter
    }

    /**
     * Both buttons open LiveSelectVideoAct with the intent's LIVE_ID and the cached liveShopInfo:
     * tvOBS passes 2 and tvAdd passes 0. tvAdd is refused with a toast for record or lesson live
     * types.
     */
    @OnClick(R.id.tvOBS, R.id.tvAdd)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.tvOBS -> {
                LiveSelectVideoAct.start(
                    activity,
                    activity?.intent?.getLongExtra("LIVE_ID", 0L), liveShopInfo, 2
                )
            }
            R.id.tvAdd -> {
                if (liveShopInfo?.isAllRecordType() == true || liveShopInfo?.isLessonType() == true) {//录制/课程直播不支持添加其他视频
                    val tips = if (liveShopInfo?.isAllRecordType() == true) "录制" else "课程"
                    showToast(tips + "直播不支持添加其他视频")
                    return
                }
                LiveSelectVideoAct.start(
                    activity,
                    activity?.intent?.getLongExtra("LIVE_ID", 0L), liveShopInfo, 0
                )
            }
        }
    }

    /**
     * mediaType is used as an ordinal into MediaType. An out-of-range value skips every binding
     * step, leaving the layout as inflated.
     */
    inner class MAdapter : BaseQuickAdapter<LiveMaterialData, BaseViewHolder>(
        R.layout.item_live_material_live
    ) {
        override fun convert(helper: BaseViewHolder, item: LiveMaterialData) {
            // A non-recyclable holder is never reused for another item. No branch here restores
            // the views another branch hides or restyles.
            helper.isRecyclable = false
            if (item.mediaType >= 0 && item.mediaType < MediaType.values().size) {
                helper.isRecyclable = false
                val type = MediaType.values()[item.mediaType]
                when (type) {
                    RECORD_REPLAY,
                    LIVE -> {
                        // A planned broadcast shows a blue badge with a white dot and its
                        // formatted start time. Anything else shows a red badge with the live text
                        // and no dot.
                        val toLive = LiveStatus.getStatus(item.status) == TO_LIVE
                        helper.setBackgroundRes(
                            R.id.tvTime,
                            if (toLive) R.drawable.bg_live_blue else R.drawable.bg_live_red
                        )
                            .setText(R.id.tvName, item.nickName)
                            .setText(R.id.tvTitle, item.name)
                            .setText(
                                R.id.tvTime,
                                if (toLive) TimeUtil.formatTime(
                                    "MM.dd  HH:mm",
                                    item.planStartTime
                                ) + "开播" else "直播中"
                            )
                        (helper.getView<View>(R.id.tvTime) as TextView).setCompoundDrawables(
                            if (toLive) ViewUtils.getDrawable(this@LiveMaterialFragment.context, R.drawable.dot_ffffff) else null,
                            null,
                            null,
                            null
                        )
                        // Loads the streamer avatar through ImageProxy with size argument 17.
                        ImageProxy.loadOssTumbnail(
                            item.avatarImg,
                            helper.getView(R.id.imgHead),
                            17
                        )
                    }
                    // Video tiles show only the formatted duration. Name, title and avatar are
                    // hidden.
                    VIDEO -> {
                        helper.setText(R.id.tvTime, TimeUtil.getVideoTime(item.duration))
                            .setGone(R.id.tvName, false)
                            .setGone(R.id.tvTitle, false)
                            .setGone(R.id.imgHead, false)
                    }
                    OBS -> {
                        // duration holds the expiry instant set in loadObs, so diff is the time
                        // left. An expired tile is removed in a posted task rather than during
                        // binding, and the return skips the image and selection steps below. For
                        // example, with diff 60000 the label is getRemainingTime(60000) plus the
                        // expiry suffix.
                        val diff: Long = item.duration - Config.serverTime()
                        if (diff <= 0) {
                            recycleView.post {
                                if (getData().remove(item)) notifyDataSetChanged()
                            }
                            return
                        }
                        val tips: String = TimeUtil.getRemainingTime(diff)
                        (helper.getView<View>(R.id.tvTime) as TextView).setCompoundDrawables(
                            null,
                            null,
                            null,
                            null
                        )
                        helper.setText(R.id.tvTime, tips + "后失效")
                            .setGone(R.id.tvOBS, true)
                            .setGone(R.id.layoutBot, false)
                    }
                    // The camera tile shows tvOBS with a colored caption and a camera drawable
                    // above the text, and hides the time badge and the bottom layout.
                    ANCHOR_CAMERA -> {
                        helper.setGone(R.id.tvOBS, true)
                            .setGone(R.id.tvTime, false)
                            .setText(
                                R.id.tvOBS, TextSpanHelper.newInstance()
                                    .append(
                                        "主播摄像头视频",
                                        TextSpanHelper.createForegroundColorSpan("#5870a5")
                                    ).build()
                            )
                            .setGone(R.id.layoutBot, false)
                        (helper.getView<View>(R.id.tvOBS) as TextView).setCompoundDrawables(
                            null,
                            ViewUtils.getDrawable(this@LiveMaterialFragment.context, R.drawable.img_live_camera),
                            null,
                            null
                        )
                    }
                    else -> {
                    }
                }
                // OBS tiles get a flat light-grey fill. Every other type loads item.img through
                // makeHttpUrl with size argument 145.
                if (type == OBS) {
                    helper.setImageDrawable(R.id.imgSource, ColorDrawable(Color.parseColor("#f4f4f4")))
                } else {
                    ImageProxy.loadOssTumbnail(
                        ImageProxy.makeHttpUrl(item.img),
                        helper.getView(R.id.imgSource), 145
                    )
                }
                // A tile is selected when isZero rejects selectId, selectId equals the item id as
                // a string, and either the media types match or the item is the camera. For
                // example, selectId "42" with selectMediaType 1 selects an item with id 42 and
                // type 1, but not one with id 42 and type 2.
                var select = (!isZero(selectId)
                        && TextUtils.equals(selectId, "" + item.id)
                        && (DataUtil.equals(selectMediaType, item.mediaType)
                        || item.mediaType == ANCHOR_CAMERA.ordinal))

                // TextUtils.isEmpty is true for null too, so with no selection id the camera tile
                // counts as selected.
                if (TextUtils.isEmpty(selectId)) {
                    select = (select
                            || item.mediaType == ANCHOR_CAMERA.ordinal)
                }
                helper.getView<View>(R.id.foreView).isSelected = select

            }
        }
    }

    /**
     * Runs in this order: type restrictions, the check for planned broadcasts, the test for
     * whether the tap changes the selection, a confirm dialog, and then one of two switch paths.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val data = adapter.data[position] as LiveMaterialData

        // A null selectId becomes the string "null", which never equals an item id, so every tap
        // then counts as a change.
        val currentId = selectId.toString()

        val currentMediaType = selectMediaType
        var containsEnt = false
        // Only OBS tiles skip the record and lesson live restrictions. Each restriction shows its
        // own toast and stops the tap.
        if (!data.isOBS()) {
            if (liveShopInfo?.isAllRecordType() == true) {
                showToast("录制直播不支持转播其他直播间")
                return
            }
            if (liveShopInfo?.isLessonType() == true) {
                showToast("课程直播不支持转播其他直播间")
                return
            }
        }

        // A live or replay whose status is still planned cannot be rebroadcast, so a one-button
        // notice is shown and nothing is switched.
        if (MediaType.getMediaType(data.mediaType) == LIVE || MediaType.getMediaType(data.mediaType) == RECORD_REPLAY) {
            if (LiveStatus.getStatus(data.status) == TO_LIVE) {
                SimpleDialog.buildConfirmDialog(
                    "预告直播暂不可转播，待开播后即可进行转播。",
                    "知道了", context
                ).apply {
                    setCenterGravity()
                }.show(activity)
                return
            }
        }

        //未选中的内容或OBS才可切换
        if (!TextUtils.equals(data.id.toString() + "", currentId)
            || data.mediaType != currentMediaType
            || data.isOBS()
        ) {
            // When the current live has not started yet, the prompt gains a highlighted first
            // line, and containsEnt is set so toSwitchLive resumes the live before switching.
            var tips: CharSequence = "确定当前直播切换为选中的转播内容？"
            if (liveShopInfo != null && liveShopInfo?.liveWillStart() == true) {
                tips = Truss()
                    .pushSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorPrimary)))
                    .append("当前直播为预播状态，暂未开播\n")
                    .popSpan()
                    .append("确定开始直播并转播选中的内容？")
                    .build()
                containsEnt = true
            }
            val content = tips
            // rxShow emits the user's choice. Only true continues, and the subscription is tied to
            // the fragment lifecycle.
            createLifecycleNor(
                SimpleDialog.buildConfirmDialog(content, "确定", "暂不", context).apply {
                    setGravity(Gravity.CENTER)
                }.rxShow(activity), lifecycle
            )
                .subscribe {
                    if (it) {
                        if (!data.isOBS()//obs 走liveSwitch
                            && data.mediaType != ANCHOR_CAMERA.ordinal//摄像头走liveSwitch
                        ) {
                            toSwitchLive(data, containsEnt)
                        } else {
                            // An error from checkOBS or verifyVip ends the chain before liveSwitch
                            // is called.
                            val zipOne =
                                //obs无需验证
                                if (data.mediaType == OBS.ordinal) {
                                    Observable.just(true)
                                } else {
                                    LiveHelper.checkOBS(activity, liveId)
                                        .flatMap { LiveHelper.verifyVip() }
                                        .map { true }
                                }
                            //兼容OBS状态
                            val mediaType = if (data.mediaType == OBS.ordinal) MediaType.OBS.ordinal else MediaType.LIVE.ordinal
                            // OBS keeps the OBS ordinal and the camera is sent with the LIVE
                            // ordinal, both as switch type 1 on this fragment's liveId. On
                            // success, updateIndex closes the dialog and refreshes the host.
                            createLifecycleRequest(
                                zipOne.observeOn(Schedulers.io()).flatMap {
                                    api.liveSwitch(
                                        ReqLiveSwitch().setLiveId(liveId).setSwitchType(1)
                                            .setMediaType(mediaType)
                                            .setSelectId("" + data.id).setSelectMediaType(mediaType)
                                    )
                                }, lifecycle
                            )
                                .subscribe(object : BaseObserver<Data<LiveSwitchResult>>(context) {
                                    override fun fire(value: Data<LiveSwitchResult>) {
                                        super.fire(value)
                                        updateIndex(data, value.data?.liveRecord?.get(0))
                                    }
                                })
                        }
                    }
                }
        }
    }

    /**
     * Looks up the live currently running. An id of 0 or less throws an AppException inside
     * filter, which arrives at the observer as an error. The switch request then goes to that
     * running id rather than liveId.
     */
    private fun toSwitchLive(liveMaterialData: LiveMaterialData, isNeedCreate: Boolean) {
        createLifecycleNor(
            LiveHelper.getLivingLiveId()
                .filter {
                    if (it <= 0) {
                        throw AppException("直播间已关闭，请重新开播")
                    }
                    true
                }.flatMap {
                    // resumeLive acts on this fragment's liveId, and its result is mapped back to
                    // the running id, so the next step still receives that id.
                    if (isNeedCreate) {
                        LiveHelper.resumeLive(liveId, null)
                            .compose(schedulersDataTransformer())
                            .map { _ -> it }
                    } else {
                        Observable.just(it)
                    }
                }
                .flatMap { livingId ->

                    api.liveSwitch(
                        ReqLiveSwitch()
                            .setLiveId(livingId)
                            .setVideoUrl(liveMaterialData.relaVideoUrl)
                            .setMediaType(liveMaterialData.mediaType)
                            .setSwitchType(if (DataUtil.equals(liveMaterialData.orgId, AccountHelper.getUser().orgId)) 1 else 2)
                            .setOtherLiveId(liveMaterialData.id)
                            .setSelectMediaType(liveMaterialData.mediaType)
                            .setSelectId("" + liveMaterialData.id)
                    )
                        .compose(schedulersDataTransformer())
                }, lifecycle
        )
            .subscribe(object : BaseObserver<Data<LiveSwitchResult>>(context, true, true) {
                // The first returned live record is passed to updateCurr along with the tapped
                // item.
                override fun fire(value: Data<LiveSwitchResult>) {
                    super.fire(value)
                    updateCurr(liveMaterialData, value.data.liveRecord[0])
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subscribeEvent(eventData: EventData) {
        when (eventData.type) {
            BRO_LIVE_START_PULL -> {
            }
            else -> {
            }
        }
    }

    /**
     * Does different work for each host: it dismisses a LiveMaterialDialog parent fragment and
     * refreshes a LiveAssistantAct activity. Any other host gets neither step.
     */
    fun updateIndex(liveMaterialData: LiveMaterialData?, liveShopInfo: LiveShopInfo?) {
        if (parentFragment is LiveMaterialDialog) {
            (parentFragment as LiveMaterialDialog).dismiss()
        }
        if (activity is LiveAssistantAct) {
            (activity as LiveAssistantAct).doRefresh()
        }
    }

    /**
     * A LiveSettingAct host is told about the new content before the common close and refresh in
     * updateIndex.
     */
    private fun updateCurr(liveMaterialData: LiveMaterialData, liveShopInfo: LiveShopInfo) {
        if (activity is LiveSettingAct) {
            (activity as LiveSettingAct).changeLive(liveMaterialData, liveShopInfo)
        }
        updateIndex(liveMaterialData, liveShopInfo)
    }

    /**
     * Every refresh picks the layout manager again, because the previous state may have installed
     * a linear one.
     */
    override fun refreshing(list: List<*>?, state: RefreshState) {
        super.refreshing(list, state)
        updateLayoutManager()
    }

    /**
     * With items, the cached two-column grid is installed. With none, a new LinearLayoutManager is
     * used so the empty view is laid out in a single column.
     */
    private fun updateLayoutManager() {
        if (!listIsNull(adapter.data)) {
            recycleView.layoutManager = gridLayoutManager
        } else {
            recycleView.layoutManager = LinearLayoutManager(context)
        }
    }

    override fun onLoadDataEmpty() {
        updateLayoutManager()
    }

    /**
     * A failed load is shown the same way as an empty one.
     */
    override fun onLoadDataFail() {
        onLoadDataEmpty()
    }

    /**
     * A centered placeholder with an image and text, shown when the list is empty.
     */
    override fun getEmptyView(): View {
        return getDefaultView(R.drawable.empty_data, "暂无内容", Gravity.CENTER, 0)
    }

    /**
     * Unregisters before the base teardown, matching the registration in initView.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_live_material
    }

    companion object {
        fun resetCurr() {
        }
    }
}
