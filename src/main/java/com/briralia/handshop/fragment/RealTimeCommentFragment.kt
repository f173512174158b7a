/*
 * Shows a live room's user comments and keeps them current by polling. loadData sends a reused
 * GetLiveCommentListReq, using the first or last shown comment's id as a cursor. After every
 * response or error, delayNextRequest waits DELAY_NEXT_REQUEST_DURATION and calls loadData(1)
 * again. requestDisposable, timingDisposable and clearAll are shared between polling, deletion and
 * muting. Row child clicks open a private chat, the @ dialog, or a menu to mute or delete;
 * deleting and muting then call autoRefresh.
 */
package com.briralia.handshop.fragment

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.fasterxml.jackson.databind.JsonNode
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.R
import com.briralia.handshop.activity.ChatAct
import com.briralia.handshop.adapter.BaseAdapter
import com.briralia.handshop.dialog.BottomConfirmDialog
import com.briralia.handshop.dialog.BottomFunctionListNoRadiusDialog
import com.briralia.handshop.dialog.LiveAtDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.helper.LiveHelper
import com.briralia.handshop.holder.MViewHoder
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.http.RequestObserver
import com.briralia.handshop.modle.Conversation
import com.briralia.handshop.modle.KeyValue
import com.briralia.handshop.modle.LiveUserComment
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.req.GetLiveCommentListReq
import com.briralia.handshop.modle.req.UpdateLiveUserReq
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.DataUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.utils.startCommonResult
import com.briralia.handshop.view.SpaceItemDecoration
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_real_time_comment.*
import java.util.concurrent.TimeUnit

/**
 * 实时评论
 */
