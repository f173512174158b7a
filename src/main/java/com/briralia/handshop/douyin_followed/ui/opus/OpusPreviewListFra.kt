/*
 * Shows a list of generated works (opus items) as full-screen pages that snap one at a time; each
 * page plays its result video, or shows a synthesis-in-progress or failed state. start checks
 * staff expiration and then opens this fragment for a result, packing the list, start position,
 * API URL and request params into the arguments; initView unpacks them, fills the adapter and
 * schedules the first toPlay. Each time scrolling settles, toPlay finds the snapped holder,
 * records curPos and picks the current item. It either fetches the item's details through the view
 * model or sets the item directly, and then setVH starts looping playback. The view model's
 * current-item LiveData is the shared state that reset, btnMore and btnPush read, so those actions
 * always apply to whichever item toPlay last selected. Video players are paused, resumed and
 * released along with the fragment lifecycle.
 */
package com.briralia.handshop.douyin_followed.ui.opus

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.rxjava.rxlife.lifeOnMain
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.R
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.douyin_followed.entity.OpusResp
import com.briralia.handshop.douyin_followed.ui.template.TemplatePlayFra
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.ext.jsonStringToMap
import com.briralia.handshop.ext.setVisible
import com.briralia.handshop.fragment.ListViewFragment
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.formatDateTime
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.mvp.IPresenter
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.share.helper.ShareOpusVideoHelper
import com.briralia.handshop.utils.AppUtil
import com.briralia.handshop.utils.AppUtilKotlin
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.PreferUtil
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.startCommonResult
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.view.TitleBar
import com.briralia.handshop.view.video.EmptyControlVideo
import io.reactivex.Observable
import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 作品预览列表
 */
class OpusPreviewListFra : ListViewFragment<Any, IPresenter<*>>(), BaseQuickAdapter.OnItemChildClickListener {
    override fun layoutId() = R.layout.layout_opus_preview_list

    override fun loadDataOnResume() = false

    /**
     * The base class is generic over Any, but this adapter is typed to OpusResp, which is why
     * toPlay casts the list items back to OpusResp.
     */
    override fun getAdapter(): BaseQuickAdapter<OpusResp, BaseViewHolder> = mAdapter

