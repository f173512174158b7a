/*
 * Shows a paged list of live-stream moments in one of three modes, chosen by the integer passed to
 * newInstance and read back as type: 0 for all lives, 1 for recorded replays and 2 for live
 * replays, as the factory comment states. getReqData turns the mode into request filters,
 * getAdapter binds each row's buttons, labels, status text and clickable description, and the two
 * click handlers open detail screens or start flows. Deletes and returned results go through
 * removeAt, which keeps liveHistoryCount in step and reports it to the nearest enclosing
 * LiveCenterFragment. Every onResume reloads page 1, so changes made on screens opened from here
 * show up on return.
 */
package com.briralia.handshop.fragment

import android.app.Activity
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.business_school.course_details.CourseDetailsFragment
import com.briralia.handshop.dialog.LiveCenterMenuDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.ext.setStyle
import com.briralia.handshop.ext.toIntColor
import com.briralia.handshop.helper.AdapterHelper
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.activity.LiveRecordActivity
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.getIntValue
import com.briralia.handshop.modle.Res.AllMomentInfo
import com.briralia.handshop.modle.dynamic.AllMomentReqData
import com.briralia.handshop.modle.dynamic.DynamicInfo
import com.briralia.handshop.modle.live.LiveShopInfo
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.getColorIdSpan
import com.briralia.handshop.utils.getIfNullValue
import com.briralia.handshop.utils.glideLoadOss
import com.briralia.handshop.utils.getVisible
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.view.CustomBgButton
import com.briralia.handshop.view.RoundButton
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_live_history.*

