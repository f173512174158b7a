/*
 * Hosts a Compose screen where the user sets up a video from a template: picks and uploads a shot
 * video, then sets its title, background music and, inside a plan, its copywriting, before
 * submitting. The companion start packs the optional inputs into a Bundle and launches the screen
 * for a result. setContentView copies that Bundle into the shared TemplateDetailVM before drawing
 * the page. The page reads the template from captureListRespLiveData and the user's choices from
 * req. Clicks go to helper functions that take the same view model, and on back the screen returns
 * RESULT_OK only when vm.needRefreshList is set.
 */
package com.briralia.handshop.douyin_followed.ui.template

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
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
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import coil.compose.AsyncImage
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorStyle
import com.rxjava.rxlife.lifeOnMain
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.R
import com.briralia.handshop.activity.VideoActivity
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.dialog.CommImgDialogConfig
import com.briralia.handshop.dialog.CommImgTipsDialog
import com.briralia.handshop.douyin_followed.entity.CaptureListResp
import com.briralia.handshop.douyin_followed.entity.OpusResp
import com.briralia.handshop.ext.getLongOrNull
import com.briralia.handshop.ext.getOb
import com.briralia.handshop.ext.requireActivity
import com.briralia.handshop.ext.setMainColorStyle
import com.briralia.handshop.helper.FileUploadHelper
import com.briralia.handshop.helper.GlideEngine
import com.briralia.handshop.modle.isTrue
import com.briralia.handshop.modle.VideoInfo
import com.briralia.handshop.utils.lifecycleNor
import com.briralia.handshop.utils.startWithSampleActResult
import com.briralia.handshop.utils.timeFormat
import com.briralia.handshop.utils.viewModel
import com.briralia.handshop.utils.StringUtil
import com.briralia.handshop.utils.VideoUtil
import com.briralia.handshop.utils.ViewUtils
import com.briralia.handshop.others.activityutil.ActivityResultInfo
import io.reactivex.Observable
import java.util.ArrayList
import androidx.core.os.bundleOf

/**
 * Fragment marked deprecated with TemplateEditFra named as its replacement. It owns one
 * TemplateDetailVM shared by its lifecycle callbacks, the video picker and the composable page, so
 * fields set in setContentView are the ones the click handlers and interceptBackPressed later
 * read.
 */
@Deprecated(
    "废弃",
    ReplaceWith(
        "TemplateEditFra",
        "com.briralia.handshop.douyin_followed.ui.template.TemplateEditFra"
    )
)
class TemplateConfigFra : BaseComposeFragment() {

    /**
     * Scoped to this fragment by viewModels(), so it survives recomposition and configuration
     * change and is the same instance that setContentView hands to TemplateConfigPage.
     */
    val vm: TemplateDetailVM by viewModels()


    @Composable
    override fun setContentView() {
        // The keys read here ("data", "recordData", "planId", "ID") are exactly the ones start
        // writes. Because setContentView is composable, these assignments run again on every
        // recomposition of this function, overwriting the vm fields with the Bundle values each
        // time.
        val data = arguments?.getSerializable("data") as? CaptureListResp
        vm.recordData = arguments?.getSerializable("recordData") as? OpusResp
        vm.planId = arguments?.getLongOrNull("planId")
        // requireArguments throws if the fragment has no Bundle. start always passes one, even
        // when every optional value is null, so only the "ID" key may be missing, and then
        // templateId stays null.
        vm.templateId = requireArguments().getLongOrNull("ID")
        TemplateConfigPage(data, vm)
    }

    /**
     * Sets the result only when the view model has flagged that the caller's list needs
     * refreshing. The Intent always carries "result" = true and carries "ID" only when templateId
     * is known. The result is set before delegating to super, so the caller's Observable from
     * start sees it when the screen closes.
     */
    override fun interceptBackPressed(): Boolean {
        if (vm.needRefreshList) {
            val i = Intent()
            vm.templateId?.let {
                i.putExtra("ID", it)
            }
            i.putExtra("result", true)
            setResult(Activity.RESULT_OK, i)
        }
        return super.interceptBackPressed()
    }

    /**
     * Calls vm.stop before the fragment's own onStop, and vm.release before its own onDestroy, so
     * the view model's work ends while the fragment is still in a valid state.
     */
    override fun onStop() {
        vm.stop()
        super.onStop()
    }

    override fun onDestroy() {
        vm.release()
        super.onDestroy()
    }

