/*
 * Shows one VideoTemplateData as a full-screen looping video, with a header, author details,
 * counters and buttons laid over it, and lets the user open the video in an external app after
 * confirming a dialog. start puts the data into the arguments Bundle under the class-name key, and
 * setContentView reads it back with the same key. TemplatePlayPage is drawn only when the data is
 * non-null. The AndroidView's update block stores the EmptyControlVideo both in a local variable
 * and in the fragment field, so the lifecycle handlers, tap handlers and onDestroy all act on the
 * same player. Playback is set up once, guarded by the remembered inited flag, and the play icon
 * follows the player's state listener.
 */
package com.briralia.handshop.douyin_followed.ui.template

import android.os.Bundle
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.rxjava.rxlife.lifeOnMain
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.briralia.fdtx.base.BaseComposeFragment
import com.briralia.handshop.R
import com.briralia.handshop.compose.OnLifecycleEvent
import com.briralia.handshop.composelib.component.noRippleClick
import com.briralia.handshop.composelib.ext.mutableStateOf
import com.briralia.handshop.dialog.SimpleDialog
import com.briralia.handshop.douyin_followed.ui.common.DrawableWrapper
import com.briralia.handshop.ext.getParcelableClass
import com.briralia.handshop.ext.isNotEmpty
import com.briralia.handshop.modle.autoIndent
import com.briralia.handshop.modle.isValid
import com.briralia.handshop.utils.AppUtilKotlin
import com.briralia.handshop.utils.ColorUtil
import com.briralia.handshop.utils.ImageProxy
import com.briralia.handshop.utils.composeColor
import com.briralia.handshop.utils.startCommon
import com.briralia.handshop.view.video.EmptyControlVideo

//模版—看其他人的视频
class TemplateSeeOtherVideoFra : BaseComposeFragment() {

    /**
     * Null until the AndroidView update block first runs. Read by releaseVidoe, so onDestroy
     * releases whichever player was last attached.
     */
    var videoPlayer: EmptyControlVideo? = null

