/*
 * Hosts a template-based video editor screen: it reads launch arguments into TemplateDetailVM,
 * hosts three child tabs (material, narration, music) and previews the current material in a video
 * view or a cover image. LiveData observers in initObserver drive the UI. captureListRespLiveData
 * builds the title overlays, uploadVideoUrl switches between the upload placeholder and the
 * preview, and musicValue and asideInfo refresh the suggested duration. selectVideo opens a
 * gallery whose filter keeps the total material length within a limit, and writes the picks back
 * into the request's videoList. confirm runs one Rx chain: quota check, length prompts,
 * title-image rendering and upload, material upload on the io scheduler, then viewModel.synthetise
 * on the main thread.
 */
package com.briralia.handshop.douyin_followed.ui.template

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.garbevik.composedemo.ui.follow.allmusic.AllMusicFra
import com.garbevik.composedemo.ui.follow.copywriting.AllCopywritingFra
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorStyle
import com.qmuiteam.qmui.kotlin.onClick
import com.rxjava.rxlife.lifeOnMain
import com.briralia.fdtx.base.BaseVMDBFragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.AppChannelConfig
import com.briralia.handshop.Config
import com.briralia.handshop.Constants
import com.briralia.handshop.Exception.AppException
import com.briralia.handshop.R
import com.briralia.handshop.activity.WebActivity
import com.briralia.handshop.databinding.FraTemplateEditBinding
import com.briralia.handshop.dialog.BuyCreativeCountDialog
import com.briralia.handshop.dialog.CommonConfirmDialog
import com.briralia.handshop.dialog.CopywritingEditDialog
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.dialog.VipUpgradeDialog
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.douyin_followed.entity.CopywritingList
import com.briralia.handshop.douyin_followed.entity.OpusResp
import com.briralia.handshop.douyin_followed.entity.isImage
import com.briralia.handshop.douyin_followed.entity.isVideo
import com.briralia.handshop.douyin_followed.entity.TemplateMusic
import com.briralia.handshop.douyin_followed.entity.VideoInfo
import com.briralia.handshop.douyin_followed.entity.VideoTitleDecoration
import com.briralia.handshop.douyin_followed.ui.view.TitleConfig
import com.briralia.handshop.ext.getLongOrNull
import com.briralia.handshop.ext.isNetUrl
import com.briralia.handshop.ext.loadImage
import com.briralia.handshop.ext.ob
import com.briralia.handshop.ext.setMainColorStyle
import com.briralia.handshop.ext.setVisible
import com.briralia.handshop.ext.toException
import com.briralia.handshop.ext.toJsonObject
import com.briralia.handshop.fragment.FragmentTabHandler
import com.briralia.handshop.helper.FileUploadHelper
import com.briralia.handshop.helper.GlideEngine
import com.briralia.handshop.helper.TabHelper
import com.briralia.handshop.helper.WebUrlHelper
import com.briralia.handshop.helper.update
import com.briralia.handshop.http.BaseObserver
import com.briralia.handshop.http.HttpApiService
import com.briralia.handshop.modle.Res.DouyinVideoInfo
import com.briralia.handshop.modle.intValue
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.oss.OssFileUpload
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.permission.PemissionClassify
import com.briralia.handshop.permission.PermissionActivity
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.FileHeaderParser
import com.briralia.handshop.utils.FileUtils
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.StatusBarUtil
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.TimeUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeDataIO
import com.briralia.handshop.utils.judge
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startCommonResult
import com.briralia.handshop.utils.visible
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Gets its view model and data binding from BaseVMDBFragment; layoutId supplies the layout, and
 * initView fills the view model before any observer or request runs.
 */