    companion object {
        /**
         * Each optional argument is written only when non-null, so a missing value becomes a
         * missing key and reads back as null in setContentView. Example: start(activity,
         * templateId = 7) yields a Bundle holding only "ID" = 7, so planId is null, the
         * copywriting section is hidden and the bottom button shows the one-step label.
         */
        fun start(
            context: FragmentActivity,
            data: CaptureListResp? = null,
            recordData: OpusResp? = null,
            planId: Long? = null,
            templateId: Long? = null
        ) = bundleOf().apply {
            data?.run {
                putSerializable("data", this)
            }
            planId?.run {
                putLong("planId", this)
            }
            templateId?.run {
                putLong("ID", this)
            }

            recordData?.run {
                putSerializable("recordData", this)
            }
        }.run(fun(bundle: Bundle?): Observable<ActivityResultInfo> {
            return TemplateConfigFra::class.java.startWithSampleActResult(
                context, "模板跟拍", bundle
            )
        })
    }

    /**
     * Opens the gallery limited to videos, one item at most, and files up to 500 * 1024 * 1024 =
     * 524,288,000 bytes. The chosen file and a frame taken from it are then uploaded, and callback
     * receives the resulting video and cover URLs through VideoUploadObserver. Cancelling the
     * picker does nothing, so the current upload record is left as it was.
     */
    fun selectVideo(callback: (videoUrl: String, coverUrl: String) -> Unit) {
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofVideo())
            .setImageEngine(GlideEngine.createGlideEngine())
            .setSelectorUIStyle(PictureSelectorStyle().setMainColorStyle(requireContext()))
            .setMaxSelectNum(1)
            .setMaxVideoSelectNum(1)
            .setSelectMaxFileSize(500 * 1024 * 1024L)
            .forResult(object : OnResultCallbackListener<LocalMedia> {

                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // Inside run, this is the LocalMedia, so realPath is the picked file's path.
                    // That is why the lifecycle binding below must name this@TemplateConfigFra
                    // explicitly. The upload list is ordered cover frame first, video second.
                    result?.first()?.run {
                        // upload the cover frame together with the video
                        true.getOb().flatMap {
                            FileUploadHelper.startUploadFileList(
                                requireContext(),
                                arrayListOf(
                                    VideoUtil.getVideoImage(realPath),
                                    realPath,
                                )
                            )
                        }.lifeOnMain(this@TemplateConfigFra)
                            .subscribe(
                                VideoUploadObserver(
                                    callback,
                                    requireContext()
                                )
                            )
                    }
                }

                override fun onCancel() {
                }
            })
    }


    /**
     * Builds the whole page from two observed LiveData sources. captureListRespLiveData drives the
     * template header, and req drives every user-editable section. The viewModel default is used
     * only when a caller omits the argument; setContentView always passes vm.
     */
    @Composable
    fun TemplateConfigPage(
        sourceData: CaptureListResp?,
        viewModel: TemplateDetailVM = viewModel(TemplateDetailVM::class.java, this),
    ) {
        val context = LocalContext.current

        // Null until the view model posts a template, so the header falls back to an empty name
        // and hides both course blocks.
        val mResp = viewModel.captureListRespLiveData.observeAsState()

        // Held with remember, so the expanded state survives recomposition but resets when the
        // composable leaves the composition.
        val isExpand = remember {
            false.mutableStateOf()
        }
        // This holds the line count from the last text layout, plus one when the text was cut.
        // It drives whether the expand control is shown.
        val maxLine = remember {
            0.mutableStateOf()
        }

        // Holds the current upload record: video URL, cover, title, music and copywriting. Every
        // section below reads its own field from this record, so one update to req refreshes all
        // of them.
        val uploadRecordData = viewModel.req.observeAsState()

        Column(
            Modifier
                .fillMaxSize()
                .background(Color(0xFFF4F4F4))
                .padding(top = 10.dp)
        ) {
            // The weighted, scrollable column takes all height left over after the submit box, so
            // the button at the bottom stays pinned while the form scrolls.
            Column(
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(15.dp)
                ) {
                    Text(
                        mResp.value?.name ?: "",
                        fontSize = 16.sp,
                        color = Color(0xFF222222)
                    )

                    // Shown only for a non-empty course URL. When no course cover URL is given, a
                    // cover is derived from the video URL through StringUtil.getOssVideoCover. An
                    // empty-string cover is kept as is, because the elvis only catches null.
                    if (mResp.value?.operationVideoCourseUrl.isNullOrEmpty().not()) {
                        Spacer(modifier = Modifier.height(6.5.dp))
                        Row(
                            Modifier.noRippleClick {
                                VideoActivity.start(
                                    requireContext().requireActivity,
                                    VideoInfo().apply {
                                        videoUrl = mResp.value?.operationVideoCourseUrl
                                        imgUrl = mResp.value?.operationVideoCourseCoverUrl
                                            ?: StringUtil.getOssVideoCover(
                                                mResp.value?.operationVideoCourseUrl
                                            )
                                    })
                            },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = painterResource(id = R.mipmap.ic_play_blue),
                                contentDescription = "",
                                modifier = Modifier.size(13.dp, 13.dp)
                            )
                            Spacer(modifier = Modifier.width(5.dp))
                            Text(
                                text = "查看视频教程",
                                fontSize = 12.sp,
                                color = Color(0xFF4360A1)
                            )
                        }
                    }

                    //文字课程
                    if (mResp.value?.operationWordCourse.isNullOrEmpty().not()) {
                        Spacer(modifier = Modifier.fillMaxWidth().height(15.dp))
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .height(0.5.dp)
                                .background(Color(0xFFEEEEEE))
                        )

                        Spacer(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(10.dp)
                        )

                        // Worked example: a five-line course text while collapsed lays out 3 lines
                        // with visual overflow, so maxLine becomes 4 and the expand row appears. A
                        // text of exactly 3 lines reports 3 with no overflow, so the row stays
                        // hidden.
                        Text(
                            mResp.value?.operationWordCourse ?: "",
                            fontSize = 12.sp,
                            color = Color(0xFF555555),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = if (isExpand.value) Int.MAX_VALUE else 3,
                            onTextLayout = { maxLine.value = if (it.hasVisualOverflow) it.lineCount + 1 else it.lineCount },
                        )
                        // While collapsed, the reported line count is capped at 3 by maxLines, and
                        // one is added when text was cut. So this shows only when text is hidden,
                        // not for text that fits in exactly 3. After expanding there is no control to collapse again.
                        if (!isExpand.value && maxLine.value > 3) {
                            Spacer(modifier = Modifier.height(7.dp))
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier.noRippleClick(onClick = { isExpand.value = true })
                            ) {
                                Text(
                                    text = "展开",
                                    fontSize = 12.sp,
                                    color = Color(0xFF555555)
                                )
                                Image(
                                    painter = painterResource(id = R.mipmap.ic_select_down),
                                    contentDescription = "",
                                    modifier = Modifier.width(7.dp)
                                )
                            }
                        }
                    }
                }

                Spacer(modifier = Modifier.fillMaxWidth().height(20.dp))
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(15.dp)
                ) {
                    // Which action a tap takes depends on coverUrl. With no cover, the tap opens
                    // the picker. With a cover, it plays the uploaded video. The submit button
                    // instead checks uploadVideoUrl, so the two checks look at different fields.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(200.dp)
                            .background(Color(0xFFEEEEEE), RoundedCornerShape(4.dp))
                            .noRippleClick {
                                if (uploadRecordData.value?.coverUrl.isNullOrEmpty()) {
                                    selectVideo(uploadCallback(viewModel))
                                } else {
                                    VideoActivity.start(
                                        requireContext().requireActivity,
                                        VideoInfo().apply {
                                            videoUrl = uploadRecordData.value?.uploadVideoUrl
                                            imgUrl = uploadRecordData.value?.coverUrl
                                        })
                                }

                            }
                    ) {
                        // The same coverUrl test picks the content. A filled record shows the
                        // cropped cover, a centred play icon and a bottom strip that reopens the
                        // picker to replace the video. An empty record shows the add-video prompt.
                        if (!uploadRecordData.value?.coverUrl.isNullOrEmpty()) {
                            AsyncImage(
                                model = uploadRecordData.value?.coverUrl,
                                contentDescription = null,
                                contentScale = ContentScale.Crop,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clip(RoundedCornerShape(4.dp))
                            )
                            Image(
                                painter = painterResource(id = R.mipmap.ic_play_white),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(51.dp, 51.dp)
                                    .align(Alignment.Center)
                            )
                            // The strip is 40dp tall and aligned to the bottom of the 200dp box.
                            // It has its own click handler, so taps on it go to the picker rather
                            // than to the parent's play action.
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .height(40.dp)
                                    .background(
                                        Color(0x99000000),
                                        RoundedCornerShape(
                                            bottomStart = 4.dp,
                                            bottomEnd = 4.dp
                                        )
                                    )
                                    .align(Alignment.BottomCenter)
                                    .noRippleClick {
                                        selectVideo(uploadCallback(viewModel))
                                    }
                            ) {
                                Text(
                                    "更换视频", fontSize = 12.sp, color = Color.White,
                                    modifier = Modifier.align(Alignment.Center),
                                    textAlign = TextAlign.Center
                                )
                            }
                        } else {
                            Column(modifier = Modifier.align(Alignment.Center),
                                horizontalAlignment = Alignment.CenterHorizontally) {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_add_poster_25dp),
                                    contentDescription = "",
                                    modifier = Modifier.size(25.dp, 25.dp)
                                )
                                Spacer(modifier = Modifier.height(8.dp))
                                Text(
                                    "上传拍摄视频",
                                    fontSize = 12.sp,
                                    color = Color(0xFFAAAAAA),
                                )
                            }
                        }
                    }

                    Spacer(
                        modifier = Modifier
                            .height(20.dp)
                    )
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            "视频标题",
                            fontSize = 14.sp,
                            color = Color(0xFF222222)
                        )
                        Spacer(modifier = Modifier.width(7.5.dp))
                        Image(
                            painter = painterResource(id = R.drawable.img_livedata_statistics_question),
                            contentDescription = "",
                            modifier = Modifier
                                .size(15.dp)
                                .noRippleClick {
                                    // The dialog Observable is bound to this fragment with
                                    // lifeOnMain and subscribed without handlers, only so that it
                                    // is shown and disposed with the fragment.
                                    CommImgTipsDialog.show(
                                        requireActivity(),
                                        CommImgDialogConfig(
                                            "标题将展示在视频上方",
                                            R.mipmap.img_video_title_tips,
                                            confirmBtnTxt = "我知道了",
                                            titleTextSize = 18f
                                        )
                                    ).lifeOnMain(this@TemplateConfigFra).subscribe()
                                }
                        )
                        Spacer(modifier = Modifier.width(7.5.dp))
                        // Fixed to 65×20dp; wrapContentHeight after size centres the text
                        // vertically in that box. refreshTitle(viewModel) runs during composition
                        // and its return value is the click handler, so it is evaluated again on
                        // every recomposition.
                        Text(
                            "换一换",
                            modifier = Modifier
                                .size(65.dp, 20.dp)
                                .border(
                                    0.5.dp,
                                    Color(0xFFDDDDDD),
                                    RoundedCornerShape(14.dp)
                                )
                                .wrapContentHeight()
                                .noRippleClick(
                                    onClick = refreshTitle(viewModel)
                                ),
                            fontSize = 12.sp,
                            color = Color(0xFF555555),
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // The "all" action receives the fragment and the observed record along
                        // with the view model, so the list it opens can work from the current
                        // selection.
                        Text(
                            "全部",
                            modifier = Modifier.noRippleClick(onClick = showAllTitles(context, viewModel, this@TemplateConfigFra, uploadRecordData)),
                            fontSize = 12.sp,
                            color = Color(0xFF888888)
                        )
                        Spacer(modifier = Modifier.width(2.5.dp))
                        Image(
                            painter = painterResource(id = R.drawable.ic_right_arrow_gray_19dp),
                            contentDescription = "",
                            modifier = Modifier.size(7.dp)
                        )
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    // The whole title row is the tap target. videoTitleClick is called at
                    // composition time with the current record state, and its result handles the
                    // tap.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .background(Color(0xFFF8F8F8), RoundedCornerShape(2.dp))
                            .padding(horizontal = 15.dp, vertical = 10.dp)
                            .noRippleClick(
                                onClick = videoTitleClick(
                                    context,
                                    this@TemplateConfigFra,
                                    uploadRecordData,
                                    viewModel
                                )
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            Modifier
                                .weight(1f)
                                .defaultMinSize(minHeight = 45.dp)
                                .padding(10.dp)
                        ) {
                            // The title is centred in a fixed 132dp width with a 65dp minimum
                            // height, so short and empty titles still keep the row the same size.
                            Text(
                                uploadRecordData.value?.videoTitle ?: "",
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .width(132.dp)
                                    .defaultMinSize(minHeight = 65.dp)
                                    .wrapContentHeight(),
                                fontSize = 14.sp,
                                color = Color(0xFF555555),
                                textAlign = TextAlign.Center
                            )
                        }
                        Image(
                            painter = painterResource(id = R.mipmap.ic_edit),
                            contentDescription = "",
                            modifier = Modifier.size(12.5.dp)
                        )
                    }
                    Spacer(
                        modifier = Modifier
                            .height(20.dp)
                    )
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            "背景音乐",
                            fontSize = 14.sp,
                            color = Color(0xFF222222)
                        )
                        Spacer(modifier = Modifier.width(7.5.dp))
                        Image(
                            painter = painterResource(id = R.drawable.img_livedata_statistics_question),
                            contentDescription = "",
                            modifier = Modifier
                                .size(15.dp)
                                .noRippleClick(onClick = musicTipClick())
                        )
                        Spacer(modifier = Modifier.width(7.5.dp))
                        Text(
                            "换一换",
                            modifier = Modifier
                                .size(65.dp, 20.dp)
                                .border(
                                    0.5.dp,
                                    Color(0xFFDDDDDD),
                                    RoundedCornerShape(14.dp)
                                )
                                .wrapContentHeight()
                                .noRippleClick(onClick = refreshMusic(viewModel, context)),
                            fontSize = 12.sp,
                            color = Color(0xFF555555),
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            "全部",
                            modifier = Modifier.noRippleClick(onClick = showAllMusic(context, viewModel, this@TemplateConfigFra, uploadRecordData)),
                            fontSize = 12.sp,
                            color = Color(0xFF888888)
                        )
                        Spacer(modifier = Modifier.width(2.5.dp))
                        Image(
                            painter = painterResource(id = R.drawable.ic_right_arrow_gray_19dp),
                            contentDescription = "",
                            modifier = Modifier.size(7.dp)
                        )
                    }
                    Spacer(modifier = Modifier.height(13.dp))
                    Row(
                        Modifier
                            .background(Color(0xFFF8F8F8), RoundedCornerShape(2.dp))
                            .padding(horizontal = 20.dp, vertical = 15.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(id = R.mipmap.ic_music),
                            contentDescription = "",
                            modifier = Modifier.size(14.5.dp)
                        )
                        Box(
                            Modifier
                                .weight(1f)
                                .padding(start = 5.dp, end = 30.dp)
                        ) {
                            Row(
                                Modifier.wrapContentWidth(),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // weight(1f, false) lets the title shrink and ellipsize on one
                                // line without forcing the row to fill, so the duration and badge
                                // stay right after the title.
                                Text(
                                    uploadRecordData.value?.musicData?.title ?: "",
                                    modifier = Modifier
                                        .weight(1f, false)
                                        .padding(end = 5.dp),
                                    fontSize = 14.sp,
                                    color = Color(0xFF222222),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                )
                                // Scaled by 1000 before timeFormat("mm:ss"), so a duration of 75
                                // is formatted from 75000. A null duration shows nothing.
                                Text(
                                    uploadRecordData.value?.musicData?.duration?.let {
                                        (it * 1000).timeFormat("mm:ss")
                                    } ?: "",
                                    fontSize = 12.sp,
                                    color = Color(0xFF888888)
                                )
                                // The recommended badge appears only when isTrue holds for the
                                // nullable flag.
                                if (uploadRecordData.value?.musicData?.recommended.isTrue()) {
                                    Spacer(modifier = Modifier.width(5.dp))
                                    Image(
                                        painter = painterResource(id = R.mipmap.ic_recommend),
                                        contentDescription = "",
                                        modifier = Modifier.size(15.5.dp)
                                    )
                                }
                            }
                        }

                        // Shows the stop icon only when something is playing and the playing path
                        // equals the selected track's link. If another path is playing, this row
                        // still shows the play icon.
                        Image(
                            painter = painterResource(
                                if (viewModel.viewStates.playing.not()) {
                                    R.mipmap.ic_play_music
                                } else {
                                    if (viewModel.viewStates.path == uploadRecordData.value?.musicData?.link) {
                                        R.mipmap.ic_stop_music
                                    } else {
                                        R.mipmap.ic_play_music
                                    }
                                }
                            ),
                            contentDescription = "",
                            modifier = Modifier
                                .size(20.dp)
                                .noRippleClick(onClick = playMusicClick(uploadRecordData, viewModel))
                        )
                    }
                    // Read through vm here and through viewModel elsewhere. Both are the same
                    // object when the page is built from setContentView, so the copywriting block
                    // appears exactly when a plan id was passed in.
                    if (vm.planId != null) {
                        Spacer(modifier = Modifier.height(20.dp))
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                "作品文案",
                                fontSize = 14.sp,
                                color = Color(0xFF222222),
                            )
                            Spacer(modifier = Modifier.width(7.5.dp))
                            Image(
                                painter = painterResource(id = R.drawable.img_livedata_statistics_question),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(15.dp)
                                    .noRippleClick {
                                        CommImgTipsDialog.show(
                                            requireActivity(),
                                            CommImgDialogConfig(
                                                "发布抖音时，在此粘贴作品文案",
                                                R.mipmap.img_copywriting_tips,
                                                confirmBtnTxt = "我知道了",
                                                titleTextSize = 14f
                                            )
                                        ).lifeOnMain(this@TemplateConfigFra).subscribe()
                                    }
                            )
                            Spacer(modifier = Modifier.width(7.5.dp))
                            Text(
                                "换一换",
                                modifier = Modifier
                                    .size(65.dp, 20.dp)
                                    .border(
                                        0.5.dp,
                                        Color(0xFFDDDDDD),
                                        RoundedCornerShape(14.dp),
                                    )
                                    .wrapContentHeight()
                                    .noRippleClick(
                                        onClick = refreshCopywriting(viewModel)
                                    ),
                                fontSize = 12.sp,
                                color = Color(0xFF555555),
                                textAlign = TextAlign.Center
                            )
                            Spacer(modifier = Modifier.weight(1f))
                            Text(
                                "全部", fontSize = 12.sp, color = Color(0xFF888888),
                                modifier = Modifier.noRippleClick(onClick = showAllCopywriting(context, viewModel, this@TemplateConfigFra, uploadRecordData))
                            )
                            Spacer(modifier = Modifier.width(2.5.dp))
                            Image(
                                painter = painterResource(id = R.drawable.ic_right_arrow_gray_19dp),
                                contentDescription = "",
                                modifier = Modifier.size(7.dp)
                            )
                        }
                        Spacer(modifier = Modifier.height(10.dp))
                        // Like the title row, the whole copywriting row is the tap target. Its
                        // handler comes from copywritingClick, evaluated at composition with the
                        // current record.
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .background(Color(0xFFF8F8F8), RoundedCornerShape(2.dp))
                                .padding(horizontal = 15.dp, vertical = 10.dp)
                                .noRippleClick(
                                    onClick = copywritingClick(
                                        context,
                                        this@TemplateConfigFra,
                                        uploadRecordData,
                                        viewModel
                                    )
                                ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                uploadRecordData.value?.copywritingContent ?: "",
                                modifier = Modifier
                                    .weight(1f)
                                    .defaultMinSize(minHeight = 45.dp)
                                    .padding(10.dp),
                                fontSize = 14.sp,
                                color = Color(0xFF555555),
                                textAlign = TextAlign.Start
                            )
                            Image(
                                painter = painterResource(id = R.mipmap.ic_edit),
                                contentDescription = "",
                                modifier = Modifier.size(12.5.dp)
                            )
                        }
                    }
                }
            }

            Box(
                Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(15.dp)
            ) {
                // The label follows planId, so the same button reads as returning to the plan when
                // a plan exists and as a one-step make action otherwise.
                Text(
                    if (viewModel.planId != null) {
                        "确认完成，返回跟拍计划"
                    } else {
                        "一键成片"
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp)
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
                        .noRippleClick {
                            // Submitting requires a non-empty uploaded video URL; otherwise only a
                            // toast is shown. The submit work is attached to a one-item Observable
                            // bound to the fragment lifecycle, so the observer from
                            // uploadAndSubmit is not called after that lifecycle ends.
                            if (uploadRecordData.value?.uploadVideoUrl.isNullOrEmpty()) {
                                ViewUtils.showToast("请上传拍摄视频")
                            } else {
                                Observable.just(true)
                                    .lifecycleNor(lifecycle)
                                    .subscribe(uploadAndSubmit(viewModel, context, this@TemplateConfigFra))
                            }
                        },
                    fontSize = 14.sp,
                    color = Color.White,
                    textAlign = TextAlign.Center
                )
            }
        }
        // Keyed on Unit, so the effect from pageEffect starts once when the page enters
        // composition and is disposed when it leaves. pageEffect is still called on each
        // recomposition, but only the first result is used.
        DisposableEffect(Unit, pageEffect(viewModel, context))
    }
}
