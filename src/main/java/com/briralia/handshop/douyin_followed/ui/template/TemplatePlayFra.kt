/*
 * Plays a template's demo video full screen, with follow-shoot actions around it. The fragment
 * gets its template in one of two ways: through initSmartFragmentData, or through the arguments
 * bundle that start builds. setContentView turns that input into a template id, a plan id and
 * import flags, and hands them to TemplatePlayPage. The page pushes these into TemplateDetailVM,
 * observes its LiveData for the template details and the copy text, and builds the player, top
 * bar, banners, side actions and bottom buttons from them. The embedded player lives in the
 * videoPlayer field, which the page, the lifecycle callbacks and releaseVidoe all share.
 */
package com.briralia.handshop.douyin_followed.ui.template

import android.os.Bundle
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

import coil.compose.AsyncImage

import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.AccountHelper
import com.briralia.handshop.Config
import com.briralia.handshop.R
import com.briralia.handshop.compose.OnLifecycleEvent
import com.briralia.handshop.compose_component.GradientButton
import com.briralia.handshop.compose_component.colorsRedToOrange
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.composeColor
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.composelib.smart.adapter.interf.SmartFragmentImpl
import com.briralia.handshop.composelib.smart.adapter.interf.SmartFragmentTypeExEntity
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.douyin_followed.ui.common.DrawableWrapper
import com.briralia.handshop.ext.getLongOrNull
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.dialog.tips.KnowTipsDialog
import com.briralia.handshop.modle.Res.DouyinVideoInfo
import com.briralia.handshop.modle.intValue
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.isValid
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.startCommonResult
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.view.video.EmptyControlVideo

import io.reactivex.Observable
import android.text.TextUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.VideoFile
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.window.Dialog
import com.briralia.handshop.compose.MInlineTextContent
import com.briralia.handshop.compose.SpannableText
import com.briralia.handshop.composelib.component.HorizontalDivider
import com.briralia.handshop.composelib.component.horizontalDividerModifier
import com.briralia.handshop.view.verticalScrollWithBar

/**
 * 模板播放页面（兼容快捷导入模板）
 */
class TemplatePlayFra : BaseComposeFragment(), SmartFragmentImpl {
    /**
     * Filled either by initSmartFragmentData or, on first composition, from the "data" argument.
     * The high-play strip reads this field directly.
     */
    private var captureData: CaptureListResp? = null  // 采集数据
    /**
     * Assigned in the AndroidView update block and null until the player view exists, so every use
     * goes through a safe call.
     */
    var videoPlayer: EmptyControlVideo? = null

    /**
     * The cast is unchecked: passing any other SmartFragmentTypeExEntity subtype throws
     * ClassCastException.
     */
    override fun initSmartFragmentData(bean: SmartFragmentTypeExEntity) {
        captureData = bean as CaptureListResp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 状态栏设为黑色
        requireActivity().window.run {
            statusBarColor = ColorUtil.getColor(R.color.black)
            decorView.systemUiVisibility = 0 // 清除所有标志
        }
    }

    companion object {

        /**
         * Templates flagged isImportBySelf are refused with a toast and an empty Observable, so
         * subscribers complete without receiving a result. Otherwise the fragment opens through
         * startCommonResult. A null id, planId or douyinVideoInfo is left out of the bundle rather
         * than stored as a default.
         */
        fun start(
            context: FragmentActivity,
            data: CaptureListResp? = null,
            planId: Long? = null,
            id: Long? = null,
            isImportBySelf: Boolean = false, // 是否自己导入的模版
            douyinVideoInfo: DouyinVideoInfo? = null, // 抖音视频信息
        ): Observable<ActivityResultInfo> {
            if(data?.isImportBySelf.isTrue){
                ViewUtils.showToast("该模板为快捷导入，不支持再次跟拍使用")
                return Observable.empty()
            }
            return TemplatePlayFra::class.java.startCommonResult(context, bundleOf().apply {
                // These keys must match the ones read back in setContentView: "ID", "data",
                // "planId", "isImportBySelf" and "douyinVideoInfo".
                id?.let { putLong("ID", it) }
                putSerializable("data", data)
                planId?.let { putLong("planId", it) }
                putBoolean("isImportBySelf", isImportBySelf)
                douyinVideoInfo?.let { putParcelable("douyinVideoInfo", it) }
            })
        }
    }