    private val mAdapter by lazy {
        // The adapter is built on first access, and convert binds one OpusResp to the page layout.
        object : BaseQuickAdapter<OpusResp, BaseViewHolder>(R.layout.item_opus_preview, null) {
            override fun convert(helper: BaseViewHolder, item: OpusResp) {
                // Items whose sendStatus is true get "go to Douyin to view"; all others get "go to
                // Douyin to publish". setVH sets the same label again after details arrive.
                helper.setText(R.id.btnPush, if (item.sendStatus.isTrue()) "前往抖音查看" else "前往抖音发布")

                // In photo mode the action row llAction is hidden.
                if (opusPreviewListVM.isPhoto()) {
                    helper.setVisible(R.id.llAction, false)
                }

                val flLoading = helper.getView<View>(R.id.flLoading)
                val flContent = helper.getView<View>(R.id.flContent)
                val ivLoading = helper.getView<ImageView>(R.id.ivLoading)
                val tvLoadingTips = helper.getView<TextView>(R.id.tvLoadingTips)
                val tvLoading = helper.getView<View>(R.id.tvLoading)
                val ivError = helper.getView<View>(R.id.ivError)

                // The play icon starts hidden and is cross-tagged: videoView carries imgPlay, and
                // boxPlay carries videoView. This lets onItemChildClick reach both the player and
                // the icon from the clicked boxPlay view alone.
                helper.getView<View>(R.id.imgPlay).apply {
                    visibility = View.GONE
                    helper.getView<View>(R.id.videoView).setTag(R.id.imgPlay, this)
                    helper.setTag(R.id.boxPlay, R.id.videoView, helper.getView<View>(R.id.videoView))
                }
                // setGone leaves the delete icon visible only when isShowDel is true; otherwise it
                // is GONE.
                helper.setGone(R.id.imgDelete, opusPreviewListVM.isShowDel())
                // These registrations send child clicks to onItemChildClick, which initView
                // installs as the listener.
                helper.addOnClickListener(R.id.imgDelete)
                helper.addOnClickListener(R.id.btnMore)
                helper.addOnClickListener(R.id.btnPush)
                helper.addOnClickListener(R.id.boxPlay)
                // The top-right text is the staffInfo line, when it is non-empty, followed by the
                // update time formatted as month and day. Without staffInfo, only the date is
                // shown.
                StringBuilder().apply {
                    if (item.staffInfo.isNotEmpty()) {
                        append(item.staffInfo)
                        append("\n")
                    }
                }.append(item.updateTime.formatDateTime("MM月dd日"))
                    .also {
                        helper.setText(R.id.rightTopDesc, it.toString())

                    }
                // Items with topics get a location icon, "city | shopName", and copywriting joined
                // directly with the topics. Items without topics get a clickable refresh icon
                // (btnChange), and their copywriting is filled later by setVH.
                if (item.topics.isNotEmpty()) {
                    helper.setImageResource(R.id.ivLeft, R.drawable.img_video_preview_location)
                    helper.setText(R.id.tvDesc, "${item.city} | ${item.shopName}")
                    helper.setText(R.id.tvCopywriting, item.copyWriting + item.topics)
                } else {
                    helper.addOnClickListener(R.id.btnChange)
                    helper.setImageResource(R.id.ivLeft, R.mipmap.ic_refresh)
                }

                // A syntheStatus of 1 means synthesis is in progress, 2 means the video is ready,
                // and any other value shows the failed state with the error icon.
                when (item.syntheStatus) {
                    1 -> {
                        helper.setVisible(R.id.flLoading, true)
                        helper.setVisible(R.id.flContent, false)
                        helper.setVisible(R.id.ivLoading, true)
                        helper.setVisible(R.id.tvLoading, true)
                        helper.setVisible(R.id.ivError, false)
                        Glide.with(requireContext()).asGif().load(R.mipmap.loading_opus).into(ivLoading)
                        // The progress suffix appears only when synthesisProgress is non-null. For
                        // example, 40 appends "40%", and null appends nothing.
                        tvLoadingTips.text = "AI人工智能正在拼命剪辑中${item.synthesisProgress?.let { "$it%" } ?: ""}"
                    }

                    2 -> {
                        flLoading.setVisible(false)
                        flContent.setVisible(true)
                        helper.setVisible(R.id.videoView, true)
                    }

                    else -> {
                        flLoading.setVisible(true)
                        flContent.setVisible(false)
                        tvLoading.setVisible(false)
                        ivLoading.setVisible(false)
                        ivError.setVisible(true)
                        tvLoadingTips.text = "合成失败，请重新合成"
                    }
                }
            }
        }
    }
    /**
     * This is the player that setVH last started; the lifecycle callbacks pause, resume and
     * release it.
     */
    var curVideoView: EmptyControlVideo? = null
    /**
     * The view model is scoped to this fragment and holds the API URL, org id, mode flags and the
     * current-item LiveData.
     */
    val opusPreviewListVM: OpusPreviewListVM = viewModel(OpusPreviewListVM::class.java, this)
    private var snapHelper: PagerSnapHelper? = null
    var needRefreshList = false
    private lateinit var layoutGuide: View
    private lateinit var layoutTips: View
    private lateinit var tvTipsDesc: TextView
    private lateinit var tvGuideDesc: TextView

    private lateinit var titleBar: TitleBar

    override fun onResume() {
        super.onResume()
        curVideoView?.onVideoResume()
        GSYVideoManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        curVideoView?.onVideoPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        curVideoView?.release()
        GSYVideoManager.releaseAllVideos()
    }