class TemplateEditFra :
    BaseVMDBFragment<TemplateDetailVM, FraTemplateEditBinding>() {

    companion object {

        /**
         * Material length limit in seconds (300). Comparisons against millisecond durations
         * multiply it by 1000, giving 300000.
         */
        val maxDuration: Long = 5 * 60L

        /**
         * Packs only the non-null arguments into the bundle, so the matching getLongOrNull reads
         * in initView return null for absent keys. isImportBySelf is always written. The returned
         * Observable carries the result of the launched screen.
         */
        fun start(
            context: FragmentActivity,
            data: CaptureListResp? = null,
            recordData: OpusResp? = null,
            planId: Long? = null,
            orgId: Long? = null,
            templateId:Long? = null,
            isImportBySelf:Boolean = false,
            douyinVideoInfo: DouyinVideoInfo? = null,
        ): Observable<ActivityResultInfo> {
            val bundle = bundleOf()
            if (data != null) {
                bundle.putSerializable("data", data)
            }
            if (planId != null) {
                bundle.putLong("planId", planId)
            }
            if (templateId != null) {
                // The template id is stored under the key "ID", which initView reads back into
                // viewModel.templateId.
                bundle.putLong("ID", templateId)
            }
            if (orgId != null) {
                bundle.putLong("orgId", orgId)
            }
            if (recordData != null) {
                bundle.putSerializable("recordData", recordData)
            }
            bundle.putBoolean("isImportBySelf",isImportBySelf)
            if (douyinVideoInfo != null) {
                bundle.putParcelable("douyinVideoInfo", douyinVideoInfo)
            }
            return TemplateEditFra::class.java.startCommonResult(context, bundle)
        }


        /**
         * Builds a Chinese minutes/seconds label from the array TimeUtil returns, using index 2
         * for minutes and index 3 for seconds and dropping any zero part. For example, time[2]=2
         * and time[3]=30 give "2分钟30秒", time[2]=0 and time[3]=45 give "45秒", and both zero give an
         * empty string.
         */
        fun getTime(remainingTime: Long): String {
            val time = TimeUtil.getTime(remainingTime)
            return "${
                judge(time[2] > 0, "${time[2]}分钟", "")
            }${judge(time[3] > 0, "${time[3]}秒", "")}"
        }


    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the status bar transparent for this fragment's activity. flTitle's top margin is
        // later set to the status bar height so the title row is not drawn under it.
        StatusBarUtil.setTransparentForImageViewInFragment(requireActivity(), null)
    }


    /**
     * Built in initView over the three child tab fragments; stays null until then, so showTab is
     * safe only after initView.
     */
    var fragmentTabHandler: FragmentTabHandler<Fragment>? = null

    /**
     * Pauses both the preview video and the view model's playback whenever the fragment leaves the
     * foreground; onResume does not restart either.
     */
    override fun onPause() {
        super.onPause()
        binding.videoView.onVideoPause()
        viewModel.stop()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Created on first use and then reused. Its random and select callbacks route through the view
     * model and selectCopywritingFun, and showing it takes the title view out of edit mode so only
     * one editor is active.
     */
    val editCopywritingDialog: CopywritingEditDialog by lazy {
        CopywritingEditDialog().apply {
            setRandomTitle {
                this@TemplateEditFra.viewModel.randomCopywriting(null, true)
            }
            setSelectTitle { cb ->
                selectCopywritingFun(null).subscribe {
                    cb(it)
                }
            }
            setOnShowListener {
                this@TemplateEditFra.binding.titleView.setEdit(false)
            }
        }
    }

    /**
     * Duration in milliseconds counted for each still image when the gallery filter sums material
     * length.
     */
    private val imageDuration = 2000L

    /**
     * Keeps the tab strip and the shown child fragment in step; both are given the same index.
     */
    fun showTab(pos: Int) {
        binding.tbRelativeContent.currentTab = pos
        fragmentTabHandler?.showTab(pos)
    }

    override fun initView() {
        super.initView()
        // Each key here matches one written by start. A missing key yields null, and the org id
        // becomes a one-item list only when present.
        viewModel.captureListRespBySelfImport = arguments?.getSerializable("data") as? CaptureListResp
        viewModel.recordData = arguments?.getSerializable("recordData") as? OpusResp
        viewModel.planId = arguments?.getLongOrNull("planId")
        arguments?.getLongOrNull("orgId")?.let {
            viewModel.orgIds = listOf(it)
        }
        viewModel.templateId = requireArguments().getLongOrNull("ID")
        // intValue converts the boolean flag into the view model's numeric field.
        viewModel.selfImportTemplate = requireArguments().getBoolean("isImportBySelf").intValue
        viewModel.douyinVideoInfo =
            requireArguments().getParcelable<Parcelable>("douyinVideoInfo") as? DouyinVideoInfo


        binding.run {
            contentLayout.onClick {
                titleView.setEdit(false)
            }
            flTitle.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = StatusBarUtil.getStatusBarHeight(requireContext())
            }
            llBack.setOnClickListener {
                requireActivity().onBackPressed()
            }

            // 选择文案
            tvCopyWriting.setOnClickListener {
                // Opens the copywriting editor with the current text. The third argument is true
                // only when the template offers more than one copywriting. The edited text is
                // written to copyWritingValue and shown directly.
                editCopywritingDialog.show(
                    requireActivity().supportFragmentManager,
                    viewModel.copyWritingValue.value ?: "",
                    (viewModel.captureListRespLiveData.value?.copywritings?.size
                        ?: 0) > 1
                ) {
                    viewModel.copyWritingValue.value = it
                    tvCopyWriting.text = it
                }
            }
            // Staff accounts do not get the arrow on the location row; btnLocation also ignores
            // their taps.
            imgArrow.setVisible(!AccountHelper.isFromStaff())
            // 初始化
            val fragmentList = mutableListOf<Fragment>()
            // Tab order 0 = material, 1 = narration, 2 = music must match the three titles passed
            // to TabHelper below.
            fragmentList.add(VideoSettingFragment::class.java.newInstance())
            fragmentList.add(
                ScriptSettingFragment::class.java.newInstance()
            )
            fragmentList.add(
                MusicSettingFragment::class.java.newInstance()
            )

            fragmentTabHandler =
                FragmentTabHandler(
                    childFragmentManager, fragmentList, R.id.layoutRelativeContent
                )

            TabHelper.updateTab(
                arrayOf(
                    "素材", "作品旁白", "音乐"
                ), tbRelativeContent, fragmentTabHandler
            )
            // Opens on the material tab.
            showTab(0)

            // Both buttons go through confirm: null means generate the final video, 0 means save
            // changes. fire uses that value to choose the toast.
            btnConfirm.setOnClickListener {
                this@TemplateEditFra.confirm(null)
            }
            btnChangeText.setOnClickListener {
                changeText()
            }
            tvUpload.setOnClickListener {
                selectVideo(requireContext(), null)
            }
            btnSaveChange.setOnClickListener {
                this@TemplateEditFra.confirm(0)
            }
            maskView.setOnClickListener {
                videoView.clickStart()
            }
            tvTutorial.setOnClickListener {
                viewModel.captureListRespLiveData.value?.let {
                    TemplateTutorialFra.start(requireActivity(), it)
                }
            }
            btnRetry.setOnClickListener {
                viewModel.getData(requireContext())
            }
            // Looping is driven by setLoopingByComp rather than the player's own isLooping flag.
            // TemplateEditVideoCallBack gets the binding and this fragment to react to player
            // events.
            videoView.run {
                setPlayTag("TemplateEditFra")
                setPlayPosition(12);
                isLooping = false
                setLoopingByComp(true)
                setVideoAllCallBack(TemplateEditVideoCallBack(binding, this@TemplateEditFra))
            }
            // Asks for location permission, then opens a web page to pick a branch POI. A
            // successful result carries a Pair whose first item is the POI and second the shop
            // name, matching updatePoi's parameter order.
            btnLocation.onClick {
                if (AccountHelper.isFromStaff()) {
                    return@onClick
                }
                PermissionActivity.start(requireActivity(), PemissionClassify.location())
                    .flatMap {
                        WebActivity.startForResult(
                            requireActivity(),
                            WebUrlHelper.getSelectPoiInfoUrl(),
                            true,
                            "选择分店POI"
                        )
                    }.lifecycleNor(lifecycle).subscribe {
                        if (it.resultCode == Activity.RESULT_OK && it.data != null) {
                            val data = it.data!!.getSerializableExtra("data") as Pair<*, *>
                            updatePoi(data.first as String?, data.second as String?)
                        }
                    }
            }

            // Configures the title overlay editor. Its show listener mirrors edit mode into
            // viewModel.isEdit, which hides the title bar and the bottom panel. Its select
            // callback replaces the title with the copywriting chosen in the picker.
            titleView.run {
                setEditHide(true)
                setOnShowListener {
                    viewModel.isEdit.value = it
                }
                setRandomTitle {
                    viewModel.randomTitle(switchStyle = true)
                }
                showBack(true)
                filterEmoji(true)
                setShowTips(false)
                setOnTipsShow {
                    tipsView.setVisible(it != null)
                }
                setSelectTitle {
                    selectCopywritingFun(null).subscribe {
                        viewModel.randomTitle(it)
                    }
                }
            }
            val bgWidth = Config.screenWidth
        }
        // Observers are registered before getData so the first response already reaches them.
        initObserver()
        viewModel.getData(requireContext())
    }


    /**
     * true shows the upload placeholder, hides the preview and disables the confirm button; false
     * does the reverse. The confirm button is recoloured with the same gradient in both cases.
     */
    fun updateUploadBtn(isShowUploadBtn: Boolean) {
        binding.flUpload.setVisible(isShowUploadBtn)
        binding.flVideo.setVisible(!isShowUploadBtn)
        binding.btnConfirm.update(
            null,
            null,
            null,
            null,
            ColorUtil.getColor(R.color.moment_btn_start_color),
            ColorUtil.getColor(R.color.moment_btn_end_color)
        )
        binding.btnConfirm.isEnabled = !isShowUploadBtn
        if (isShowUploadBtn) {
            binding.videoView.onVideoPause()
        }

    }

    /**
     * An empty or null POI changes nothing. Otherwise both request fields and the location label
     * are updated; the label is set even when req has no value.
     */
    fun updatePoi(poi: String?, shopName: String?) {
        if (!poi.isNullOrEmpty()) {
            viewModel.req.value?.run {
                this.poi = poi
                this.shopName = shopName
            }
            binding.tvLocationName.text = shopName
        }
    }

    private fun initObserver() {
        binding.run {
            // Each template response resets the error and content panels and the tutorial,
            // change-text and change-title buttons. The title-button update is posted so it runs
            // after the title view has been laid out.
            viewModel.captureListRespLiveData.observe(this@TemplateEditFra) { it ->
                tvTutorial.setVisible(!it.operationVideoCourseUrl.isNullOrEmpty() || !it.operationWordCourse.isNullOrEmpty())
                errorLayout.setVisible(false)
                contentLayout.setVisible(true)
                btnChangeText.setVisible((it.copywritings?.size ?: 0) > 1)
                binding.titleView.post {
                    binding.titleView.setShowChangeBtn((it.titles?.size ?: 0) > 1)
                }
                // Without an existing work, titles come from the template: a random title when it
                // has neither styles nor titles, one plain config per title when only titles
                // exist, otherwise one config per style entry.
                if (viewModel.recordData == null) {
                    if (it.titleStyle.isNullOrEmpty() && it.titles.isNullOrEmpty()) {
                        binding.titleView.initByConfig(
                            arrayListOf(
                                TitleConfig(
                                    content = viewModel.randomTitle(
                                        viewModel.recordData?.videoTitle
                                    )
                                )
                            )
                        )
                    } else if (it.titleStyle.isNullOrEmpty()) {
                        val configList = arrayListOf<TitleConfig>()
                        it.titles?.forEach {
                            configList.add(TitleConfig(content = it.title))
                        }
                        binding.titleView.initByConfig(configList)
                    } else {
                        binding.titleView.initByConfig(it.titleStyle?.map {
                            TitleConfig.ofTitleStyleInfo(it)
                        } ?: arrayListOf())
                    }
                }else{
                    // With an existing work, its saved layout is restored. A legacy single
                    // decoration is used only when titleStyle is empty, with its title falling
                    // back to videoTitle. A non-empty titleStyle list maps one config per entry.
                    // Otherwise a random title seeded with the work's title is used.
                    viewModel.recordData?.let { recordData ->
                        binding.titleView.initByConfig(
                            if (recordData.titleStyle.isNullOrEmpty() && recordData.videoTitleDecoration != null) {
                                recordData.videoTitleDecoration?.run {
                                    arrayListOf(
                                        TitleConfig(
                                            content = this.title ?: recordData.videoTitle,
                                            size = this.fontSize,
                                            color = this.fontColor,
                                            align = this.alignment,
                                            fontFace = this.fontName,
                                            x = this.left,
                                            y = this.top,
                                            width = this.width,
                                            height = this.height,
                                            scale = this.scale,
                                            style = this.style,
                                            bgColor = this.backgroundColor,
                                        )
                                    )
                                }
                            } else if (!recordData.titleStyle.isNullOrEmpty()) {
                                recordData.titleStyle?.map {
                                    TitleConfig(
                                        content = it.title,
                                        size = it.fontSize,
                                        color = it.fontColor,
                                        align = it.alignment,
                                        fontFace = it.fontName,
                                        x = it.left,
                                        y = it.top,
                                        width = it.width,
                                        height = it.height,
                                        scale = it.scale,
                                        style = it.style,
                                        bgColor = it.backgroundColor
                                    )
                                }
                            } else {
                                arrayListOf(
                                    TitleConfig(
                                        content = viewModel.randomTitle(
                                            viewModel.recordData?.videoTitle
                                        )
                                    )
                                )
                            }
                        )
                    }
                }
            }
            // The POI value is parsed as JSON with shopName, poi and isShowPoi (default 1). Only a
            // staff account with isShowPoi false hides the location button; every other case
            // applies the POI.
            viewModel.poi.observe(this@TemplateEditFra) {
                val jo = it.toString().toJsonObject()
                if (jo != null) {
                    val shopName = jo.optString("shopName")
                    val poi = jo.optString("poi")
                    val isShowPoi = jo.optInt("isShowPoi", 1)
                    if (AccountHelper.isFromStaff()) {
                        if (isShowPoi.isTrue()) {
                            updatePoi(poi, shopName)
                        } else {
                            binding.btnLocation.visibility = View.GONE
                        }
                    } else {
                        updatePoi(poi, shopName)
                    }

                }
            }

            // When the works limit is on for a non-staff user, the button says one work will be
            // deducted. The remaining-count text is read from remainWorksCount at the moment this
            // observer runs, and tapping it opens the purchase record page.
            viewModel.worksCountLimit.observe(this@TemplateEditFra) {
                if (it.isTrue() && !AccountHelper.isFromStaff()) {
                    binding.btnConfirm.text = "一键成片(扣减1条)"
                    binding.tvRemainWorksCount.visibility = View.VISIBLE
                    binding.tvRemainWorksCount.text =
                        "当前生成作品数剩余${this@TemplateEditFra.viewModel.remainWorksCount.value}条"
                    binding.tvRemainWorksCount.setOnClickListener {
                        WebActivity.start(
                            activity, WebUrlHelper.creativeBuyRecord(), true
                        )
                    }
                }

            }
            viewModel.copyWritingValue.observe(this@TemplateEditFra) {
                binding.tvCopyWriting.text = it
            }
            // An empty URL means no material, so the upload placeholder is shown and playback
            // stops. Otherwise the preview chooses between video and still image.
            viewModel.uploadVideoUrl.observe(this@TemplateEditFra) {
                val isShowUploadBtn = it.isNullOrEmpty()
                updateUploadBtn(isShowUploadBtn)
                if (isShowUploadBtn) {
                    viewModel.stop()
                    return@observe
                }
                videoView.run {
                    this.setBottomProgressBar(binding.progressbar)
                    // This flag is true when FileHeaderParser does not report an image type. A
                    // true value shows the progress bar and plays the URL as video; false shows
                    // the cover ImageView and plays background music.
                    val isImage = !FileHeaderParser.isImageType(it)
                    binding.progressbar.visible(isImage)
                    setGSYStateUiListener {
                        binding.imgPlay.setVisible(it == 5 || it == 6)
                    }
                    binding.ivImageCover.visible(!isImage)
                    // 图片
                    if (!isImage) {
                        // For a still image the video stays paused and the selected music link, if
                        // any, plays instead. The cover load gets an error flag only when the
                        // cover URL is not a network URL.
                        onVideoPause()
                        viewModel.musicValue.value?.link?.let {
                            viewModel.play(it)
                        }
                        binding.ivImageCover.loadImage(
                            url = viewModel.req.value?.coverUrl,
                            error = viewModel.req.value?.coverUrl?.run {
                                !isNetUrl()
                            } ?: false,
                        )
                    } else {
                        // 显示封面
                        loadCoverImage(
                            ImageProxy.makeHttpUrl(viewModel.req.value?.coverUrl),
                            R.drawable.ic_default_color
                        )
                        // Loads the URL into the player and starts it at once; the default
                        // drawable is the placeholder while the cover loads.
                        setUp(it, true, "")
                        startPlayLogic()
                    }
                }
            }

            viewModel.titleValue.observe(this@TemplateEditFra) {
            }
            // In title edit mode the top bar and bottom panel are hidden so the overlay editor has
            // the screen.
            viewModel.isEdit.observe(this@TemplateEditFra) {
                flTitle.setVisible(!it)
                bottomShowView.setVisible(!it)
            }
            // A change of music or narration changes maxEnableDuration, so the suggested duration
            // is refreshed from it.
            viewModel.musicValue.observe(this@TemplateEditFra) {
                viewModel.suggestedDuration.value =
                    viewModel.maxEnableDuration
            }
            viewModel.asideInfo.observe(this@TemplateEditFra) {
                viewModel.suggestedDuration.value =
                    viewModel.maxEnableDuration
            }
        }
    }


    /**
     * Always returns the 300-second limit whatever item is passed; selectVideo uses it for the
     * record and filter maximum.
     */
    fun getMaxVideoSelectTime(videoInfo: VideoInfo?): Int {
        return maxDuration.toInt()
    }

    fun getImageDuration(): Long = imageDuration

    /**
     * Sums milliseconds: every item already in the request, plus each pending gallery pick (its
     * own duration for videos, imageDuration for images), minus the item being replaced. The local
     * maxDuration shadows the companion constant. Example: list 10000+20000, picks video 5000 +
     * image 2000, replacing 10000 gives 27000.
     */
    fun getAllVideoDuration(editItem: VideoInfo?, selectList: MutableList<LocalMedia>?): Long {
        var maxDuration = 0L
        viewModel.req.value?.videoList?.run {
            this.forEach {
                maxDuration += it.duration ?: 0L
            }
        }

        selectList?.run {
            this.forEach {
                maxDuration += judge(it.isVideo(), it.duration, imageDuration).toLong()
            }
        }
        if (editItem != null) {
            maxDuration -= editItem.duration ?: 0
        }
        return maxDuration
    }

    /**
     * showPos null appends any number of picks; a position replaces that one item and limits the
     * gallery to one pick. A refused permission turns into an AppException error, so the gallery
     * never opens.
     */
    fun selectVideo(context: Context, showPos: Int?) {
        // The gallery reads the phone's pictures and videos (Android 13 on: READ_MEDIA_*).
        PermissionActivity.start(requireActivity(), if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)).run {
            flatMap {
                if (it) {
                    it.ob
                } else {
                    Observable.error(AppException("获取权限失败"))
                }
            }
        }.lifecycleNor(lifecycle).subscribe {
            val editItem = if (showPos != null) viewModel.req.value?.videoList?.get(
                showPos
            ) else null
            // Int.MAX_VALUE when appending, 1 when replacing.
            val maxSelectNum = judge(showPos == null, Int.MAX_VALUE, 1)
            val selectList = mutableListOf<LocalMedia>()
            PictureSelector.create(this).openGallery(0)

                .setImageEngine(
                    GlideEngine.createGlideEngine()
                )
                .setSelectorUIStyle(PictureSelectorStyle().setMainColorStyle(context))
                .setMaxSelectNum(maxSelectNum)
                .setSelectFilterListener { it, isSelect ->
                    if (!isSelect) {
                        // In replace mode a second pick is rejected once one is held; returning
                        // true from this listener rejects the item.
                        if (maxSelectNum == 1) {
                            if (selectList.size > 0) {
                                return@setSelectFilterListener true
                            }
                        }
                        // The total is taken before the candidate is added, so its own length is
                        // not counted. With 280000 ms already used and the 300000 limit, a 60000
                        // ms video is still accepted.
                        val allVideoDuration = this.getAllVideoDuration(editItem, selectList)
                        // When the narration has a positive length, the limit is maxEnableDuration
                        // instead of five minutes, and the toast names that limit through getTime.
                        if (viewModel.asideInfo.value != null && (viewModel.asideInfo.value?.asideDuration
                                ?: 0) > 0
                        ) {
                            if (this.getAllVideoDuration(
                                    editItem, selectList
                                ) < viewModel.maxEnableDuration
                            ) {
                                selectList.add(it)
                                return@setSelectFilterListener false
                            } else {
                                ViewUtils.showToast("素材总长度已经超过${getTime(viewModel.maxEnableDuration)}了")
                                return@setSelectFilterListener true
                            }
                        }
                        // Without narration the cap is 300000 ms. Reaching it rejects the pick and
                        // shows the five-minute toast.
                        if (allVideoDuration >= maxDuration * 1000) {
                            ViewUtils.showToast("素材总长度已经超过5分钟了")
                            return@setSelectFilterListener true
                        }
                        selectList.add(it)
                    } else {
                        // Deselection removes the item so later checks no longer count it.
                        selectList.remove(it)
                    }
                    false
                }
                .setSelectLimitTipsListener { _, _, _, _ ->
                    true
                }
                .isWithSelectVideoImage(true)
                .setMaxVideoSelectNum(maxSelectNum).setRecordVideoMaxSecond(
                    getMaxVideoSelectTime(
                        editItem
                    )
                ).setFilterVideoMaxSecond(
                    getMaxVideoSelectTime(
                        editItem
                    )
                )
                .setFilterVideoMinSecond(1)
                .setFilterMaxFileSize(500L * 1024L)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    // In replace mode the picked item takes the place of the item at showPos and
                    // the first item is selected. Otherwise the picks are appended, which requires
                    // videoList to be non-null.
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        // In replace mode the picked item takes the place of the item at showPos
                        // and the first item is selected. Otherwise the picks are appended, which
                        // requires videoList to be non-null.
                        if (showPos != null) {
                            viewModel.req.value?.apply {
                                val picked = mutableListOf<VideoInfo>()
                                initMediaToVideoInfo(picked, result)
                                // Only the first converted pick replaces the item; with no pick
                                // the list is unchanged.
                                picked.firstOrNull()?.let { videoList!![showPos] = it }
                            }
                            // 加载第一个
                            viewModel.reloadVideoList(selectItem = 0)
                        } else {
                            // 直接添加到列表中
                            viewModel.req.value?.apply {
                                initMediaToVideoInfo(videoList!!, result)
                            }
                            viewModel.reloadVideoList()
                        }
                    }

                    override fun onCancel() {}
                })
        }
    }

    /**
     * Asks the view model for another copywriting with no explicit choice.
     */
    private fun changeText() {
        viewModel.randomCopywriting()
    }

    /**
     * Opens the copywriting list with the current request content preselected and passes the
     * chosen String to the view model; a cancelled picker or a non-String result changes nothing.
     */
    private fun selectText() {
        AllCopywritingFra.start(
            requireActivity(),
            viewModel.captureListRespLiveData.value?.copywritings ?: arrayListOf(),
            viewModel.req.value?.copywritingContent?.let { CopywritingList(content = it).content }
        ).lifeOnMain(this).subscribe {
            val data = it.data
            if (data != null) {
                val content = data.getSerializableExtra("data") as? String
                content?.let {
                    viewModel.randomCopywriting(it)
                }
            }
        }
    }

    /**
     * Opens the music list for this template with the current music preselected; a returned
     * TemplateMusic is applied through the view model, which also needs a Context.
     */
    fun selectMusic() {
        AllMusicFra.start(
            requireActivity(), viewModel.templateId, viewModel.req.value?.musicData
        ).lifeOnMain(this).subscribe {
            val data = it.data
            if (data != null) {
                val content = data.getSerializableExtra("data") as? TemplateMusic
                content?.let {
                    viewModel.randomMusic(requireContext(), content)
                }
            }
        }
    }

    /**
     * Emits the text returned by viewModel.randomCopywriting for the chosen copywriting. No
     * intent, a non-String result or an empty return gives an empty Observable, so subscribers
     * receive nothing.
     */
    private fun selectCopywritingFun(selected: String?): Observable<String> {
        return AllCopywritingFra.start(
            requireActivity(),
            viewModel.captureListRespLiveData.value?.copywritings ?: arrayListOf(),
            selected
        ).flatMap {
            val intent = it.data
            val content = if (intent != null) {
                val data = intent.getSerializableExtra("data")
                if (data is String) {
                    viewModel.randomCopywriting(data, true)
                } else {
                    ""
                }
            } else null
            if (content.isNullOrEmpty()) {
                Observable.empty<String>()
            } else {
                Observable.just(content)
            }
        }
    }

    /**
     * Uploads run inside the create block on the thread that subscribes (the io scheduler in
     * confirm) and the item is mutated in place. The single emission carries the same VideoInfo
     * with network URLs.
     */
    fun createUploadOb(context: Context, videoInfo: VideoInfo): Observable<VideoInfo> {
        return Observable.create<VideoInfo> { ob ->
            // ossFile upload
            // imageFile upload
            // judge is net image
            if (videoInfo.uploadVideoCover == null || !videoInfo.uploadVideoCover!!.isNetUrl()) {
                // A video cover that is missing or local is uploaded under a generated OSS path
                // and replaced by its HTTP URL; image items skip this because their cover is set
                // from the upload below.
                if (!videoInfo.isImage()) {
                    val imageUrl = StringUtil.createOssFilePath(videoInfo.uploadVideoCover)
                    OssFileUpload.with(
                        context, imageUrl, videoInfo.uploadVideoCover
                    ).putObjectFromLocalFile()
                    videoInfo.uploadVideoCover = ImageProxy.makeHttpUrl(imageUrl)
                }
            }
            // Anything that is not already a network URL, null included, is uploaded and replaced
            // by its HTTP URL.
            if (videoInfo.uploadVideoUrl?.isNetUrl() != true) {
                val fileName = StringUtil.createOssFilePath(videoInfo.uploadVideoUrl)
                OssFileUpload.with(context, fileName, videoInfo.uploadVideoUrl).putObjectFromLocalFile()
                videoInfo.uploadVideoUrl = ImageProxy.makeHttpUrl(fileName)
                // 图片直接以上传后的地址作为封面
                if (videoInfo.isImage()) {
                    // An uploaded image uses its own URL as the cover.
                    videoInfo.uploadVideoCover = videoInfo.uploadVideoUrl
                }
            }
            // Exactly one item is emitted and no completion is signalled; confirm counts these
            // emissions.
            ob.onNext(videoInfo)
        }

    }

    /**
     * status is passed through to synthetise: null means generate, 0 means save. Nothing starts
     * without uploaded material.
     */
    private fun confirm(status: Int?) {
        val uploadVideoUrl = viewModel.uploadVideoUrl.value
        if (uploadVideoUrl.isNullOrEmpty()) {
            ViewUtils.showToast("请上传拍摄素材")
            return
        }
        val mRequest = viewModel.req.value!!

        val requestList = mRequest.videoList!!
        // Narration length converted from seconds to milliseconds; 0 when there is no narration.
        val mMaxDuration = mRequest.asideInfo?.asideDuration?.run { this * 1000L } ?: 0L
        val musicDuration = viewModel.musicValue.value?.duration ?: 0L
        val musicDurationMin = musicDuration * 1000
        // Whichever of music and narration is longer sets the target length and the word shown in
        // prompts. Music 90 s against narration 60 s gives 90000 ms and "背景音乐"; if narration is
        // longer, "旁白".
        val notice = judge(
            musicDurationMin > mMaxDuration, "背景音乐", "旁白"
        )
        var allDuration = judge(
            musicDurationMin > mMaxDuration, musicDurationMin, mMaxDuration
        )

        // 最大为5分钟
        if (allDuration > maxDuration * 1000) {
            // A target above 300000 ms is cut to 300000, so a 400-second music track still gives
            // five minutes.
            allDuration = (5 * 60) * 1000L
        }

        // Filled on the io scheduler with the items actually uploaded, then read by fire on the
        // main thread.
        var videoList: MutableList<VideoInfo> = mutableListOf()

        Observable.just(true).observeOn(AndroidSchedulers.mainThread()).run {
            flatMap {
                // Staff accounts need an org id; without one they get the balance dialog and the
                // empty Observable ends the chain without calling fire.
                if (AccountHelper.isFromStaff()) {
                    if (viewModel.orgIds.isNullOrEmpty()) {
                        CommonConfirmDialog.buildKnow(context, false).setAlertStr("余额不足")
                            .setRemark("当前生成作品数余额不足，请联系商户购买后再使用该功能")
                            .show()
                        Observable.empty<Boolean>()
                    } else {
                        Observable.just(true)
                    }
                } else {
                    // Non-staff accounts query their works quota for the first org id, or null.
                    // Status 3 prompts a purchase (a notice on the Jiajiay channel, a buy dialog
                    // otherwise), 2 prompts a VIP upgrade, and any other status continues.
                    val memberInfoOb = if (viewModel.orgIds.isNullOrEmpty()) null else viewModel.orgIds?.get(0)
                    val worksMemberResp = HttpApiService.api.queryWorksMemberInfo(1, memberInfoOb)
                        .composeDataIO().map {
                            it.data!!
                        }
                    worksMemberResp.flatMap {
                        when (it.status) {
                            3 -> {
                                //提示充值
                                if (AppChannelConfig.isJiajiay()) {
                                    CommonConfirmDialog.buildKnow(requireActivity(), true)
                                        .setAlertStr("当前生成作品数余额不足，请联系服务商购买后再使用").show()
                                } else {
                                    BuyCreativeCountDialog.show(
                                        requireActivity(),
                                        it.price,
                                        it.num
                                    )
                                }
                                Observable.empty<Boolean>()
                            }
                            2 -> {
                                VipUpgradeDialog().show(requireActivity())
                                Observable.empty<Boolean>()
                            }
                            else -> Observable.just(true)
                        }
                    }
                }
            }.flatMap {
                //提示 合成视频时长大于作品时长（超过5min提示最大时长）
                var listDuration = 0L
                // Total material length in milliseconds, compared with the target from above.
                requestList.forEach {
                    listDuration += it.duration ?: 0L
                }
                // Longer material only warns: over five minutes, or longer than the narration or
                // music, it will be trimmed. With no narration and material under five minutes the
                // message is empty and the chain goes on without a dialog.
                if (listDuration > allDuration) {
                    val string = if (listDuration > maxDuration * 1000) {
                        "素材总时长大于5分钟，成片后会截取素材前5分钟"
                    } else if (mMaxDuration > 0) {
                        "素材总时长大于作品${notice}时长，成片后会自动截取素材前${getTime(allDuration)}"
                    } else {
                        ""
                    }
                    if (string.isNotEmpty()) {
                        SimpleDialog.buildConfirmDialog(
                            "提示", string, "确定合成", "取消", context
                        ).rxShow(requireActivity()).map {
                            if (!it) {
                                // Cancelling throws an exception with an empty message, which ends
                                // the chain as an error instead of continuing.
                                throw "".toException()
                            }
                            true
                        }
                    } else true.ob
                }else if(listDuration == allDuration){
                    // Material equal to the target continues without a prompt.
                    true.ob
                } else if (mMaxDuration > 0) {
                    // Shorter material is prompted only when narration exists; the answer passes
                    // through TemplateEditConfirmFunction and then becomes true.
                    SimpleDialog.buildConfirmDialog(
                        "提示",
                        "为保证合成效果，素材总时长不能小于作品${notice}时长，建议再上传${getTime(allDuration - listDuration)}素材",
                        "去上传素材",
                        "取消",
                        context
                    ).rxShow(requireActivity()).map(TemplateEditConfirmFunction(this@TemplateEditFra)).map { true }
                } else {
                    true.ob
                }
            }.flatMap {
                // A false value passes through unchanged.
                if (!it) {
                    return@flatMap Observable.just(false)
                }
                // Only title overlays with text are rendered; with none, all four title fields in
                // the request are cleared.
                val configList = binding.titleView.getConfigList().filter {
                    !it.content.isNullOrEmpty()
                }
                val bitmapList = mutableListOf<String>()
                if (configList.isNullOrEmpty()) {
                    viewModel.req.value?.videoTitle = null
                    viewModel.req.value?.videoTitleUrl = null
                    viewModel.req.value?.videoTitleDecoration = null
                    viewModel.req.value?.titleStyle = null
                    Observable.just(it)
                } else {
                    // Each overlay is rendered to a bitmap, saved as a PNG, and its size, position
                    // and scale are copied into the config. The first missing view, bitmap or file
                    // stops the loop.
                    for (it in configList) {
                        val view = binding.titleView.getViewByTag(it.tag)
                        if (view != null) {
                            val bitmap = binding.titleView.getBitmap(view)
                            if (bitmap != null) {
                                val fileName =
                                    Constants.STORE_IMG_PATH + StringUtil.createRandomFileName() + ".png"
                                try {
                                    FileUtils.saveBitmapToSDCard(
                                        bitmap, fileName
                                    )
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                                val file = File(fileName)
                                if (file.exists()) {
                                    it.width = bitmap.width.toFloat()
                                    it.height = bitmap.height.toFloat()
                                    val point = binding.titleView.getPoint(view)
                                    it.x = point?.x
                                    it.y = point?.y
                                    it.scale = binding.titleView.getScale(view)
                                    bitmapList.add(fileName)
                                } else {
                                    break
                                }
                            } else {
                                break
                            }
                        } else {
                            break
                        }
                    }
                    // A count mismatch means an overlay failed, so the saved PNGs are deleted and
                    // the chain fails with a retry message.
                    if (bitmapList.size != configList.size) {
                        for (item in bitmapList) {
                            val file = File(item)
                            try {
                                file.delete()
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                        throw AppException("标题图片生成失败，请重试")
                    }
                    FileUploadHelper.startUploadFileList(requireContext(), bitmapList).flatMap { urls ->
                        if (urls.isNotEmpty() && urls.size == configList.size) {
                            // URLs are paired with configs by index, so the request's titleStyle
                            // keeps the overlay order. The local PNGs are deleted after the upload
                            // whether it succeeded or not.
                            viewModel.req.value?.run {
                                titleStyle = configList.mapIndexed { index, it ->
                                    VideoTitleDecoration(
                                        it.size,
                                        it.color,
                                        it.x,
                                        it.y,
                                        it.align,
                                        it.width,
                                        it.height,
                                        it.scale,
                                        it.content,
                                        ImageProxy.makeHttpUrl(urls.getOrNull(index)),
                                        it.style,
                                        it.fontFace,
                                        it.bgColor
                                    )
                                }
                            }
                            // 清除标题图片
                            for (item in bitmapList) {
                                val file = File(item)
                                try {
                                    file.delete()
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }
                            Observable.just(true)
                        } else {
                            // 清除标题图片
                            for (item in bitmapList) {
                                val file = File(item)
                                try {
                                    file.delete()
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // A missing or short URL list fails the chain after cleanup.
                            throw AppException("上传图片失败，请重试")
                        }
                    }
                }
            }.observeOn(Schedulers.io()).flatMap {
                if (it) {
                    // 用于处理 合并流是否处理完成
                    var index = 0
                    // Material is uploaded while the running total before each item is below
                    // maxEnableDuration. With a limit of 60000 and items of 40000, 30000 and
                    // 20000, the first two are uploaded (totals 0 and 40000) and the third,
                    // starting at 70000, is skipped.
                    var total = 0
                    val obList = mutableListOf<ObservableSource<VideoInfo>>()
                    var allDuration = 0L
                    requestList.forEach {
                        if (allDuration < viewModel.maxEnableDuration) {
                            total++
                            obList.add(createUploadOb(requireContext(), it))
                            videoList.add(it)
                        }
                        allDuration += it.duration ?: 0L
                    }
                    // Each upload emits once, so counting emissions lets a single true through
                    // after the last upload finishes. With no items the merge emits nothing and
                    // synthesis never starts.
                    Observable.merge(obList).filter {
                        index++
                        index >= total
                    }.map {
                        true
                    }
                } else {
                    // Forwards the false value from upstream as is.
                    it.ob
                }
            }.observeOn(AndroidSchedulers.mainThread())
        }.lifecycleNor(lifecycle).subscribe(object : BaseObserver<Boolean>(requireContext(), true) {
            // Runs on the main thread with the uploaded items. Generating shows a channel-specific
            // "task in progress" toast and saving shows "保存成功"; both close the activity once
            // synthetise calls back.
            override fun fire(value: Boolean) {
                super.fire(value)
                if (value) {
                    viewModel.synthetise(requireContext(), status, videoList) {
                        if (status == null) {
                            ViewUtils.showToast("${judge(AppChannelConfig.isJiajiay(),"发布","成片")}任务生成中，可到侧边栏“${judge(AppChannelConfig.isJiajiay(),"我发布的","我生成的")}”中查看进度")
                            requireActivity().finish()
                        } else if (status == 0) {
                            ViewUtils.showToast("保存成功")
                            requireActivity().finish()
                        }
                    }
                }
            }
        })
    }

    /**
     * Releases the player and the view model before super, while the binding is still available.
     */
    override fun onDestroyView() {
        binding.videoView?.release()
        viewModel.release()
        super.onDestroyView()
    }

    /**
     * Layout inflated by the base class for the binding.
     */
    override fun layoutId(): Int = R.layout.fra_template_edit

}