    @Composable
    override fun setContentView() {
        // When captureData is present, its templateId is used if isValid() passes, otherwise the
        // bean's own id; for example, a bean with an invalid templateId and id 7 yields 7. When
        // captureData is absent, the "ID" argument is used (0 if missing), and captureData is
        // filled from "data" as a side effect. Later recompositions then take the first branch.
        val templateId: Long = let {
            val bean: CaptureListResp? = captureData
            when {
                null != bean -> {
                    if (bean.templateId.isValid()) bean.templateId ?: 0L else bean.id
                }

                else -> {
                    // requireArguments throws if the fragment has no arguments, so reaching this
                    // branch needs a bundle such as the one start builds.
                    val id: Long = requireArguments().getLongOrNull("ID") ?: 0L
                    captureData = requireArguments().getSerializable("data") as? CaptureListResp
                    id
                }
            }
        }
        // The argument takes priority; only when getLongOrNull gives null does the value fall back
        // to captureData.planId, which may have just been filled above.
        val planId: Long? = this.arguments?.getLongOrNull("planId") ?: let { this.captureData?.planId }
        // Stays false both when arguments is null and when the key is absent.
        val isImportBySelf: Boolean = arguments?.getBoolean("isImportBySelf") ?: false
        val douyinVideoInfo: DouyinVideoInfo? = arguments?.getParcelable("douyinVideoInfo")
        val viewModel = viewModel<TemplateDetailVM>(this)
        // The same onBack lambda serves the back icon and the title text, and both route to
        // onBackAction with the import flag and the view model.
        TemplatePlayPage(captureData, templateId, planId, isImportBySelf, douyinVideoInfo, viewModel) {
            onBackAction(isImportBySelf, viewModel, this)
        }
    }