open class LiveHistoryFragment : MomentListFragment(), BaseQuickAdapter.OnItemChildClickListener,
    BaseQuickAdapter.OnItemClickListener {

    // Count reported to the parent tab: copied from allRecord when a refresh runs, then lowered by
    // one per removed row, but never below zero.
    private var liveHistoryCount = 0
    // Menu dialog opened from a row's more button; kept so that a confirmed delete can dismiss it,
    // and cleared afterwards.
    private var menuDialog: LiveCenterMenuDialog? = null

    companion object {

        /**
         * @param type 0 全部直播，1录播回放,2 直播回放
         */
        fun newInstance(type: Int): LiveHistoryFragment {
            // The mode goes into the arguments under the key "TYPE"; for example, newInstance(2)
            // gives the live-replay list, with its own tip text and request filters.
            return LiveHistoryFragment().apply {
                arguments = bundleOf(Pair("TYPE", type))
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_live_history
    }

    override fun loadDataOnResume(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Reloads from the first page on every resume, so lives created, deleted or re-recorded on
        // other screens are reflected when the user comes back.
        loadData(1)
    }

    override fun initView() {
        super.initView()
        // Pull-to-refresh is off, so this list only reloads through onResume and through removeAt
        // when it becomes empty.
        refreshLayout?.setEnableRefresh(false)
        // This fragment handles both the per-button clicks registered in getAdapter and taps on a
        // whole row.
        adapter.setOnItemChildClickListener(this)
        adapter.onItemClickListener = this

        // Only the two replay modes get a tip banner; in mode 0, tvTips keeps whatever visibility
        // the layout gives it.
        if (type == 2) {
            tvTips.visibility = View.VISIBLE
            tvTips.text = "直播回放仅保留首次普通直播时的视频（开启保存回放开关后保存）。"
        } else if (type == 1) {
            tvTips.visibility = View.VISIBLE
            tvTips.text = "仅保留首次直播时录制的内容、互动详情和原始数据，后续若生成新直播，将不再保留在录制库中。"
        }
    }

    // Chains a confirm dialog on the main thread into the delete request on the io scheduler:
    // confirming calls deleteDynamicMessages with the moment id, and cancelling emits false.
    // Because the chain starts from just(true), the outer branch always reaches the dialog.
    private fun toDel(dynamicInfo: DynamicInfo, position: Int) {
        Observable.just(true)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                if (it) {
                    SimpleDialog.buildConfirmDialog(
                        "删除后将不可恢复，确定删除？",
                        "确定",
                        "取消", context
                    )
                        .rxShow(activity)
                        .observeOn(Schedulers.io())
                        .flatMap {
                            if (it) {
                                // The response body is ignored, and any successful response maps
                                // to true; a failed request ends in BaseObserver instead of
                                // emitting false.
                                HttpApiService.api.deleteDynamicMessages(dynamicInfo.momentId)
                                    .compose(HttpApiService.schedulersDataTransformer())
                                    .map {
                                        true
                                    }
                            } else {
                                Observable.just(false)
                            }
                        }
                } else {
                    Observable.just(false)
                }
            }
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<Boolean>(context, true, true) {
                // Only a confirmed, successful delete removes the row; position is the one
                // captured when the menu was opened.
                override fun fire(value: Boolean) {
                    super.fire(value)
                    if (value) {
                        removeAt(position)
                        menuDialog?.dismiss()
                        menuDialog = null
                    }
                }
            })
    }

    // Drops the row and redraws the whole list, then pushes the lowered count to the parent tab.
    // For example, with 5 records the tab shows 4. If the list becomes empty, page 1 is reloaded
    // so the view refills from the server instead of staying blank.
    fun removeAt(position: Int) {
        adapter.data.removeAt(position)
        adapter.notifyDataSetChanged()
        // Guards against a negative count when allRecord was 0 or had not been copied yet.
        if (liveHistoryCount > 0) {
            liveHistoryCount -= 1
        }
        refreshAllRecord()
        if (DataUtil.listIsNull(adapter.data)) {
            loadData(1)
        }
    }

    // Only the Refreshing state reseeds the count from allRecord and reports it; other states
    // leave liveHistoryCount as it is.
    override fun refreshing(data: List<AllMomentInfo>?, state: RefreshState?) {
        super.refreshing(data, state)
        if (state === RefreshState.Refreshing) {
            liveHistoryCount = allRecord
            refreshAllRecord()
        }
    }

    // Walks up the parentFragment chain and stops at the first LiveCenterFragment at any depth,
    // passing it this list's type and count; if there is none, nothing is reported.
    private fun refreshAllRecord() {
        var parent = parentFragment
        while (parent != null) {
            if (parent is LiveCenterFragment) {
                parent.refreshTabDataCount(type, liveHistoryCount)
                break
            }
            parent = parent.parentFragment
        }
    }

    override fun refreshComplete() {
        super.refreshComplete()
        // Clears the loading indicator once the base class reports that the load is finished.
        hideLoading()
    }

    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        // The loading state 4 is only set while isInit is still false, so later reloads happen
        // without that state change.
        if (!isInit) {
            setState(4)
        }
    }

    // Mode 0 is the all-lives list; many binding branches show the ID, status, stats and badges
    // only in this mode.
    fun isAllLiveList(): Boolean {
        return type == 0
    }

    private fun isLiveRecord(): Boolean {
        return type == 1
    }


    // Binds each row from item.dynamicInfo.liveInfo. A row that lacks either one still gets its
    // top-line setting, then returns early with every other view left as laid out.
    override fun getAdapter(): BaseQuickAdapter<AllMomentInfo, *> {
        return AdapterHelper.createAdapter<AllMomentInfo>(R.layout.item_live_history, null) { helper, item ->
            helper.setIsRecyclable(false)
            // Only the first row shows the top divider, because the second argument is the visible
            // flag.
            helper.setGone(R.id.viewTopLine, helper.layoutPosition != 0)
            val dynamicInfo = item.dynamicInfo ?: return@createAdapter
            val liveInfo = dynamicInfo.liveInfo ?: return@createAdapter
            // Recording playback needs a video, a closed live, and a live that is not one of the
            // record-replay kinds.
            ViewUtils.setVisible(
                helper.getView<RoundButton>(R.id.btnLookRecord),
                liveInfo.haveVideo() && liveInfo.isClose() && !liveInfo.isAllRecordReplay()
            )


            /*仅已结束或已取消的非课程直播展示数据*/
            ViewUtils.setVisible(
                (liveInfo.isClose() || liveInfo.isCancel()) && isAllLiveList() && !liveInfo.isLessonType(),
                helper.getView<RoundButton>(R.id.btnLiveData),
            )
            // Creating a new live from this row needs a closed, recorded live and an account for
            // which isOpenRecordingWhite is true.
            ViewUtils.setVisible(
                liveInfo.isClose() && liveInfo.isRecord && AccountHelper.isOpenRecordingWhite(),
                helper.getView<RoundButton>(R.id.btnCreateNewLive)
            )

            // These ids are routed to onItemChildClick, which switches on the clicked view id.
            helper.addOnClickListener(
                R.id.btnMore,
                R.id.btnComment,
                R.id.btnShare,
                R.id.btnViewer,
                R.id.btnLookRecord,
                R.id.btnLiveData,
                R.id.btnCreateNewLive,
                R.id.btnCopy
            )


            // The more button is hidden only for lesson-type lives that have no video.
            helper.setGone(R.id.btnMore, liveInfo.haveVideo() || !liveInfo.isLessonType());

            val imageView = helper.getView<ImageView>(R.id.ivCoverImage)
            imageView.glideLoadOss(liveInfo.img, 90)


            helper.setText(R.id.tvTitle, liveInfo.name)


            // The replay suffix appears only in mode 0 and only when a video exists; for example,
            // a vertical live with video is labelled "竖屏丨回放".
            val replayExt = if (liveInfo.haveVideo() && isAllLiveList()) "丨回放" else ""
            helper
                .setGone(R.id.labelRecord, liveInfo.isRecord && isAllLiveList())
                .setGone(
                    R.id.btnPayLive,
                    liveInfo.watchThreshold == LiveShopInfo.WatchThreshold.PAY_AMOUNT.value
                )
                .setText(
                    R.id.tvLiveStyle,
                    if (liveInfo.isVertical()) "竖屏$replayExt" else "横屏$replayExt"
                )
            // The top bar, with the ID and status, exists only in the all-lives mode, and so does
            // everything inside the following if.
            helper.getView<LinearLayout>(R.id.layoutTop).visibility = isAllLiveList().getVisible()
            if (isAllLiveList()) {
                helper.setText(R.id.tvLiveId, "ID：${liveInfo.id}")
                val closed = liveInfo.isClose()
                val pause = liveInfo.isPause()
                val cancel = liveInfo.isCancel()
                // The checks run in order closed, paused, cancelled, so a live that is both closed
                // and paused gets the gray closed color.
                helper.getView<TextView>(R.id.tvStatus).setTextColor(
                    if (closed) {
                        MApplication.getAppColor(R.color.gray_888888)
                    } else if (pause) {
                        MApplication.getAppColor(R.color.red_f0142d)
                    } else if (cancel) {
                        ColorUtil.getColor(R.color.gray_888888)
                    } else {
                        MApplication.getAppColor(R.color.black_222222)
                    }
                )
                // The status icon starts hidden on every bind; only the live-now and will-start
                // branches of the status text show it again.
                ViewUtils.setGone(helper.getView<ImageView>(R.id.ivStatus))

                //直播间观众
                val isShowViewer = !liveInfo.isLessonType()
                ViewUtils.setVisible(helper.getView<RoundButton>(R.id.btnViewer), isShowViewer)
                if (isShowViewer) {
                    // The badge needs a positive count and a visible viewer button. Counts over 99
                    // become null and fall back to "99+": 150 shows "99+", while 42 shows "42".
                    helper.setGone(
                        R.id.tvViewerCount,
                        liveInfo.liveOnlinePeopleCount > 0 && helper.getView<View>(R.id.btnViewer).visibility == View.VISIBLE
                    ).setText(
                        R.id.tvViewerCount,
                        (if (liveInfo.liveOnlinePeopleCount > 99) null else liveInfo.liveOnlinePeopleCount?.toString()) ?: "99+"
                    )
                }

                //直播间互动
                if (liveInfo.isLiveNow()) {
                    // The comment button and its badge show only while a non-lesson live is
                    // running; otherwise both are hidden. The badge uses the same 99+ cap.
                    helper.setGone(
                        R.id.btnComment,
                        !liveInfo.isLessonType()
                    ).setGone(
                        R.id.tvMessageCount,
                        liveInfo.liveCommentCount > 0 && helper.getView<View>(R.id.btnComment).visibility == View.VISIBLE
                    ).setText(
                        R.id.tvMessageCount,
                        (if (liveInfo.liveCommentCount > 99) null else liveInfo.liveCommentCount.toString()) ?: "99+"
                    )
                } else {
                    helper.setGone(R.id.tvMessageCount, false)
                        .setGone(R.id.btnComment, false)
                }
                // The replay label is restyled on every bind: blue for a single replay, orange for
                // a loop replay, and hidden for anything else.
                if (liveInfo.isRecordReplay()) {
                    helper.setGone(R.id.labelRecordReplay, true).getView<CustomBgButton>(R.id.labelRecordReplay)
                        .setStyle {
                            val color = "#3D60B5".toIntColor()
                            setBorderColor(color)
                            setTextColor(color)
                            text = "单次重播"
                        }
                } else if (liveInfo.isLoopRecordReplay()) {
                    helper.setGone(R.id.labelRecordReplay, true).getView<CustomBgButton>(R.id.labelRecordReplay)
                        .setStyle {
                            val color = "#FF4B02".toIntColor()
                            setBorderColor(color)
                            setTextColor(color)
                            text = "循环重播"
                        }
                } else {
                    helper.setGone(R.id.labelRecordReplay, false)
                }
                // Cancelled wins first. Record replays check will-start before live-now, while
                // ordinary lives check live-now first and also handle pause. Anything unmatched
                // shows an empty string, and some branches also reveal the status icon as a side
                // effect.
                helper.setText(
                    R.id.tvStatus,
                    if (liveInfo.isCancel()) {
                        "预告已取消"
                    } else if (liveInfo.isAllRecordReplay()) {
                        when {
                            liveInfo.liveWillStart() -> {
                                ViewUtils.setVisible(helper.getView<ImageView>(R.id.ivStatus))
                                helper.getView<ImageView>(R.id.ivStatus).setImageResource(R.drawable.live_time)
                                "录制重播即将开始"
                            }

                            liveInfo.isLiveNow() -> {
                                ViewUtils.setVisible(helper.getView<ImageView>(R.id.ivStatus))
                                ImageProxy.loadImage(
                                    helper.getView<ImageView>(R.id.ivStatus),
                                    R.drawable.img_living_red1
                                )
                                "录制重播中"
                            }

                            liveInfo.isClose() -> {
                                "录制重播已结束"
                            }

                            else -> {
                                ""
                            }
                        }
                    } else {
                        when {
                            liveInfo.isLiveNow() -> {
                                ViewUtils.setVisible(helper.getView<ImageView>(R.id.ivStatus))
                                ImageProxy.loadImage(
                                    helper.getView<ImageView>(R.id.ivStatus),
                                    R.drawable.img_living_red1
                                )
                                "直播中"
                            }

                            liveInfo.liveWillStart() -> {
                                ViewUtils.setVisible(helper.getView<ImageView>(R.id.ivStatus))
                                helper.getView<ImageView>(R.id.ivStatus).setImageResource(R.drawable.live_time)
                                "直播即将开始"
                            }

                            // The countdown in this text is a fixed string, not computed from the
                            // live's data.
                            liveInfo.isPause() -> {
                                "直播中断，29:59后自动结束"
                            }

                            liveInfo.isClose() -> {
                                "直播已结束"
                            }

                            else -> {
                                ""
                            }
                        }
                    }
                )
            }

            //直播时间
            val spanHelper = TextSpanHelper.newInstance()
            // Every segment below is appended to spanHelper and set on tvDesc once, at the end.
            val tvDesc = helper.getView<TextView>(R.id.tvDesc)
            // Loop replays show the planned start plus multiLoopRecordReplayStr as a link-colored
            // PlanStartTimeSpan; LinkMovementMethod is what lets that span receive taps.
            if (liveInfo.isLoopRecordReplay()) {

                helper.getView<TextView>(R.id.tvDesc).movementMethod = LinkMovementMethod.getInstance()
                spanHelper.append("开播时间：")
                spanHelper.append(
                    formatDateTime(liveInfo.planStartTime, "yyyy-MM-dd HH:mm") + liveInfo.multiLoopRecordReplayStr,
                    getColorIdSpan(R.color.blue_link_color),
                    PlanStartTimeSpan(liveInfo)
                )
            } else {
                // The recorded-replay mode shows the first-live time from openLiveTime, and other
                // modes use the status-dependent text from getLiveTimeByLiveStatus.
                spanHelper.append(
                    if (isLiveRecord()) {
                        "首次直播：${TimeUtil.formatTime("yyyy-MM-dd HH:mm", liveInfo.openLiveTime)}"
                    } else {
                        liveInfo.getLiveTimeByLiveStatus()
                    }
                )
            }

            // The newline puts the stats or the duration on their own line under the time.
            spanHelper.append("\n")

            // For non-lesson lives in mode 0, this builds "推广人数 N | 观众 N | 订单 N" and, while live,
            // adds an online count in the theme color. Lesson lives in mode 0 get no stats line,
            // and replay modes get only the duration.
            if (isAllLiveList()) {
                if (!liveInfo.isLessonType()) {
                    spanHelper.append("推广人数 ").append(item.promoteNum.toString())
                    spanHelper.append(" | ")
                    spanHelper.append("观众 ").append(item.dynamicInfo.livePeopleCount.getIfNullValue())
                    spanHelper.append(" | ")
                    val orderCountHelper =
                        spanHelper.append("订单 ").append(item.dynamicInfo.liveOrderCount.getIfNullValue())
                    if (liveInfo.isLiveNow()) {
                        orderCountHelper.append(" | ")
                            .append(
                                "在线 ${liveInfo.liveOnlinePeopleCount.getIfNullValue()}",
                                TextSpanHelper.createForegroundColorSpan(ColorUtil.getColor(R.color.theme_button_color))
                            )
                    }
                }
            } else {
                spanHelper.append("直播时长：${liveInfo.getLiveDuration()}")
            }

            // Lesson lives get an extra line with no underline that opens the course details for
            // lessonId; the movement method is set here too, since the loop-replay branch may not
            // have run.
            if (item.dynamicInfo.liveInfo.isLessonType()) {
                spanHelper.append(
                    "\n直播课程",
                    TextSpanHelper.createForegroundColorSpan("#FF5D77B6"),
                    object : ClickableSpan() {
                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                        }

                        override fun onClick(widget: View) {
                            CourseDetailsFragment.start(requireActivity(), liveInfo.lessonId)
                        }
                    }
                )

                helper.getView<TextView>(R.id.tvDesc).movementMethod = LinkMovementMethod.getInstance()
            }
            tvDesc.text = spanHelper.build()
        }
    }

    // Reuses one request object, creating it on first call, and rewrites its fields on each call.
    // informationSource is 4 for large-area admins and 3 otherwise. Mode 1 narrows to the two
    // recorded live types, mode 2 to normal and timing lives with enableVideo 2, and both keep
    // only closed lives; mode 0 leaves these filters as they were.
    override fun getReqData(): AllMomentReqData {
        val reqData = this.reqData ?: AllMomentReqData().also { this.reqData = it }
        return reqData.apply {
            informationSource = if (AccountHelper.getUser().isLargeAreaAdmin) {
                4
            } else {
                3
            }
            informationType = 7
            if (this@LiveHistoryFragment.type == 1) {
                liveTypes = arrayListOf(LiveHelper.LiveType.LIVE_RECORD.type, LiveHelper.LiveType.LIVE_RECORD_TIMING.type)
                // Status is sent as the enum ordinal of LIVE_CLOSE, so reordering LiveStatus
                // changes what the filter asks for.
                liveStatus = arrayListOf(LiveHelper.LiveStatus.LIVE_CLOSE.ordinal)
            } else if (this@LiveHistoryFragment.type == 2) {
                liveTypes = arrayListOf(LiveHelper.LiveType.NOR.type, LiveHelper.LiveType.TIMING.type)
                enableVideo = 2
                liveStatus = arrayListOf(LiveHelper.LiveStatus.LIVE_CLOSE.ordinal)
            }
        }
    }

    // Looks the row up by position in the adapter's data; an item that is not an AllMomentInfo is
    // ignored.
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val info = adapter.data[position] as? AllMomentInfo ?: return
        when (view.id) {
            R.id.btnComment -> {
                RealTimeCommentFragment.start(
                    requireActivity(),
                    info.dynamicInfo.liveInfo.id,
                    info.dynamicInfo.liveInfo.liveType,
                    info.dynamicInfo.liveInfo.orgId
                )
            }
            // The audience page URL carries the live id and the closed flag converted to an int.
            R.id.btnViewer -> {
                WebActivity.start(
                    requireActivity(),
                    WebUrlHelper.getLiveAudienceUrl(
                        info.dynamicInfo.liveInfo.id,
                        info.dynamicInfo.liveInfo.isClose().getIntValue()
                    ),
                    "直播观众"
                )
            }
            // Opens recording playback for a result. An OK result carrying "isDelete" sets
            // enableVedio to 1 and redraws the row in mode 0, and removes the row in the other
            // modes.
            R.id.btnLookRecord -> {
                LiveRecordActivity.startResult(
                    activity,
                    info.dynamicInfo.liveInfo.orgId,
                    info.dynamicInfo.liveInfo.id
                )
                    .lifecycleNor(lifecycle)
                    .subscribe(object : BaseObserver<ActivityResultInfo>() {
                        override fun fire(value: ActivityResultInfo?) {
                            super.fire(value)
                            if (value != null && value.resultCode == Activity.RESULT_OK && value.data.hasExtra(
                                    "isDelete"
                                )
                            ) {
                                if (isAllLiveList()) {
                                    info.dynamicInfo.liveInfo.enableVedio = 1
                                    adapter.notifyDataSetChanged()
                                } else {
                                    removeAt(position)
                                }
                            }
                        }
                    })


            }
            R.id.btnLiveData -> {
                LiveDataStatisticsFragment.start(info.dynamicInfo.liveInfo.id)
            }

            // hasSource is true only when both sourceLiveId and originalOrgId are nonzero. Any
            // emission from the menu, whatever its value, starts toDel, which asks for
            // confirmation once more before deleting.
            R.id.btnMore -> {
                val dynamicInfo = info.dynamicInfo ?: return
                val hasSource = 0L != dynamicInfo.sourceLiveId && dynamicInfo.originalOrgId != 0L
                val dialog = LiveCenterMenuDialog(type)
                dialog.hasSource = hasSource
                dialog.liveId = dynamicInfo.liveId
                dialog.liveInfo = dynamicInfo.liveInfo
                this.menuDialog = dialog

                dialog.rxShow(activity)
                    ?.lifecycleNor(lifecycle)
                    ?.subscribe {
                        toDel(dynamicInfo, position)
                    }
            }

            // Copies the live id as text to the clipboard and confirms with a toast.
            R.id.btnCopy -> {
                ViewUtils.showToast("直播id已复制")
                ViewUtils.copyData(info.dynamicInfo.liveInfo.id.toString(), context)
            }


            // After a successful creation, switches the parent to tab 0; unlike refreshAllRecord,
            // this only checks the direct parent.
            R.id.btnCreateNewLive -> {
                CreateNewLiveFragment.startForResult(
                    requireActivity(),
                    info.dynamicInfo.liveInfo
                )
                    .lifecycleNor(lifecycle)
                    .subscribe(object : BaseObserver<Boolean>() {
                        override fun fire(value: Boolean) {
                            super.fire(value)
                            val parentFragment = parentFragment
                            if (value && parentFragment is LiveCenterFragment) {
                                parentFragment.setCurrentTab(0, true)
                            }
                        }
                    })

            }
        }
    }

    // Tapping a row opens the live through LiveHelper.toLive with its id and org id, and
    // LiveStartObserver handles the result with the item, adapter and position. Rows without
    // liveInfo, and cancelled lives, do nothing.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val info = adapter.data[position] as? AllMomentInfo
        val dynamicInfo = info?.dynamicInfo
        val liveInfo = dynamicInfo?.liveInfo ?: return
        if (liveInfo.isCancel()) {
            return
        }

        LiveHelper.toLive(requireActivity(), liveInfo.id, liveInfo.orgId)
            .lifecycleNor(lifecycle)
            .subscribe(
                LiveStartObserver(
                    this@LiveHistoryFragment,
                    info,
                    adapter,
                    position,
                    activity
                )
            )

    }
}