class RealTimeCommentFragment : ListViewFragment<LiveUserComment, IPresenter<*>>(), BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Compared with the current user's orgId in convert to decide whether rows show the moderation
     * controls.
     */
    private var anchorOrgId: Long = 0
    /**
     * Set by a successful deleteComment; the next successful list response empties the adapter
     * before adding its results, then resets the flag.
     */
    internal var clearAll = false//是否需要清空所有数据

    private var liveId: Long = 0
    /**
     * Holds the in-flight list request. While it is not disposed, a loadData call that is not a
     * pull-to-refresh returns early, so polls never overlap.
     */
    private var requestDisposable: Disposable? = null
    /** 自动刷新定时器 */
    private var timingDisposable: Disposable? = null
    /**
     * Only gates delayNextRequest, so turning it off ends the loop after the current response
     * instead of cancelling that request.
     */
    private var isAutoRefresh = true//是否自动刷新

    /**
     * One instance is reused for every call, so its maxId/minId cursors carry over from the
     * previous request unless loadData overwrites them.
     */
    private var req = GetLiveCommentListReq()
    private var liveType = LiveHelper.LiveType.NOR.type
    override fun layoutId(): Int {
        return R.layout.fragment_real_time_comment
    }

    /**
     * Returning false keeps the base class from loading on resume, because onResume below calls
     * loadData(1) itself.
     */
    override fun loadDataOnResume(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        isInit = true
        // The keys read here are the ones written by start and startResult in the companion
        // object.
        arguments?.let {
            liveId = it.getLong("data")
            liveType = it.getInt("TYPE")
            anchorOrgId = it.getLong("orgId")
            req.liveId = liveId
            req.newComment = 2
            req.atALL = 2
            req.orgId = AccountHelper.getUser().orgId
            // Only staff accounts set req.type; other users send whatever type the request object
            // starts with.
            if (AccountHelper.isFromStaff()) {
                req.type = 2
            }
        }
        // The label set here is kept in step with the flag by refreshRightOperation.
        titleBar.setTvOperationNoClickProxy("暂停刷新") {
            if (isAutoRefresh()) stopAutoRefresh() else startAutoRefresh()
        }
        if (AccountHelper.isFromStaff()) {
            btnTips.visibility = View.VISIBLE
        } else {
            if (liveType == LiveHelper.LiveType.LIVE_RECORD_REPLAY.type) {
                btnTips.visibility = View.VISIBLE
                btnTips.text = "展示当前直播间新增的评论内容，原始直播间评论不展示。"
            }
        }
        val line = resources.getDimensionPixelOffset(R.dimen.dp_01)
        recycleView.addItemDecoration(SpaceItemDecoration(0, 0, line, line))
        adapter.setOnItemChildClickListener(this)
        // This fires the first request. The loadData(1) in onResume is dropped by the in-flight
        // guard if this request has not finished yet.
        startAutoRefresh()
    }

    private fun refreshRightOperation() {
        if (isAutoRefresh()) {
            titleBar.setTvOperation("暂停刷新")
        } else {
            titleBar.setTvOperation("开始刷新")
        }
    }

    private fun isAutoRefresh(): Boolean {
        return isAutoRefresh
    }

    /**
     * No timer is scheduled here; the repeating cycle starts when the response arrives and calls
     * delayNextRequest.
     */
    private fun startAutoRefresh() {
        isAutoRefresh = true
        loadData(1)
        refreshRightOperation()
    }

    /**
     * Only the pending timer is cancelled. A request already in flight still completes, but
     * delayNextRequest then sees the flag off and schedules nothing.
     */
    private fun stopAutoRefresh() {
        isAutoRefresh = false
        timingDisposable?.dispose()
        refreshRightOperation()
    }

    /**
     * Runs only while the fragment is resumed, so pausing ends the loop and onResume restarts it.
     * doOnSubscribe stores the timer so loadData, stopAutoRefresh and cancelListRequest can cancel
     * it.
     */
    internal fun delayNextRequest() {
        if (this.isAutoRefresh && isResumed) {
            Observable.timer(DELAY_NEXT_REQUEST_DURATION, TimeUnit.MILLISECONDS)
                .doOnSubscribe { d -> timingDisposable = d }
                .observeOn(AndroidSchedulers.mainThread())
                .lifecycleNor(lifecycle)
                .subscribe { loadData(1) }
        }
    }

    override fun onResume() {
        super.onResume()
        loadData(1)
    }

    /**
     * Builds the cursor from the shown list. If the first item has id "A", page 1 sends maxId =
     * "A" with minId cleared. Any other page sends the last item's id as minId with maxId cleared.
     */
    override fun loadData(page: Int) {
        super.loadData(page)
        // A pending timer is dropped so a manual call and the timer never both fire a request.
        timingDisposable?.let {
            if (!it.isDisposed) it.dispose()
        }
        // A pull-to-refresh reloads from scratch: both cursors are cleared and any running request
        // is cancelled so this one wins.
        if (refreshLayout.state == RefreshState.Refreshing) {
            req.maxId = null
            req.minId = null
            this.requestDisposable?.let {
                if (!it.isDisposed) it.dispose()
            }
        } else {
            // super.loadData has already run by the time this early return is taken.
            this.requestDisposable?.let {
                if (!it.isDisposed) {
                    return
                }
            }
            // With an empty adapter, the cursors are left as the previous call set them.
            if (!DataUtil.listIsNull(adapter.data)) {
                if (page == 1) {
                    val item = adapter.data[0] as LiveUserComment
                    req.maxId = item?.id
                    req.minId = null
                } else {
                    req.minId = (adapter.data.last() as LiveUserComment)?.id
                    req.maxId = null
                }
            }
        }

        HttpApiService.createLifecycleRequest(HttpApiService.api.liveUserCommentList(req), this.lifecycle)
            .subscribe(object : RequestObserver<List<LiveUserComment>?>() {
                override fun onSucceed(value: List<LiveUserComment>?) {
                    // Clearing happens before the new data is merged, so after a delete the list
                    // is rebuilt from this response alone.
                    if (clearAll) {
                        adapter?.data?.clear()
                        clearAll = false
                    }
                    if (!DataUtil.listIsNull(value)) {
                        // This is an incremental poll (page 1, not pulling, rows already shown).
                        // After 300 ms the new comments are prepended instead of replacing the
                        // list.
                        if (page == 1 && refreshLayout.state != RefreshState.Refreshing && adapter.itemCount != 0) {
                            pageController.setCurrentState(1)
                            Observable.timer(300, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .lifecycleNor(lifecycle)
                                .subscribe {
                                    // The first visible position is read before inserting. If it
                                    // was 0, the list scrolls back to the top so the new rows
                                    // show; otherwise the user's scroll position is kept.
                                    val manager = recycleView.layoutManager
                                    val first = if (manager is LinearLayoutManager) manager.findFirstVisibleItemPosition() else -1
                                    adapter.addData(0, value!!)

                                    //插入第一条数据，自动滑动到最顶
                                    if (first == 0) recycleView.smoothScrollToPosition(0)
                                    refreshLayout.finishRefresh()
                                    refreshLayout.finishLoadMore()
                                }
                        } else {
                            // The first load, a pull-to-refresh and later pages all go to the base
                            // class's refreshing.
                            refreshing(value)
                        }
                    } else {
                        // An empty response while rows exist only stops the spinners. An empty
                        // response with no rows still goes to refreshing.
                        if (!DataUtil.listIsNull(adapter.data)) {
                            refreshLayout.finishRefresh()
                            refreshLayout.finishLoadMore()
                        } else {
                            refreshing(value)
                        }
                    }

                    // Reached for both empty and non-empty results, so polling continues either
                    // way.
                    delayNextRequest()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // The disposable is stored so the in-flight guard in loadData and
                    // cancelListRequest can see this request.
                    requestDisposable = d

                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Failures do not end the polling; the next attempt is still scheduled.
                    refreshingFail()
                    delayNextRequest()
                }
            })
    }

    override fun getEmptyView(): View {
        return ViewUtils.getDefaultView(R.drawable.empty_data, "暂时没有用户评论哦", 17, 0)
    }

    override fun getAdapter(): BaseAdapter<LiveUserComment> {
        return object : BaseAdapter<LiveUserComment>(R.layout.item_real_time_comment) {
            override fun convert(holder: MViewHoder, item: LiveUserComment?) {
                // The three clickable children are routed to onItemChildClick.
                holder.addOnClickListener(R.id.btnPrivateLetter, R.id.btnAtTa, R.id.ibMore)
                item?.let { data ->
                    val haveReply = !DataUtil.listIsNull(data.listComment)
                    holder.setText(R.id.tvNickName, data.sendUserName)
                        .setText(R.id.tvCommentTime, if (data.relativeTime / 1000 > 0) {
                            TimeUtil.getRealCommentTime(data.relativeTime) + "时"
                        } else "直播未开始")
                        .setText(R.id.tvCommentContent, data.content)
                        .setText(R.id.btnCommentReply, if (haveReply) "@${data.sendUserName}，${data.listComment[0].content}" else "")
                        .setGone(R.id.btnCommentReply, haveReply)

                    // A comment counts as the user's own when sendType is 1 and sendUserId equals
                    // the user's orgId.
                    val isSelfPublish = data.sendType == 1 && data.sendUserId == AccountHelper.getUser().orgId

                    // Moderation controls appear only for a non-staff user whose orgId is the
                    // anchor's. Everyone else gets no status, @ or menu, and sees private chat
                    // only on other people's comments.
                    if (!(!AccountHelper.isFromStaff() && anchorOrgId == AccountHelper.getUser().orgId)) {
                        holder.setGone(R.id.tvStatus, false)
                            .setGone(R.id.btnAtTa,false)
                            .setGone(R.id.ibMore, false)
                            .setGone(R.id.btnPrivateLetter, !isSelfPublish)
                    } else {
                        // The anchor can @ only unreplied, unmuted comments from others. The
                        // status label shows "已回复" before "已禁言", and is hidden otherwise.
                        holder.setGone(R.id.btnAtTa, haveReply.not() && data.sendUserForbid.isTrue().not() && isSelfPublish.not())
                            .setGone(R.id.ibMore, haveReply.not() && isSelfPublish.not())
                            .setGone(R.id.btnPrivateLetter, false)
                        if (haveReply) {
                            holder.setGone(R.id.tvStatus, true)
                                .setTextColor(R.id.tvStatus, ColorUtil.getColor(R.color.grey_888888))
                                .setText(R.id.tvStatus, "已回复")
                        } else {
                            if (data.sendUserForbid.isTrue()) {
                                holder.setGone(R.id.tvStatus, true)
                                    .setTextColor(R.id.tvStatus, ColorUtil.getColor(R.color.theme_button_color))
                                    .setText(R.id.tvStatus, "已禁言")
                            } else {
                                holder.setGone(R.id.tvStatus, false)
                            }
                        }
                    }
                }
            }
        }

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        (adapter?.getItem(position) as? LiveUserComment)?.let { data ->
            when (view?.id) {
                R.id.btnPrivateLetter -> {
                    privateLetter(data)
                }
                R.id.btnAtTa -> {
                    // @ is refused for B-side users and for comments whose liveId differs from
                    // this room's.
                    if (data.isPlatformB) {
                        ViewUtils.showToast("该用户是B端用户，无法@Ta")
                        return
                    }
                    if (data.liveId != this.liveId) {
                        ViewUtils.showToast("该用户不是你的客户，无法@Ta")
                        return
                    }
                    LiveAtDialog.show(requireActivity(), data)
                        .lifecycleNor(lifecycle)
                        .subscribe(object : BaseObserver<Boolean>() {
                            override fun fire(value: Boolean?) {
                                super.fire(value)
                                if (value == true) {
                                    // A true result redraws every row; the comment data is not
                                    // refetched here.
                                    adapter?.notifyDataSetChanged()
                                }
                            }
                        })
                }
                R.id.ibMore -> {
                    // The keys 0, 1 and 2 are matched in fire below. The label for key 0 depends
                    // on the comment's current muted state.
                    val list = arrayListOf(
                        KeyValue(0, if (data.sendUserForbid.isTrue()) "取消禁言" else "禁言"),
                        KeyValue(1, "删除此评论"),
                        KeyValue(2, "删除TA所有评论")
                    )
                    BottomFunctionListNoRadiusDialog()
                        .rxShow(requireActivity(), list)
                        .lifecycleNor(lifecycle)
                        .subscribe(object : BaseObserver<Int>() {
                            override fun fire(responseData: Int) {
                                super.fire(responseData)
                                when (responseData) {
                                    0 -> {
                                        // Key 0 toggles muting through showPrivateLetterDialog.
                                        showPrivateLetterDialog(data)
                                    }
                                    1, 2 -> {
                                        if (data.isPlatformB) {
                                            ViewUtils.showToast("该用户是B端用户，无法删除")
                                            return
                                        }
                                        // Key 2 means deleting all of the user's comments, which
                                        // only changes the confirmation text.
                                        showDeleteConfirmDialog(responseData == 2, data, position)
                                    }
                                }
                            }
                        })
                }
            }
        }
    }

    private fun showDeleteConfirmDialog(isDeleteAll: Boolean, liveUserComment: LiveUserComment,
                                        position: Int) {
        // The prompt reads "TA所有" or "此" depending on isDeleteAll.
        SimpleDialog.buildConfirmDialog(null, "确认删除${if (isDeleteAll) "TA所有" else "此"}评论？","确定","取消",requireActivity()).rxShow(
            requireActivity()
        )
            .lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<Boolean>() {
                override fun fire(b: Boolean) {

                    if (b) {
                        deleteComment(liveUserComment.liveId, liveUserComment.id, liveUserComment.msgId,
                            liveUserComment.fromUnionId, liveUserComment.liveUserId, position)

                    }
                }
            })
    }

    /**
     * Stops both the pending timer and the running list request so a poll cannot land in the
     * middle of a delete.
     */
    private fun cancelListRequest() {
        timingDisposable?.let {
            if (!it.isDisposed) it.dispose()
        }
        requestDisposable?.let {
            if (!it.isDisposed) it.dispose()
        }
    }

    internal fun deleteComment(liveId: Long, id: String?, msgId: String?, formUnionId: String?,
                               liveUserId: String?, position: Int) {
        // Polling is stopped first. On success, clearAll makes the next response rebuild the list;
        // on error, delayNextRequest resumes the loop.
        cancelListRequest()
        HttpApiService.createLifecycleRequest(
            HttpApiService.api.delComment(liveId, id, msgId, formUnionId, liveUserId),
            lifecycle
        )
            .subscribe(object : RequestObserver<JsonNode>(requireActivity(), true, true) {
                override fun onSucceed(data: JsonNode?) {
                    clearAll = true
                    autoRefresh()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    delayNextRequest()
                }
            })
    }

    private fun privateLetter(liveUserComment: LiveUserComment) {
        // The chat is keyed by the sender's sendOpenId. A sendType of 2 adds cmd 303 and a
        // platform name made of the app name plus "小程序".
        val conversation = Conversation(liveUserComment.sendOpenId)
        conversation.nickname = liveUserComment.sendUserName
        conversation.bossOrgId = liveUserComment.orgId
        conversation.headUrl = liveUserComment.headUrl
        if (liveUserComment.sendType == 2) {
            conversation.cmd = 303
            conversation.platformName = AppChannelConfig.appName() + "小程序"
        }
        ChatAct.startFromConver(requireActivity(), conversation)
    }

    private fun showPrivateLetterDialog(liveUserComment: LiveUserComment) {
        // The same B-side and other-room checks as @ apply here.
        if (liveUserComment.isPlatformB) {
            ViewUtils.showToast("该用户是B端用户，无法禁言")
            return
        }
        if (liveUserComment.liveId != this.liveId) {
            ViewUtils.showToast("该用户不是你的客户，无法禁言")
            return
        }
        // flatMap merges two paths into one subscription: unmuting passes true straight through,
        // while muting waits for the confirm dialog's answer.
        Observable.just(true).flatMap {
            if (liveUserComment.sendUserForbid.isTrue()) {
                Observable.just(true)
            } else {
                BottomConfirmDialog("禁言后该用户不可发布评论，确定禁言该用户吗？", "确定").rxShow(requireActivity())
            }
        }.lifecycleNor(lifecycle)
            .subscribe(object : BaseObserver<Boolean>() {
                override fun fire(value: Boolean?) {
                    super.fire(value)
                    if (value == true) {
                        //禁言
                        forbidden(liveUserComment)
                    }
                }
            })
    }

    /**
     * Sends 1 when the user is currently muted (to unmute) and 2 otherwise. sendUserForbid is not
     * changed here, so the refresh supplies the new state.
     */
    private fun forbidden(liveUserComment: LiveUserComment) {
        val req = UpdateLiveUserReq(
            liveUserComment.liveId,
            liveUserComment.sendUserId,
            if (liveUserComment.sendUserForbid.isTrue()) 1 else 2, liveUserComment.sourceType)
        HttpApiService.createLifecycleRequest(HttpApiService.api.updateLiveUser(req), lifecycle)
            .subscribe(object : RequestObserver<Any>(activity, true, true) {
                override fun onSucceed(data: Any?) {
                    // The toast reads the pre-request flag, so its text names the action just
                    // taken.
                    ViewUtils.showToast( if (liveUserComment.sendUserForbid.isTrue()) "已取消禁言" else "已禁言")
                    autoRefresh()
                }
            })
    }

    override fun getLoadingView(): View? {
        return null
    }

    companion object {
        /**
         * The timer starts only after a response or error, so the 5000 ms is the gap between
         * requests, not a fixed rate.
         */
        const val DELAY_NEXT_REQUEST_DURATION: Long = 5000//5s延迟拉取下一次分页

        /**
         * The three bundle keys must match the ones read in initView.
         */
        fun start(activity: FragmentActivity, liveId: Long,liveType: Int,anchorOrgId:Long) {
            startCommon(RealTimeCommentFragment::class.java, activity,
                bundleOf("data" to liveId,
                    "TYPE" to liveType,
                    "orgId" to anchorOrgId))
        }

        fun startResult(activity: FragmentActivity, liveId: Long,liveType: Int,anchorOrgId:Long): Observable<ActivityResultInfo> {
            return startCommonResult(RealTimeCommentFragment::class.java, activity,
                bundleOf("data" to liveId,
                    "TYPE" to liveType, "orgId" to anchorOrgId))
        }
    }

}