    /**
     * Builds the whole screen from the values resolved in setContentView and the LiveData of
     * TemplateDetailVM. The player section fills all height left over after the optional high-play
     * strip and the bottom button bar.
     */
    @Composable
    fun TemplatePlayPage(
        resp: CaptureListResp? = null,
        templateId: Long = 0,
        planId: Long? = null, // 跟拍ID
        isImportBySelf : Boolean = false, // 是否自己导入的模版
        info : DouyinVideoInfo? = null,
        viewModel: TemplateDetailVM,
        onBack: () -> Unit,
    ) {
        // Guards the one-time player setup inside the AndroidView update block. remember keeps it
        // across recompositions, but it resets if the page leaves composition.
        val inited = remember { mutableStateOf(false) }
        // This setter and the ones below run on every recomposition, not once, so the same values
        // reach TemplateDetailVM again each time this function recomposes.
        viewModel.setDouyinVideoInfo(info)

        viewModel.setSelfImportTemplate(isImportBySelf.intValue)
        viewModel.setCaptureListRespBySelfImport(resp)
        val context = LocalContext.current
        val captureListRespLiveData = viewModel.captureListRespLiveData.observeAsState()
        val req = viewModel.req.observeAsState()
        // Drives the centred play icon. It starts true and is later updated only by the player's
        // state listener.
        val show = remember { mutableStateOf(true) }
        remember { mutableStateOf(true) }

        viewModel.setTemplateId(templateId)
        viewModel.setPlanId(planId)
        val isDouyinImport = viewModel.isDouyinImport().observeAsState(false)
        // True for a template imported in this launch or for one whose data says it was imported.
        // Either case shows the yellow banner, darkens the top bar and shifts the video down.
        val isShowSelfImportBanner = isImportBySelf || resp?.isImportBySelf.isTrue

        // Pausing the host pauses playback, and ON_DESTROY releases the player. onDestroy also
        // calls releaseVidoe, so release can run from both paths.
        OnLifecycleEvent { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    videoPlayer?.onVideoPause()
                }
                Lifecycle.Event.ON_DESTROY -> {
                    releaseVidoe()
                }
                else -> {}
            }
        }
        Column(modifier = Modifier.fillMaxSize()) {
            // weight(1f) gives this box all the column height that the strip and the bottom bar do
            // not take.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(Color.Black)
                    .noRippleClick {
                        videoPlayer?.clickStart()
                    }) {
                val baseModifier = Modifier.align(Alignment.Center)
                // 84dp equals the 44dp top bar plus the 40dp banner, so the video starts below
                // both when the banner is shown.
                val modifier = if (isShowSelfImportBanner) baseModifier.padding(top = 84.dp) else baseModifier
                // Compose re-runs update whenever state read inside it changes, including
                // captureListRespLiveData. If demoUrl arrives after the first layout, setup still
                // happens once it is non-empty, and inited stops it from running a second time.
                AndroidView(factory = { createPlayer(context) }, modifier = modifier, update = {
                    videoPlayer = it
                    if (!inited.value == true && captureListRespLiveData.value?.demoUrl.isNotEmpty()) {
                        // 按播放器状态切换播放图标的显示
                        it.setGSYStateUiListener { state ->
                            show.value = state == 5 || state == 6
                        }
                        // Set before playback starts, so the state listener and setUp are attached
                        // only once per composition.
                        inited.value = true
                        it.playTag = "TemplatePlayFra"

                        it.playPosition = 10
                        it.isLooping = true
                        // setUp is skipped while the current player already reports a playing
                        // state, so an ongoing playback is not reset.
                        if (!it.currentPlayer.isInPlayingState) {
                            it.setUp(captureListRespLiveData.value?.demoUrl ?: "", true, "")
                        }
                        // The cover image is loaded from the demo cover URL, with the default
                        // colour drawable as its fallback.
                        it.loadCoverImage(
                            ImageProxy.makeHttpUrl(captureListRespLiveData.value?.demoCoverUrl),
                            R.drawable.ic_default_color
                        )
                        it.startPlayLogic()
                    }

                })
                // A transparent full-size layer drawn above the AndroidView. Taps on the video
                // land on this clickable and toggle playback the same way the outer noRippleClick
                // does.
                Box(modifier = Modifier
                    .fillMaxSize()
                    .clickable {
                        videoPlayer?.clickStart()
                    }) {}
                // The play icon shows at first, and afterwards whenever the listener last reported
                // state 5 or 6.
                if (show.value) {
                    Image(
                        painterResource(id = R.drawable.img_video_player),
                        "", modifier = Modifier.align(Alignment.Center)
                    )
                }

                // 顶部栏（跟拍模板 - 兼容快捷导入模板）
                Column {
                    val topBarModifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp)
                        .let { if (isShowSelfImportBanner) it.background("#282A2B".composeColor()) else it }
                    Row(modifier = topBarModifier, verticalAlignment = Alignment.CenterVertically) {
                        Image(
                            painterResource(R.drawable.shoukuanma_back),
                            "",
                            modifier = Modifier
                                .size(22.dp)
                                .noRippleClick(onBack)
                        )
                        // Templates imported in this launch show a plain back label instead of the
                        // page title.
                        val title :String = if(isImportBySelf) "返回" else "跟拍模板"
                        Text(
                            text = title,
                            modifier = Modifier
                                .noRippleClick(onBack)
                                .padding(start = 3.dp),
                            color = Color.White,
                            fontSize = 16.sp
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // 他人跟拍数量 - 只有大于0才显示按钮
                        val otherFollowNum = captureListRespLiveData.value?.otherFollowNum
                        // A null or zero count hides the button. The badge caps its text at two
                        // digits: 150 shows "99+", while 7 shows "7".
                        if (otherFollowNum != null && otherFollowNum > 0) {
                            // 创建包含按钮和红点的容器
                            Box(
                                modifier = Modifier
                                    .height(36.dp)
                                    .width(100.dp)
                            ) {
                                // 主按钮
                                Text(
                                    text = "看他人跟拍",
                                    modifier = Modifier
                                        .align(Alignment.CenterStart)
                                        .size(width = 80.dp, height = 25.dp)
                                        .border(
                                            0.5.dp,
                                            Color.White,
                                            shape = RoundedCornerShape(50)
                                        )

                                        .background(
                                            Color(0x330E0E0E),
                                            RoundedCornerShape(50)
                                        )
                                        .wrapContentHeight()
                                        .noRippleClick {
                                            // Opens the list of other users' follow videos for the
                                            // same templateId that setContentView computed.
                                            TemplateVideoFra.start(requireActivity(), templateId)
                                        },
                                    color = Color.White,
                                    fontSize = 12.sp,
                                    textAlign = TextAlign.Center
                                )

                                // 红色数字标签
                                Text(
                                    text = if (otherFollowNum <= 99) otherFollowNum.toString() else "99+",
                                    modifier = Modifier
                                        .align(Alignment.TopEnd)
                                        .size(width = 28.dp, height = 16.dp)
                                        .background(
                                            R.color.red_ef3a3f.composeColor(),
                                            RoundedCornerShape(8.dp)
                                        ),
                                    color = Color.White,
                                    fontSize = 11.sp,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }
                    // The launch flag picks the "used only this time" message. Templates that are
                    // flagged only in their data get the "quick-imported, cannot be reused"
                    // message.
                    if(isShowSelfImportBanner)
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(40.dp)
                                .background("#FFF9F0".composeColor())
                        ) {
                            val text = if(isImportBySelf) "该视频模板仅本次跟拍使用，返回后不保存于模板广场内"
                                            else "该模板为快捷导入，不支持再次跟拍使用"
                            Text(
                                text = text,
                                modifier = Modifier
                                    .padding(horizontal = 10.dp)
                                    .align(Alignment.Center),
                                color = "#B37D2C".composeColor(),
                                fontSize = 12.sp
                            )
                        }
                }
                // 底部描述或按钮
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomStart)
                        .padding(bottom = 1.5.dp)
                ) {
                    // Aligned to the bottom of the player box, this overlays the video rather than
                    // taking its own layout height.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                    ) {
                        // 渐变背景 - 包含文案和快捷操作按钮，占据宽度
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(
                                    Brush.verticalGradient(
                                        listOf(
                                            Color.Transparent, Color(0xCC000000)
                                        )
                                    )
                                )
                                .align(Alignment.BottomStart)
                                .padding(top = 30.dp)
                        ) {
                            // 文案内容
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.BottomStart)
                                    .padding(
                                        start = 15.dp,
                                        end = if(isDouyinImport.value) 75.dp else 15.dp, // 给快捷操作按钮留空间（仅抖音导入）
                                        bottom = 15.dp
                                    )
                            ) {
                                Spacer(modifier = Modifier.height(5.dp))
                                // The copy text comes from req, not from captureListRespLiveData,
                                // and is cut to two lines with an ellipsis.
                                Text(
                                    text = req.value?.copywritingContent ?: "",
                                    modifier = Modifier.fillMaxWidth(),
                                    color = R.color.white_90.composeColor(),
                                    fontSize = 15.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 2
                                )
                            }
                            
                            // Shown only for Douyin-imported templates; the 75dp end padding above
                            // keeps the copy text clear of this column. The column is fixed at
                            // 300dp and ends in a weighted Spacer, so the avatar, like and play
                            // items sit at its top.
                            if(isDouyinImport.value) {
                                // 快捷操作按钮矩阵 - 右对齐
                                Column(
                                    modifier = Modifier
                                        .align(Alignment.BottomEnd)
                                        .height(300.dp)
                                        .padding(end = 6.dp, bottom = 13.5.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // 关注按钮
                                    Box(modifier = Modifier.height(60.5.dp)) {
                                        // A null avatar becomes an empty model string. The
                                        // add-follow icon below is aligned to the bottom centre of
                                        // the 60.5dp box, so it overlaps the lower edge of the
                                        // 48dp avatar.
                                        AsyncImage(
                                            model = captureListRespLiveData.value?.avatar ?: "",
                                            contentDescription = null,
                                            modifier = Modifier
                                                .size(48.dp)
                                                // 白色描边
                                                .border(
                                                    2.dp, color = R.color.white.composeColor(), RoundedCornerShape(50)
                                                )
                                                .clip(CircleShape), contentScale = ContentScale.Crop
                                        )

                                        Image(
                                            painterResource(id = R.mipmap.ic_add_follow), contentDescription = "",
                                            Modifier
                                                .size(22.5.dp)
                                                .align(Alignment.BottomCenter)
                                        )
                                    }

                                    // The 17dp spacers keep equal gaps between the avatar, like
                                    // and play items.
                                    Spacer(modifier = Modifier.height(17.dp))

                                    // 点赞按钮
                                    DrawableWrapper(
                                        start = R.mipmap.ic_love,
                                        space = 5.dp,
                                        modifier = Modifier.width(31.dp)
                                    ) {
                                        likeCountContent(captureListRespLiveData)
                                    }

                                    Spacer(modifier = Modifier.height(17.dp))

                                    // 播放按钮
                                    DrawableWrapper(
                                        start = R.mipmap.play_show,
                                        space = 5.dp,
                                        modifier = Modifier.width(32.dp)
                                    ) {
                                        playShowContent(captureListRespLiveData)
                                    }

                                    Spacer(modifier = Modifier.weight(1f))
                                }
                            }
                        }
                    }
                }

            }

            // 高播放作品展示
            if (captureData?.isHighPlayVol.isTrue) {
                // 高播放作品跳转
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(36.dp)
                        .background(Color(0xFFFFF9F0))
                        .noRippleClick {
                            // Tapping opens the explanatory tips dialog. Whether this strip
                            // appears depends on the captureData field, not on the observed
                            // LiveData.
                            KnowTipsDialog.templateVideoDesc(requireActivity())
                        }
                ) {
                    Text(
                        text = "近期发布的作品高播放，可重复跟拍，再次高播放的几率较高 >",
                        modifier = Modifier.align(Alignment.Center),
                        color = Color(0xFFEA5500),
                        fontSize = 12.sp
                    )
                }
            }

            // 底部按钮栏
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(Color(0xFF161616))
                    .padding(start = 20.dp, top = 15.dp, end = 15.dp, bottom = 15.dp)

            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Templates imported in this launch get one full-width upload button. All
                    // others get the usage count, an optional title-style button and the upload
                    // button.
                    if(isImportBySelf){
                        GradientButton(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(40.dp),
                            colors = colorsRedToOrange ,
                            shape = RoundedCornerShape(20.dp),
                            onClick = {
                                gradientClick(viewModel, context, isImportBySelf)
                            },
                            content = {
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(Color(0x99000000))
                                ) {
                                    Text(
                                        text = "上传视频素材",
                                        modifier = Modifier.align(Alignment.Center),
                                        color = Color.White,
                                        fontSize = 12.sp
                                    )
                                }
                            }
                        )
                    }else{
                        // Shows 1 for data flagged as self-imported, otherwise usedCount, or 0
                        // when it is missing; for example, usedCount 12 renders "已使用12次".
                        val usedCount =
                            if (captureListRespLiveData.value?.isImportBySelf.isTrue)  1 else captureListRespLiveData.value?.usedCount ?: 0L
                        Text(
                            modifier = Modifier.weight(1f),
                            text = "已使用$usedCount" + "次",
                            color = R.color.white_80.composeColor(),
                            fontSize = 12.sp,
                        )
                        // Both action buttons are hidden for self-imported data and whenever
                        // Config.isHuaWei64() is true. The usage text still shows in either case.
                        if (!captureListRespLiveData.value?.isImportBySelf.isTrue && !Config.isHuaWei64()) {
                            // Title-style editing appears only when the template's orgId equals
                            // the logged-in user's orgId.
                            if (captureListRespLiveData.value?.orgId == AccountHelper.getUser().orgId) {
                                Text(
                                    text = "设置标题样式",
                                    modifier = Modifier
                                        .size(width = 125.dp, height = 40.dp)
                                        .clip(RoundedCornerShape(50))
                                        .background(Color.White)
                                        .wrapContentHeight()
                                        .noRippleClick {
                                            setTitleStyleClick(
                                                viewModel,
                                                this@TemplatePlayFra
                                            )

                                        },
                                    fontSize = 14.sp,
                                    textAlign = TextAlign.Center
                                )
                            }

                            // The 10dp gap is added even when the title-style button is absent, so
                            // the upload button always keeps this offset from the text.
                            Spacer(modifier = Modifier.width(10.dp))

                            // The label depends on followed from the resp passed in, not on the
                            // LiveData value.
                            Text(
                                text = if (resp?.followed.isTrue) "已跟拍，重新上传" else "上传视频素材",
                                modifier = Modifier
                                    .size(125.dp, 40.dp)
                                    .clip(RoundedCornerShape(50))
                                    .background(
                                        Brush.horizontalGradient(
                                            listOf(
                                                Color(0xFFF23F44),
                                                Color(0xFFFC6B3F)
                                            )
                                        )
                                    )
                                    .wrapContentHeight()
                                    .noRippleClick { uploadClick(viewModel, context) },
                                color = Color.White,
                                fontSize = 14.sp,
                                textAlign = TextAlign.Center
                            )
                        }
                    }


                }
            }
        }


        // Keyed on Unit, so templatePlayEffect runs once when the page enters composition. Its
        // return value is the DisposableEffectResult that runs when the page leaves.
        DisposableEffect(Unit) {
            templatePlayEffect(viewModel, context)
        }
        // The course dialog is composed whenever the loaded template carries course text.
        // operationCourseClose is passed as onPlayVideo, so it runs when the video link is tapped.
        if (!captureListRespLiveData.value?.operationWordCourse.isNullOrEmpty()) {
            OperationWordCourseDialog(
                show = true,
                operationWordCourse = captureListRespLiveData.value?.operationWordCourse ?: "",
                operationVideoCourseUrl = captureListRespLiveData.value?.operationVideoCourseUrl,
            ) {
                operationCourseClose(viewModel, context, captureListRespLiveData)
            }
        }
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Releases the player here as well, whether or not the Compose ON_DESTROY handler has already
     * done so.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseVidoe()
    }

    /**
     * Clears the state listener before release, so the player stops writing to the page's show
     * state. Both calls do nothing while videoPlayer is null.
     */
    fun releaseVidoe() {
        videoPlayer?.setGSYStateUiListener(null)
        videoPlayer?.release()
    }
}