    /**
     * Read again from the arguments on each composition of setContentView, and not saved anywhere
     * else.
     */
    var videoTemplateData: VideoTemplateData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The black status bar matches the black video area. Setting systemUiVisibility to 0
        // clears every flag set earlier by other screens, including the light-status-bar flag, so
        // the status bar icons draw light.
        requireActivity().window.statusBarColor = ColorUtil.getColor(R.color.black)
        requireActivity().window.decorView.systemUiVisibility = 0
    }


    @Composable
    override fun setContentView() {
        // The key must be the class name, as used in start. If there are no arguments or no such
        // key, the field keeps its earlier value (null at first) and the screen stays blank.
        arguments?.let {
            videoTemplateData = it.getParcelableClass(
                VideoTemplateData::class.java.name,
                VideoTemplateData::class.java
            )
        }
        videoTemplateData?.let { data ->
            TemplatePlayPage(data)
        }
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player when the fragment itself is destroyed. This is separate from the
        // ON_DESTROY branch inside TemplatePlayPage.
        releaseVidoe()
    }


    /**
     * Detaches the state listener before releasing, so state changes from the release do not reach
     * the composable's showPlay setter.
     */
    fun releaseVidoe(){
        videoPlayer?.setGSYStateUiListener(null)
        videoPlayer?.release()
    }

    @Composable
    fun TemplatePlayPage(data: VideoTemplateData) {

        // Remembered across recompositions, so the update block configures the player only once,
        // even though update can run many times.
        var inited by remember { mutableStateOf(false) }
        val context = LocalContext.current
        // Starts true, so the play icon shows until the state listener reports the player's first
        // state.
        var showPlay by remember { mutableStateOf(true) }
        var controlsVisible by remember { mutableStateOf(true) }

        // A plain local that is not remembered. It is assigned in the AndroidView update block,
        // and all tap and lifecycle handlers below read it.
        var videoPlayer: EmptyControlVideo? = null

        OnLifecycleEvent { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // Compares with false rather than negating, so a null player (whose result is
                    // null, not false) skips the resume.
                    if (videoPlayer?.isInPlayingState == false){
                        videoPlayer?.onVideoResume()
                    }
                }
                Lifecycle.Event.ON_PAUSE -> {
                    videoPlayer?.onVideoPause()
                }
                // Does the same as releaseVidoe, but is triggered by the lifecycle event delivered
                // through OnLifecycleEvent.
                Lifecycle.Event.ON_DESTROY -> {
                    videoPlayer?.setGSYStateUiListener(null)
                    videoPlayer?.release()
                }
                else -> {}
            }
        }
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(Color.Black)
                    .noRippleClick {
                        videoPlayer?.let {
                            // The state is read from currentPlayer. Only playing and paused are
                            // toggled; every other state is ignored, so a tap does nothing then.
                            val state = it.currentPlayer.currentState

                            if (state == GSYVideoView.CURRENT_STATE_PLAYING) {
                                it.onVideoPause()
                            } else if (state == GSYVideoView.CURRENT_STATE_PAUSE) {
                                it.startPlayLogic()
                            }
                        }
                    },
                contentAlignment = Alignment.TopStart
            ) {
                // The factory builds the player view once, filling its parent. The update block
                // does the configuration.
                AndroidView(
                    factory = {
                        EmptyControlVideo(context, true).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )

                        }
                    },
                    modifier = Modifier.align(Alignment.Center),
                    update = {
                        videoPlayer = it
                        this@TemplateSeeOtherVideoFra.videoPlayer = it
                        if (!inited && data.followUrl.isNotEmpty()) {
                            // show the play icon while paused (5) or completed (6)
                            it.setGSYStateUiListener { state ->
                                showPlay = state == 5 || state == 6
                            }
                            // Set before the setup calls, so later update passes skip this block.
                            // When followUrl is empty the block never runs, and inited stays
                            // false.
                            inited = true
                            it.apply {
                                setPlayTag(data.followUrl)
                                setPlayPosition(10)
                                // Calls setUp only when nothing is playing yet. With
                                // GSYVideoPlayer the true argument asks it to cache while playing.
                                if (!currentPlayer.isInPlayingState) {
                                    setUp(data.followUrl, true, "")
                                }
                                setLooping(true)
                                // Shows a cover image, built from followCoverUrl through
                                // ImageProxy.makeHttpUrl, with ic_default_color as the fallback
                                // drawable.
                                loadCoverImage(
                                    ImageProxy.makeHttpUrl(data.followCoverUrl),
                                    R.drawable.ic_default_color
                                )
                                startPlayLogic()
                            }
                        }
                    }
                )
                // Fills the box and is drawn above the player view, so taps over the video land
                // here and run the same pause/play toggle as the outer box.
                Box(modifier = Modifier
                    .fillMaxSize()
                    .clickable {
                        videoPlayer?.let {
                            val state = it.currentPlayer.currentState
                            if (state == GSYVideoView.CURRENT_STATE_PLAYING) {
                                it.onVideoPause()
                            } else if (state == GSYVideoView.CURRENT_STATE_PAUSE) {
                                it.startPlayLogic()
                            }
                        }
                    })

                // Follows showPlay, which the state listener set in the update block keeps
                // current.
                if (showPlay) {
                    Image(
                        painter =painterResource(R.drawable.img_video_player),
                        contentDescription = "",
                        modifier = Modifier.align(Alignment.Center)
                    )
                }

                // The whole header row is one tap target that goes back. The button in it has its
                // own click handler.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 12.dp, vertical = 12.dp)
                        .noRippleClick {
                            requireActivity().onBackPressed()
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        painter = painterResource(R.drawable.shoukuanma_back),
                        contentDescription = "",
                        modifier = Modifier.size(22.dp)
                    )
                    Image(
                        painter = painterResource(R.drawable.share_tiktok),
                        contentDescription = "",
                        modifier = Modifier.size(22.dp)
                    )
                    Text(
                        text = "抖音",
                        modifier = Modifier.padding(start = 3.dp),
                        color = Color.White,
                        fontSize = 16.sp
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // The fixed 70 by 25 dp size, followed by wrapContentHeight, centres the
                    // single line of text vertically inside the pill.
                    Text(
                        text = "打开看看",
                        modifier = Modifier
                            .size(70.dp, 25.dp)
                            .border(0.5.dp, Color.White, RoundedCornerShape(50))
                            .background(Color(0x330E0E0E), RoundedCornerShape(50))
                            .wrapContentHeight()
                            .noRippleClick {
                                // A missing douyinVideoInfoDto or videoId becomes 0, which then
                                // goes through the same isValid check in openDouyin.
                                openDouyin(data.douyinVideoInfoDto?.videoId ?: 0)
                            },
                        color = Color.White,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                }

                // Pinned to the bottom of the video box, above the black background.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomStart)
                        .padding( bottom = 1.5.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Box(modifier = Modifier.fillMaxWidth()) {

                        // A vertical gradient from fully transparent to 0xCC black sits behind the
                        // text. The 30 dp top padding gives the gradient room above the text so it
                        // fades in.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(
                                    Brush.verticalGradient(
                                        listOf(
                                            Color(0x00000000),
                                            Color(0xCC000000)
                                        )
                                    )
                                )
                                .align(Alignment.BottomStart)
                                .padding(top=30.dp)

                        ) {
                            // The 75 dp end padding keeps the name and caption clear of the icon
                            // column pinned at the bottom end.
                            Column(
                                horizontalAlignment = Alignment.Start,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .align(Alignment.BottomStart)
                                    .padding(start = 15.dp,end = 75.dp, bottom = 15.dp)
                                ,
                            ) {
                                Text(
                                    text = data.douyinVideoInfoDto?.nickName ?: "",
                                    color = Color.White,
                                    fontSize = 16.sp,
                                    modifier = Modifier.fillMaxWidth()
                                )
                                Spacer(modifier = Modifier.height(5.dp))
                                // A long caption is cut to two lines with an ellipsis.
                                Text(
                                    text = data.douyinVideoInfoDto?.content ?: "",
                                    color =composeColor(R.color.white_90),
                                    modifier = Modifier.fillMaxWidth(),
                                    fontSize = 15.sp,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                        }
                        // A column of fixed 300 dp height. A tap anywhere in it opens the video,
                        // just like the header button.
                        Column(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .height(300.dp)
                                .padding(end = 6.dp, bottom = 13.5.dp)
                                .noRippleClick { openDouyin(data.douyinVideoInfoDto?.videoId?:0) },
                            horizontalAlignment = Alignment.CenterHorizontally,

                            ) {
                            // The box is 60.5 dp tall, so the 22.5 dp follow icon, aligned
                            // bottom-centre, spans 38 to 60.5 dp. That overlaps the lower 10 dp of
                            // the 48 dp avatar at the top.
                            Box(
                                modifier = Modifier
                                .height(60.5.dp)){
                                // A null userIcon becomes an empty model string, so AsyncImage
                                // still gets a non-null model.
                                AsyncImage(
                                    model = data.userIcon ?: "",
                                    contentDescription = null,
                                    contentScale = ContentScale.Crop,
                                    modifier = Modifier
                                        .size(48.dp)
                                        .border(2.dp,composeColor(R.color.white),RoundedCornerShape(50))
                                        .clip(CircleShape)
                                )
                                Image(
                                    painter =painterResource(R.mipmap.ic_add_follow),
                                    contentDescription = "",
                                    modifier = Modifier.size(22.5.dp).align(Alignment.BottomCenter)
                                )
                            }
                            Spacer(modifier = Modifier.height(17.dp))
                            DrawableWrapper(
                                icon = R.mipmap.ic_love,
                                modifier = Modifier.width(31.dp),
                                iconSize = 5.dp
                            ) {
                                // A missing likeNum becomes 0L before going through autoIndent,
                                // and the result is shown as a string.
                                Text(
                                    text = (data.douyinVideoInfoDto?.likeNum ?: 0L).autoIndent(textSize = 12)
                                        .toString(),
                                    color = Color.White,
                                    fontSize = 12.sp
                                )
                            }
                            Spacer(modifier = Modifier.height(17.dp))
                            DrawableWrapper(
                                icon = R.mipmap.play_show,
                                modifier = Modifier.width(32.dp),
                                iconSize =  5.dp,
                            ) {
                                // Unlike the like count, playTimes is used directly with no null
                                // fallback.
                                Text(
                                    text = data.playTimes.autoIndent(textSize = 12).toString(),
                                    color = Color.White,
                                    fontSize = 12.sp
                                )
                            }
                            // Takes the remaining height of the 300 dp column, which pushes the
                            // share icon to its bottom.
                            Spacer(modifier = Modifier.weight(1f))
                            // Draws only the icon. The content lambda is empty, so no label
                            // appears.
                            DrawableWrapper(
                                icon = R.drawable.share_tiktok,
                                modifier = Modifier.size(40.dp),
                                iconSize =  5.dp,

                                ) {

                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * 打开抖音视频
     */
    fun openDouyin(videoId: Long) {
        // Returns at once for ids that isValid rejects, so no dialog is shown for them.
        if (!videoId.isValid()) {
            return
        }
        // rxShow emits the user's choice as a boolean. The subscription is scoped to this fragment
        // through lifeOnMain(this).
        val confirmDialog = SimpleDialog.buildConfirmDialog(
            null, "是否打开第三方应用", "继续", "取消", requireContext()
        ).rxShow(requireActivity())

        confirmDialog.lifeOnMain(this).subscribe {
            if (it) {
                // Only a positive choice (true) opens the external app; cancelling does nothing.
                AppUtilKotlin.openDouyinVideo(requireActivity(), videoId)
            }
        }
    }

    companion object {
        /**
         * videoTemplateData may be null. In that case the Bundle holds a null parcelable, and
         * setContentView renders nothing.
         */
        fun start(context: FragmentActivity, videoTemplateData: VideoTemplateData? = null) {
            TemplateSeeOtherVideoFra::class.java.startCommon(context,
                bundleOf().apply {
                    putParcelable(VideoTemplateData::class.java.name, videoTemplateData)
                }
            )
        }
    }
}
