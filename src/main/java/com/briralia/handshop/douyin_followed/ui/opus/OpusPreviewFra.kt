/*
 * Previews one generated work record: it shows synthesis progress or failure, or plays the
 * finished video with its copywriting, and offers publishing to Douyin, wider sharing, re-editing
 * from the template and deletion. The record id comes either from launch arguments written by
 * start or from a CaptureListResp handed in through initSmartFragmentData before initView runs.
 * initView copies those values into the view model, wires the buttons, attaches observers to the
 * view model's LiveData and only then asks it to load. Each exit path packs the record's
 * templateId and recordId into a result intent for the caller.
 */
package com.briralia.handshop.douyin_followed.ui.opus

import android.app.Activity
import android.content.Intent
import android.view.View
import com.bumptech.glide.Glide
import com.rxjava.rxlife.lifeOnMain
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.MApplication
import com.briralia.handshop.R
import com.briralia.handshop.blast_store.model.VideoData
import com.briralia.handshop.composelib.smart.adapter.interf.SmartFragmentImpl
import com.briralia.handshop.composelib.smart.adapter.interf.SmartFragmentTypeExEntity
import com.briralia.handshop.databinding.FraOpusPreviewBinding
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.douyin_followed.ui.record.RecordListFra
import com.briralia.handshop.douyin_followed.ui.template.TemplatePlayFra
import com.briralia.handshop.ext.getLongOrNull
import com.briralia.handshop.ext.setVisible
import com.briralia.handshop.helper.ShareMoreHelper
import com.briralia.handshop.helper.TextSpanHelper
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.share.helper.ShareOpusVideoHelper
import com.briralia.handshop.utils.AppUtilKotlin
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.startCommonResult
import com.briralia.handshop.utils.timeFormat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class OpusPreviewFra : BaseVMDBFragment<OpusPreviewVM, FraOpusPreviewBinding>(), SmartFragmentImpl {

    companion object {
        /**
         * The staff-expiration check runs first, and the fragment opens only after that Observable
         * emits, through flatMap. The returned stream carries the activity result that this
         * fragment later sets with setResult.
         */
        fun start(
            context: FragmentActivity,
            id: Long,
            showEdit: Boolean = false,
            isSender: Boolean = false,
            dyTrusteeshipAccountId: Long? = null
        ): Observable<ActivityResultInfo> {
            return ShareMoreHelper.checkStaffExpiration(context, AccountHelper.getBossOrgId()).flatMap {
                startCommonResult(
                    OpusPreviewFra::class.java, context, bundleOf(
                        "ID" to id,
                        "showEdit" to showEdit,
                        "isSender" to isSender,
                    ).apply {
                        // The key is written only when a value exists, so getLongOrNull in
                        // initView reads null rather than a default of 0.
                        dyTrusteeshipAccountId?.let { putLong("dyTrusteeshipAccountId", it) }
                    }
                )

            }

        }
    }

    /**
     * Set only in embedded mode; when it is non-null, initView takes the record id from it instead
     * of from the arguments.
     */
    private var captureData: CaptureListResp? = null

    override fun initSmartFragmentData(bean: SmartFragmentTypeExEntity) {
        // The cast throws if any other SmartFragmentTypeExEntity subtype is passed in.
        this.captureData = bean as CaptureListResp
    }

    override fun layoutId(): Int {
        return R.layout.fra_opus_preview
    }

    override fun initView() {
        super.initView()

        StatusBarUtil.setTranslucentForImageViewInFragment(activity, 0, null)

        // Launched mode reads every flag from the arguments. Embedded mode forces showEdit to true
        // and isSender to false.
        val showEdit = if (captureData == null) {
            viewModel.id = requireArguments().getLong("ID")

            requireArguments().getBoolean("showEdit", false).also {
                viewModel.dyTrusteeshipAccountId = requireArguments().getLongOrNull("dyTrusteeshipAccountId")
                viewModel.showEdit = it
                viewModel.isSender = requireArguments().getBoolean("isSender", false)
            }
        } else {
            // The !! is covered by the null check that chooses this branch.
            viewModel.id = captureData!!.recordId
            viewModel.isSender = false
            true
        }
        // showComplate is set to true only when editing is off; otherwise it keeps whatever the
        // view model already holds. For example, start(..., showEdit = false) yields the "完成" mode
        // below.
        if (!showEdit) viewModel.showComplate = true

        binding.ivBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.llBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
        // In complete mode the text back link is hidden, leaving ivBack and the "完成" button as the
        // ways out.
        setVisible(binding.llBack, !viewModel.showComplate)

        if (viewModel.showComplate) {
            binding.tvTitleRight.text = "完成"
            // "完成" returns RESULT_OK with result=true, and with templateId and recordId only if
            // the data has loaded by the time of the tap.
            binding.tvTitleRight.setOnClickListener {
                val intent = Intent()
                viewModel.data.value?.templateId?.let {
                    intent.putExtra("ID", it)
                }
                viewModel.data.value?.id?.let { intent.putExtra("recordId", it) }
                intent.putExtra("result", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        } else {
            binding.tvTitleRight.text = "查看模板"
            // "查看模板" appears only when editing is allowed and leads to reset.
            setVisible(binding.tvTitleRight, viewModel.showEdit)
            binding.tvTitleRight.setOnClickListener {
                reset()
            }
        }

        // This runs after both branches, so for a sender it overrides the title-button visibility
        // set above and also hides the copywriting change button and the action bar.
        if (viewModel.isSender) {
            setVisible(binding.tvTitleRight, false)
            setVisible(binding.btnChange, false)
            setVisible(binding.llAction, false)
        }

        // This is only the initial label; the sendStatusLiveData observer rewrites it once the
        // status is known.
        binding.btnPush.text = "前往抖音发布"

        binding.btnChange.setOnClickListener {
            viewModel.randomCopywriting()
        }
        binding.btnPush.setOnClickListener {

            // Taps before the data loads do nothing. A record that was already sent opens its
            // existing video by videoId; otherwise publishing is delegated to the view model.
            viewModel.data.value?.let { item ->
                // 已发布则打开抖音视频，否则去发布
                if (isTrue(item.sendStatus)) {
                    item.douyinVideoInfoVo?.let {
                        AppUtilKotlin.openDouyinVideo(requireActivity(), it.videoId)
                    } ?: ViewUtils.showToast("抖音视频数据为空")
                } else {
                    viewModel.shareDouyin(requireActivity(), item)
                }
            }
        }
        binding.btnMore.setOnClickListener {
            // Missing fields become 0 or empty strings. The copywriting comes from
            // copywritingData, which btnChange may have replaced, and not from the record.
            viewModel.data.value?.let { item ->
                ShareOpusVideoHelper.allNetPromote(
                    VideoData(
                        id = item.id ?: 0L,
                        orgId = item.orgId ?: 0L,
                        copyWriting = viewModel.copywritingData.value ?: "",
                        coverUrl = item.coverUrl ?: "",
                        videoUrl = item.resultVideoUrl ?: ""
                    ),
                    contentType = ShareMoreHelper.ContentType.OPUS_VIDEO
                )
            }
        }
        binding.imgDelete.setOnClickListener {
            del()
        }

        binding.maskView.setOnClickListener {
            binding.videoView.clickStart()
        }

        with(binding.videoView) {
            playTag = "OpusPreviewFra"
            playPosition = 13
            isLooping = true
        }

        // Observers are attached before loading starts, so the first result is rendered by
        // initObserver.
        initObserver()

        viewModel.getData(requireContext(), true)
    }

    fun initObserver() {

        viewModel.data.observe(viewLifecycleOwner) {
            // Null emissions are ignored, which leaves the screen as it was.
            if (it == null) return@observe

            binding.tvTime.text = "${it.createTime?.timeFormat()}生成"
            when (it.syntheStatus) {
                1 -> {//1:合成中;2:成功;其他:失败

                    setVisible(binding.flLoading, true)

                    setVisible(binding.flContent, false)

                    setVisible(binding.ivLoading, true)
                    setVisible(binding.ivError, false)
                    setVisible(binding.tvTips, true)

                    Glide.with(requireContext()).asGif().load(R.mipmap.loading_opus).into(binding.ivLoading)

                    setVisible(binding.tvLoading, true)

                    // Queue details take priority over progress. With synthesisNum=3 and a
                    // finishTime, the text shows 3 works ahead and the expected time. Otherwise
                    // progress 45 renders "45%", and a null progress renders "0%".
                    if (it.synthesisNum != null && it.finishTime != null) {
                        binding.tvLoadingTips.text =
                            "前面正在合成作品：${it.synthesisNum}个，您作品预计\n${TimeUtil.formatTime("MM-dd  HH:mm", it.finishTime)}左右合成"
                    } else {
                        binding.tvLoadingTips.text = "AI人工智能正在拼命剪辑中${it.synthesisProgress?.let {
                            "$it%"
                        } ?: "0%"}"
                    }
                    // Three 12sp spans are built, and only the middle record-list label is white.
                    // Tapping anywhere on the tip opens RecordListFra.
                    binding.tvTips.text = TextSpanHelper.newInstance()
                        .append(
                            TextSpanHelper.createSpanText(
                                "你可退出页面,不影响视频合成,作品合成可在", 12f,
                                MApplication.getAppColor(R.color.gray_888888)
                            )
                        ).append(
                            TextSpanHelper.createSpanText(
                                " 跟拍作品记录 ", 12f,
                                MApplication.getAppColor(R.color.white)
                            )
                        ).append(
                            TextSpanHelper.createSpanText(
                                "查看", 12f,
                                MApplication.getAppColor(R.color.gray_888888)
                            )
                        )
                        .build()

                    binding.tvTips.setOnClickListener {
                        RecordListFra.start(requireActivity())
                    }
                }
                2 -> {

                    // The spacer takes the real status bar height, because initView made the
                    // status bar translucent over the content.
                    binding.statusBar.apply {
                        visibility = View.VISIBLE
                        layoutParams.height = StatusBarUtil.getStatusBarHeight(requireContext().applicationContext)
                    }

                    setVisible(binding.flLoading, false)
                    setVisible(binding.flContent, true)

                    // The play icon is shown only for the two player states 5 and 6 and is hidden
                    // for every other state.
                    binding.videoView.setGSYStateUiListener {
                        // 按播放状态显示播放按钮
                        setVisible(binding.imgPlay, it == 5 || it == 6)
                    }

                    // The source is set only when nothing is playing, so a repeated data emission
                    // does not restart a video that is already running.
                    if (!binding.videoView.currentPlayer.isInPlayingState) {
                        binding.videoView.setUp(
                            ImageProxy.makeHttpUrl(it.resultVideoUrl) ?: "",
                            true,
                            ""
                        )
                    }

                    binding.videoView.loadCoverImage(
                        ImageProxy.makeHttpUrl(ImageProxy.makeHttpUrl(it.coverUrl)),
                        R.drawable.ic_default_color
                    )
                    // This uses the same guard as setUp, so playback starts only on a fresh setup.
                    if (!binding.videoView.currentPlayer.isInPlayingState) binding.videoView.startPlayLogic()
                }
                else -> {
                    // Any status other than 1 or 2, null included, is shown as a failure with the
                    // error image and retry text.
                    setVisible(binding.flLoading, true)

                    setVisible(binding.flContent, false)

                    setVisible(binding.ivLoading, false)
                    setVisible(binding.tvLoading, false)

                    setVisible(binding.ivError, true)
                    binding.tvLoadingTips.text = "合成失败，请重新合成"
                }
            }
        }

        viewModel.copywritingData.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            binding.tvCopywriting.text = it

        }

        viewModel.sendStatusLiveData.observe(viewLifecycleOwner) {
            // "前往抖音查看" appears only when the record was sent and its video info exists; in every
            // other case the label stays "前往抖音发布".
            binding.btnPush.text =
                if (isTrue(it))
                    if (viewModel.data.value?.douyinVideoInfoVo != null) "前往抖音查看"
                    else "前往抖音发布"
                else "前往抖音发布"
        }


    }


    /**
     * Re-editing needs canEdit and a templateId. A missing templateId silently does nothing, and a
     * record that cannot be edited shows a toast.
     */
    private fun reset() {
        viewModel.data.value?.let { item ->
            if (isTrue(item.canEdit)) {
                val templateId = item.templateId
                if (templateId != null) {

                    // With linked video info, the template player opens from the converted video
                    // data, and importBySelf is copied from templateType; otherwise it opens by
                    // templateId alone.
                    val flow = item.douyinVideoInfoVo?.let { dy ->
                        TemplatePlayFra.start(
                            requireActivity(),
                            data = dy.covertToCaptureListResp().apply {
                                importBySelf = item.templateType
                            },
                            douyinVideoInfo = dy
                        )
                    }
                        ?: TemplatePlayFra.start(
                            requireActivity(),
                            id = templateId
                        )
                    flow
                        .lifeOnMain(this).subscribe {
                            // Any returned intent marks the list for refresh, so a later back
                            // press still reports a result. A result=true reply closes this screen
                            // with the same ID and recordId extras as "完成".
                            val data = it.data
                            if (data != null) {
                                viewModel.needRefreshList = true
                                if (data.getBooleanExtra("result", false)) {
                                    val intent = Intent()
                                    viewModel.data.value?.templateId?.let {
                                        intent.putExtra("ID", it)
                                    }
                                    viewModel.data.value?.id?.let { intent.putExtra("recordId", it) }
                                    intent.putExtra("result", true)
                                    setResult(Activity.RESULT_OK, intent)
                                    finish()
                                }
                            }
                        }
                }
            } else {
                ViewUtils.showToast("模板已下线，不可重新编辑")
            }
        }


    }

    private fun del() {
        // The confirm dialog emits true or false, and the subscription is disposed with the
        // lifecycle so a late answer cannot act on a dead fragment.
        SimpleDialog.buildConfirmDialog(null, "确定删除此记录？", "确定", "取消", requireContext()).rxShow(
            requireActivity()
        )
            .`as`(HttpApiService.autoDisposable(lifecycle))
            .subscribe(object : BaseObserver<Boolean>() {
                override fun fire(value: Boolean) {
                    if (value) {
                        // The result intent is built only inside the callback the view model runs
                        // for the delete, and delete=true lets the caller tell a removal from a
                        // completion.
                        viewModel.del(requireContext()) {
                            val intent = Intent()
                            viewModel.data.value?.templateId?.let {
                                intent.putExtra("ID", it)
                            }
                            viewModel.data.value?.id?.let { intent.putExtra("recordId", it) }
                            intent.putExtra("delete", true)
                            intent.putExtra("result", true)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                }
            })

    }

    override fun interceptBackPressed(): Boolean {

        // A result is set only after a re-edit returned or in complete mode. In complete mode
        // result is false, unlike "完成", which sends true, so the caller can tell a plain back
        // press apart.
        if (viewModel.needRefreshList || viewModel.showComplate) {
            val intent = Intent()
            viewModel.data.value?.templateId?.let { intent.putExtra("ID", it) }
            viewModel.data.value?.id?.let { intent.putExtra("recordId", it) }
            intent.putExtra("result", !viewModel.showComplate)
            setResult(Activity.RESULT_OK, intent)
        }
        // The decision about consuming the back press is left to the base class; this override
        // only sets the result first.
        return super.interceptBackPressed()
    }

    override fun onResume() {

        super.onResume()

    }

    override fun onPause() {
        super.onPause()
        // The video pauses whenever the fragment leaves the foreground, and looping playback does
        // not resume by itself in onResume.
        binding.videoView.onVideoPause()
    }

    override fun onDestroyView() {
        // The state listener is cleared before release, because its callback touches the binding,
        // which is about to be destroyed.
        binding.videoView.setGSYStateUiListener(null)
        binding.videoView.release()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