/**
 * A dialog with the shooting-requirements text, an optional video-course link and a confirm
 * button. Its visibility is local state seeded from show. Because remember is keyed on show, the
 * state resets only when show changes. Once dismissed, the dialog stays hidden while the caller
 * keeps passing true.
 */
@Composable
fun OperationWordCourseDialog(
    show: Boolean,
    operationWordCourse: String,
    operationVideoCourseUrl: String? = null,
    onPlayVideo: () -> Unit
) {
    var isShow by remember(show) { mutableStateOf(show) }
    if (isShow) {
        Dialog(onDismissRequest = { isShow = false }) {
            Column(
                modifier = Modifier
                    .width(280.dp)
                    .background(Color.White, RoundedCornerShape(8.dp)),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = "爆量理由和拍摄要求",
                    modifier = Modifier.padding(top = 25.dp),
                    color = R.color.black_222222.composeColor(),
                    fontSize = 15.sp,
                )
                // Height is capped at one third of the screen; a 780dp-tall screen, for example,
                // gives at most 260dp. weight(1f, false) lets the text shrink so the confirm
                // button stays visible, and longer text scrolls inside with a scroll bar.
                Text(
                    text = operationWordCourse,
                    modifier = Modifier
                        .padding(start = 20.dp, top = 15.dp, end = 20.dp)
                        .heightIn(min = 0.dp, max = (LocalConfiguration.current.screenHeightDp * 1 / 3).dp)
                        .weight(1f, false)
                        .fillMaxWidth()
                        .verticalScrollWithBar(rememberScrollState()),
                    color = R.color.grey_555555.composeColor(),
                    fontSize = 13.sp,
                    lineHeight = 18.5.sp
                )
                // TextUtils.isEmpty is true for both null and an empty string, so either one hides
                // the link.
                if (!TextUtils.isEmpty(operationVideoCourseUrl)) {
                    SpannableText(
                        modifier = Modifier
                            .padding(start = 20.dp, top = 5.dp, end = 20.dp)
                            .fillMaxWidth()
                            .noRippleClick {
                                // The link only invokes the callback and does not hide the dialog
                                // itself.
                                onPlayVideo.invoke()
                            },
                        color = R.color.color_435fa1.composeColor(),
                        fontSize = 14.sp,
                        text = arrayListOf(
                            MInlineTextContent {
                                Icon(
                                    Icons.Outlined.VideoFile,
                                    "",
                                    tint = Color(0xFF333333)
                                )
                            },
                            "  查看拍摄视频教程"
                        ),
                    )
                }
                // The divider separates the content from the confirm button, and the extra
                // modifier is applied after the 17dp top padding.
                HorizontalDivider(modifier = Modifier.padding(top = 17.dp).then(horizontalDividerModifier))
                // Only this button and an outside dismiss request set isShow to false. Its
                // bottom-only corner radius matches the column's 8dp rounded background.
                OutlinedButton(
                    onClick = { isShow = false },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(45.dp),
                    shape = RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 0.dp,
                        bottomEnd = 8.dp,
                        bottomStart = 8.dp
                    )
                ) {
                    Text("我知道了")
                }
            }
        }
    }
}