    /**
     * The order matters here: arguments must be read before the title bar is configured, because
     * that configuration checks getShowEdit, and the list must be filled before showAt scrolls to
     * defPos.
     */
    override fun initView() {
        super.initView()
        isInit = true
        var defPos = 0
        val list = arrayListOf<Any>()
        val act = requireActivity()
        StatusBarUtil.setTransparentForImageViewInFragment(act, null)
        // The keys match those written by start. The "data" value is cast unchecked to
        // List<OpusResp>. The param JSON must contain a pageIndex key whose value casts to Int,
        // and getValue throws when that key is absent.
        arguments?.let { bd ->
            defPos = bd.getInt(EXTRA_CUR_POSITION, 0)
            opusPreviewListVM.setApiUrl(bd.getString(EXTER_URL, ""))
            opusPreviewListVM.setBossOrgId(bd.getLong("orgId"))
            list.addAll(
                bd.getSerializable("data") as List<OpusResp>
            )
            paramMap = bd.getString(EXTER_PARAM).jsonStringToMap()
            opusPreviewListVM.setFromRecord(bd.getBoolean(EXTER_FROM_RECORD, false))
            setPageIndex(paramMap.getValue("pageIndex") as Int)
            opusPreviewListVM.setShowEdit(bd.getBoolean(EXTER_SHOW_EDIT))
        }
        titleBar = findViewById(R.id.titleBar)
        layoutGuide = findViewById(R.id.layoutGuide)
        layoutTips = findViewById(R.id.layoutTips)
        titleBar.setTitleTextColor(ColorUtil.getColor(R.color.white)).setBackBtnImgRes(R.drawable.icon_back_white)
            .setAppBarElevationEnable(false)
            .apply {
                // The title-bar delete button exists only for non-staff accounts outside edit
                // mode. It deletes the item at curPos through delPhoto.
                if (!AccountHelper.isFromStaff() && !opusPreviewListVM.getShowEdit()) {
                    setIbOperation(R.drawable.img_opus_preview_delete) {
                        val item: OpusResp = getAdapter().data[curPos]
                        opusPreviewListVM.delPhoto(
                            requireActivity(),
                            paramMap,
                            item.id
                        ) {
                            // After removal, playback resumes one second later if items remain,
                            // which gives the list time to lay out before toPlay looks for the
                            // snapped view; if the list is now empty, the page closes.
                            adapter.remove(curPos)
                            if (adapter.data.isNotEmpty()) {
                                recycleView.postDelayed({
                                    toPlay()
                                }, 1000)
                            } else {
                                finish()
                            }
                        }
                    }
                }

            }
        tvGuideDesc = findViewById(R.id.tvGuideDesc)
        tvTipsDesc = findViewById(R.id.tvTipsDesc)
        // PagerSnapHelper snaps the list one item per page, and toPlay relies on its findSnapView
        // to know which item is on screen.
        snapHelper = PagerSnapHelper()
        snapHelper?.attachToRecyclerView(recycleView)
        addListener()
        // Swipe hints only make sense with at least two items, so a single-item list shows none.
        if (list.size > 1) {
            tips()
        }
        // In edit mode the title-bar text button ("view template") runs reset; otherwise the title
        // is left blank.
        if (opusPreviewListVM.getShowEdit()) {
            titleBar.setTvOperation("查看模板", ColorUtil.getColor(R.color.white)) {
                reset()
            }
        } else {
            titleBar.setTitle("")
        }
        // In photo mode the hint texts say "swipe up to view other materials".
        if (opusPreviewListVM.isPhoto()) {
            tvGuideDesc.text = "可上滑查看其他素材"
            tvTipsDesc.text = "可上滑查看其他素材"
        }
        recycleView.setBackgroundColor(Color.parseColor("#000000"))
        // refreshing loads the arguments' list into the adapter, showAt then moves to the
        // requested start item, and pull-to-refresh is turned off afterwards.
        refreshing(list)
        getAdapter().onItemChildClickListener = this
        showAt(defPos)
        refreshLayout.setEnableRefresh(false)
    }

    /**
     * The stored flag defaults to true, so the full guide overlay appears only the first time. The
     * flag is cleared immediately, and the overlay hides on tap or after 2 seconds. Every later
     * time, the smaller tips layer appears instead; after 2 seconds it starts the fade_2s_out
     * animation and hides itself when the animation ends.
     */
    private fun tips() {
        val isPhotoAndFirst = PreferUtil.getInstance().getAppBooleanSetting(SP_FIRST_GUIDE, true)
        if (isPhotoAndFirst) {
            PreferUtil.getInstance().setAppBooleanSetting(SP_FIRST_GUIDE, false)
            layoutGuide.setVisible(true)
            layoutGuide.setOnClickListener {
                layoutGuide.setVisible(false)
            }
            layoutGuide.postDelayed({ layoutGuide.setVisible(false) }, 2000)
        } else {
            layoutTips.setVisible(true)
            val animation = AnimationUtils.loadAnimation(
                requireContext(), R.anim.fade_2s_out
            )
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(anim: Animation?) {
                }

                override fun onAnimationEnd(anim: Animation?) {
                    layoutTips.setVisible(false)
                }

                override fun onAnimationRepeat(anim: Animation?) {
                }
            })
            layoutTips.postDelayed({ layoutTips.startAnimation(animation) }, 2000)
        }
    }

    /**
     * scrollToPosition jumps without a scroll-state change, so the idle listener from addListener
     * would not start playback. Instead, a 500 ms delayed emission on the app schedulers calls
     * toPlay. autoDisposable ties that emission to the lifecycle, so it is dropped if the fragment
     * goes away first.
     */
    private fun showAt(pos: Int) {
        recycleView.scrollToPosition(pos)
        Observable.just(true).delay(500, TimeUnit.MILLISECONDS)
            .compose(HttpApiService.schedulersTransformer())
            .`as`(HttpApiService.autoDisposable(lifecycle)).subscribe(object : BaseObserver<Boolean>() {
            override fun fire(value: Boolean) {
                super.fire(value)
                toPlay()
            }
        })
    }

    /**
     * reset reopens the template editor for the current item. It returns silently when there is no
     * current item or no templateId, and shows a "template offline, cannot re-edit" toast when
     * canEdit is not true.
     */
    private fun reset() {
        val curOpusResp = opusPreviewListVM.getCurOpusResp().value ?: return
        if (!curOpusResp.canEdit.isTrue()) {
            ViewUtils.showToast("模板已下线，不可重新编辑")
            return
        }

        val templateId = curOpusResp.templateId ?: return
        (curOpusResp.douyinVideoInfoVo?.apply {
            if (videoCoverUrl.isNullOrEmpty()) {
                this.videoCoverUrl = curOpusResp.coverUrl ?: ""
                this.videoUrl = curOpusResp.resultVideoUrl ?: ""
            }
        }?.let { info ->
            val captureListResp = info.covertToCaptureListResp().apply {
                importBySelf = curOpusResp.templateType
            }
            TemplatePlayFra.start(
                requireActivity(),
                captureListResp,
                id = templateId,
                douyinVideoInfo = info
            )
        } ?: TemplatePlayFra.start(requireActivity(), id = templateId))
            .lifeOnMain(this).subscribe { ac ->
                val d: Intent = ac.data ?: return@subscribe
                // Any result carrying data marks the list for refresh. Only a true "result" closes
                // this page with RESULT_OK, passing along the current template ID and record id.
                opusPreviewListVM.setNeedRefreshList(true)
                if (d.getBooleanExtra("result", false)) {
                    val intent = Intent().apply {
                        opusPreviewListVM.getCurOpusResp().value?.templateId?.let{
                            putExtra("ID", it.toLong())
                        }
                        opusPreviewListVM.getCurOpusResp().value?.id?.let{
                            putExtra("recordId", it.toLong())
                        }
                        putExtra("result", true)
                    }
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }
            }
    }


    /**
     * pageIndex is written into the shared paramMap, so the request and any later one use the page
     * being loaded. A null list calls refreshingFail. A non-empty list while refreshing jumps to
     * the first item. An empty list shows a "this is the last material" toast in photo mode, or
     * "this is the last work" otherwise.
     */
    override fun loadData(pageIndex: Int) {
        super.loadData(pageIndex)
        paramMap.put("pageIndex", pageIndex)
        val act = requireActivity()
        opusPreviewListVM.loadData(act, opusPreviewListVM.getApiUrl(), paramMap) {
            it?.let {
                refreshing(it)
                if (isRefreshing() && !it.isNullOrEmpty()) {
                    showAt(0)
                } else if (it.isNullOrEmpty()) {
                    ViewUtils.showToast(if (opusPreviewListVM.isPhoto()) "当前为最后一个素材" else "当前为最后一个作品")
                }
            } ?: refreshingFail()

        }

    }

    /**
     * curPos is the adapter position that toPlay last found on screen, and it stays -1 until
     * toPlay first runs.
     */
    var curPos = -1
    var rightTopDesc = ""
    /**
     * paramMap holds the request parameters; initView replaces it with the parsed argument JSON,
     * and loadData updates its pageIndex.
     */
    var paramMap = mutableMapOf<String, Any>()

    /**
     * Once a scroll comes to rest, the first-run guide is hidden and the snapped item starts
     * playing.
     */
    fun addListener() {
        recycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    layoutGuide.setVisible(false)
                    toPlay()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            }

        })

    }

    /**
     * toPlay leaves without effect when nothing is snapped or the holder is not a BaseViewHolder.
     * Otherwise it stops every video before choosing the new current item.
     */
    fun toPlay() {
        val view: View = snapHelper?.findSnapView(recycleView.layoutManager) ?: return
        val holder = recycleView.getChildViewHolder(view)
        if (holder !is BaseViewHolder) {
            return
        }
        curPos = holder.adapterPosition
        GSYVideoManager.releaseAllVideos()
        val opusResp = getAdapter().data[curPos] as OpusResp
        // Old observers are removed so that only the newest item listens. An item without a result
        // video fetches its details, and the id check ignores values that belong to another item.
        // When the details arrive, they are passed to the list item's copy method and the holder
        // is bound with the list item. An item that already has a video URL becomes the current
        // item at once.
        opusPreviewListVM.getCurOpusResp().removeObservers(viewLifecycleOwner)
        if (opusResp.resultVideoUrl.isNullOrEmpty()) {
            opusPreviewListVM.getCurOpusResp().observe(viewLifecycleOwner) {
                it ?: return@observe
                if (it.id != opusResp.id) return@observe
                opusResp.copy(it)
                setVH(holder, opusResp)
            }
            opusPreviewListVM.getOpusRespDetails(requireContext(), opusResp.id ?: 0L)
        } else {
            opusPreviewListVM.getCurOpusResp().value = opusResp
            setVH(holder, opusResp)
        }


    }

    /**
     * setVH releases the previous player and sets up a new looping source only when this view is
     * not already in a playing state. That view then becomes curVideoView, so the lifecycle
     * callbacks control it.
     */
    fun setVH(helper: BaseViewHolder, opusRep: OpusResp) {
        curVideoView?.release()
        val videoView: EmptyControlVideo = helper.getView(R.id.videoView)
        val isInPlayingState = videoView.currentPlayer.isInPlayingState
        if (!isInPlayingState) {
            videoView.setUp(
                ImageProxy.makeHttpUrl(opusRep.resultVideoUrl), true, ""
            )
            videoView.isLooping = true
            videoView.startPlayLogic()
            curVideoView = videoView
        }
        // Items without topics get copywriting from the view model, and the push label is
        // refreshed because sendStatus may have changed with the fetched details.
        if (opusRep.topics.isNullOrEmpty()) {
            helper.setText(R.id.tvCopywriting, opusPreviewListVM.getCopywriting(opusRep))
        }
        helper.setText(R.id.btnPush, if (opusRep.sendStatus.isTrue()) "前往抖音查看" else "前往抖音发布")
    }


    /**
     * FromType's type is a plain constructor parameter rather than a property, so instances do not
     * expose it.
     */
    sealed class FromType(type: Int) : Serializable {
        object opusRecord : FromType(1)
    }

    /**
     * Players are released here as well, because their views are destroyed with the view
     * hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        GSYVideoManager.releaseAllVideos()
        curVideoView?.release()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // bean comes from the clicked position and may be null, which is why each branch guards
        // its use.
        val bean: OpusResp? = adapter.getItem(position) as OpusResp?
        when (view.id) {
            // The player and the icon are recovered through the tags set in convert. clickStart
            // toggles playback.
            R.id.boxPlay -> {
                val videoView: EmptyControlVideo = view.getTag(R.id.videoView) as EmptyControlVideo
                val imgPlay = videoView.getTag(R.id.imgPlay) as View
                videoView.clickStart()
                // 5: the player is paused
                imgPlay.visibility = if (videoView.currentPlayer.currentState != 5) View.GONE else View.VISIBLE
            }

            // btnChange asks the view model for new copywriting for the clicked item, passing true
            // as the second argument.
            R.id.btnChange -> bean?.let {
                opusPreviewListVM.getCopywriting(it, true)
            }

            // btnMore shares the current item rather than the clicked position. Empty copywriting
            // falls back to generated text, and the content type depends on isShowChange.
            R.id.btnMore -> {
                opusPreviewListVM.getCurOpusResp().value?.let { data ->
                    ShareOpusVideoHelper.allNetPromote(
                        VideoData(
                            id = data.id ?: 0,
                            orgId = data.orgId ?: 0,
                            copyWriting = if (data.copyWriting.isNotEmpty()) data.copyWriting else opusPreviewListVM.getCopywriting(
                                data
                            ),
                            coverUrl = data.coverUrl ?: "",
                            videoUrl = data.resultVideoUrl ?: ""
                        ),
                        contentType = if (opusPreviewListVM.isShowChange()) ShareMoreHelper.ContentType.OPUS_VIDEO else ShareMoreHelper.ContentType.CREATIVE_VIDEO
                    )
                }

            }

            // For sent items, a Douyin video id opens the video directly. Without one, checkDel
            // supplies an id, which is opened through the Douyin app's detail URI when the app's
            // package is installed; otherwise a toast asks the user to install the app. Unsent
            // items go to shareDouyin with the boss org id.
            R.id.btnPush -> opusPreviewListVM.getCurOpusResp().value?.let { resp ->
                if (resp.sendStatus.isTrue()) {
                    resp.douyinVideoInfoVo?.let {
                        AppUtilKotlin.openDouyinVideo(requireActivity(), it.videoId)
                    } ?: opusPreviewListVM.checkDel(
                        requireActivity(), resp.id ?: 0
                    ) {
                        if (AppUtil.isInstalledAPK(requireActivity(), "com.ss.android.ugc.aweme")) {
                            val intent = Intent()
                            intent.setData(Uri.parse("snssdk1128://aweme/detail/$it"))
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            requireActivity().startActivity(intent)
                        } else {
                            ViewUtils.showToast("请先安装抖音")
                        }
                    }
                } else {
                    opusPreviewListVM.shareDouyin(
                        requireActivity(), resp, opusPreviewListVM.getBossOrgId()
                    )
                }
            }

            // Deleting asks for confirmation first, and a false answer does nothing. After
            // deletion the clicked position is removed, and the page either replays after one
            // second or closes when empty, the same way as the title-bar delete.
            R.id.imgDelete -> {
                val dialog = SimpleDialog.buildConfirmDialog(
                    null, "确定删除此记录？", "确定","取消",requireContext()
                ).rxShow(requireActivity())

                dialog.`as`(HttpApiService.autoDisposable(lifecycle))
                    .subscribe(object : BaseObserver<Boolean>() {
                        override fun fire(value: Boolean) {
                            super.fire(value)
                            if (!value) {
                                return
                            }

                            opusPreviewListVM.del(requireContext(), bean?.id) {
                                adapter.remove(position)
                                if (adapter.data.isNotEmpty()) {
                                    recycleView.postDelayed({
                                        toPlay()
                                    }, 1000)
                                } else {
                                    finish()
                                }
                            }
                        }
                    })
            }
        }
    }


    /**
     * These keys are shared between start, which writes them, and initView, which reads them.
     * "data" and "orgId" are written as literal keys.
     */
    companion object {
        /**
         * This is the preference key that tips uses to show the full guide only once.
         */
        const val SP_FIRST_GUIDE: String = "SP_FIRST_GUIDE"
        const val EXTRA_CUR_POSITION = "EXTRA_CUR_POSITION"
        const val EXTER_URL = "EXTER_URL"
        const val EXTER_PARAM = "EXTER_PARAM"
        const val EXTER_FROM_RECORD = "EXTER_FROM_RECORD"

        const val EXTER_SHOW_EDIT = "EXTER_SHOW_EDIT"
        const val EXTER_TA_ID = "EXTER_TA_ID"
        /**
         * start first checks staff expiration for the logged-in account's boss org id, not the
         * bossOrgId argument, and only then opens this fragment for a result. The returned
         * Observable carries the ActivityResultInfo. dyTrusteeshipAccountId is written to the
         * arguments only when it is non-null.
         */
        @JvmStatic
        fun start(
            activity: FragmentActivity,
            defPos: Int,
            videoList: ArrayList<OpusResp>,
            showEdit: Boolean = false,
            isFromRecord: Boolean = false,
            paramJson: String,
            apiUrl: String,
            dyTrusteeshipAccountId: Long? = null,
            bossOrgId: Long
        ) : Observable<ActivityResultInfo> {
           return ShareMoreHelper.checkStaffExpiration(
                activity,
                AccountHelper.getBossOrgId(),
            ).flatMap {
               startCommonResult(
                   OpusPreviewListFra::class.java,
                   activity,
               ) { bundle ->
                   bundle.putSerializable("data", videoList)
                   bundle.putSerializable(EXTER_PARAM, paramJson)
                   bundle.putInt(EXTRA_CUR_POSITION, defPos)
                   bundle.putBoolean(EXTER_SHOW_EDIT, showEdit)
                   bundle.putBoolean(EXTER_FROM_RECORD, isFromRecord)
                   bundle.putString(EXTER_URL, apiUrl)
                   bundle.putLong("orgId", bossOrgId)
                   dyTrusteeshipAccountId?.run {
                       bundle.putLong(EXTER_TA_ID, this)
                   }
               }
           }

        }
    }
}
